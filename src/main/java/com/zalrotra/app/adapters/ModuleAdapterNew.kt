/*
 * Drives a RecyclerView that lists a program's modules as a connected vertical track, followed by
 * a handouts section that can be expanded and collapsed. Adapter positions map onto the lists in a
 * fixed order: with modules present, position 0 is the module header, positions 1 to n are the
 * modules, n+1 is the handouts header, and the handouts follow only while the section is open.
 * Binding a module also decides its lock state from the previous module and its schedule, and
 * persists that state. For scheduled lists, bound module holders are collected and refreshed once
 * a second by a Timer that posts to a Handler, so countdown tags and lock states follow the clock.
 * Tapping a row opens a unit screen, an assessment dialog, a SCORM page, a handout viewer, or an
 * explanation dialog for locked modules.
 */
package com.zalrotra.app.adapters

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.HandoutsFullScreenActivity
import com.zalrotra.app.activities.HandoutsPdfActivity
import com.zalrotra.app.activities.ModuleActivityNew
import com.zalrotra.app.activities.UnitActivity
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.dialogs.ModuleDialogFragment
import com.zalrotra.app.fragments.AssessmentInfoDialogFragment
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.AppConfiguration
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.WebSocketManager
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Takes a module list and a handout list that may each be null, and replaces both through setList.
 * isLinear switches on sequential unlocking, where a module opens only after the previous one is
 * completed or passed. isScheduled switches on the per-second countdown for modules with
 * scheduled_start or scheduled_end values. The context must be an AppCompatActivity so dialogs can
 * be shown on its supportFragmentManager, and it must be a ModuleActivityNew for the handouts
 * header tap to work.
 */
@SuppressLint("NotifyDataSetChanged")
class ModuleAdapterNew(
    var context: AppCompatActivity,
    private var programRefId: String,
    private var programName: String,
    private var downloadOffline: Boolean,
    private var userObject: UserObject, private var moduleList: List<ModuleTable>?,
    private var handoutsList: List<NewHandoutsTable>?, private val isLinear: Boolean,
    private var isScheduled: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Loaded once from assets in init and reused on every bind, so status text can switch weight
     * without creating a Typeface per row.
     */
    private val boldFont: Typeface
    private val regularFont: Typeface
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each code
     * selects one layout and one holder class.
     */
    private var TYPE_SECTION = 0
    private val TYPE_ITEM = 1
    private val TYPE_HANDOUT_SECTION = 2
    private val TYPE_HANDOUT_ITEM = 3
    /**
     * Expanded state of the handouts section. getItemCount counts the handout rows only while this
     * is true, so it must be followed by a full data refresh whenever it changes.
     */
    private var isHandoutsOpened: Boolean = false
    /**
     * Module holders registered during scheduled binds, read by the timer runnable. Every access
     * is wrapped in synchronized(lstHolders), because holders are added during binding and
     * iterated when the posted runnable runs.
     */
    private val lstHolders: ArrayList<VHData> = ArrayList()
    /**
     * Created in init on the constructing thread, so the timer's posts run on that thread's looper
     * rather than on the Timer's background thread.
     */
    private val handler: Handler
    /**
     * Posted once a second by the timer task; it pushes one shared timestamp into every registered
     * holder so all countdowns in a tick agree.
     */
    private val updateRemainingTimeRunnable: Runnable

    /**
     * Handout rows start two positions after the last module, one for the module header and one
     * for the handouts header. Example: with 3 modules startPos is 5, so positions 5 and 6 are
     * handouts when 2 handouts are open.
     */
    private fun isHandout(position: Int): Boolean {
        val startPos: Int = if (moduleList != null) moduleList!!.size + 2 else -1
        return handoutsList != null && handoutsList!!.isNotEmpty() && position >= startPos && position <= startPos + (if (handoutsList != null) handoutsList!!.size else -1)
    }

    /**
     * The handouts header sits right after the last module, at moduleList.size + 1. With no module
     * list the comparison is against -1, which no position matches.
     */
    private fun isHandoutSection(position: Int): Boolean {
        return handoutsList != null && handoutsList!!.isNotEmpty() && position == (if (moduleList != null) moduleList!!.size + 1 else -1)
    }

    /**
     * An evaluation counts as failed only once its progress reaches 100 and its score, with null
     * read as 0, stays below pass_percentage. Example: score 40, pass_percentage 60, progress 100
     * gives true; the same score at progress 80 gives false, because the module is still in
     * progress.
     */
    private fun isModuleFailed(moduleTable: ModuleTable?): Boolean {
        return moduleTable != null && moduleTable.is_evaluation && ((if (moduleTable.score == null)
            0f else moduleTable.score!!) < moduleTable.pass_percentage) && moduleTable.progress >= 100.0
    }

    /**
     * The checks run in order: module header, handouts header, handout row. Anything else, which
     * covers positions 1 to n, is a module row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isSection(position)) {
            TYPE_SECTION
        } else if (isHandoutSection(position)) {
            TYPE_HANDOUT_SECTION
        } else if (isHandout(position)) {
            TYPE_HANDOUT_ITEM
        } else TYPE_ITEM
    }

    /**
     * Inflates one layout per view type and wraps it in the matching holder class;
     * onBindViewHolder later tells the holders apart with is checks, not by view type.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_SECTION) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_module_header, parent, false)
            viewHolder = VHSection(view)
        } else if (viewType == TYPE_HANDOUT_SECTION) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_handouts_header, parent, false)
            viewHolder = VHHandoutsSection(view)
        } else if (viewType == TYPE_HANDOUT_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_handouts, parent, false)
            viewHolder = VHHandouts(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_module_new, parent, false)
            viewHolder = VHData(view)
        }
        return viewHolder
    }

    /**
     * The module header exists only at position 0, and only when the module list is non-empty.
     */
    private fun isSection(position: Int): Boolean {
        return position == 0 && moduleList != null && moduleList!!.isNotEmpty()
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts the runnable to the handler;
     * all view changes then happen on the handler's thread.
     */
    private fun startUpdateTimer() {
        val task = object : TimerTask() {
            override fun run() {
                handler.post(updateRemainingTimeRunnable)
            }
        }
        // Starts one second after scheduling and then repeats every second. The task reads
        // updateRemainingTimeRunnable when it fires, by which time the assignment after this call
        // in init has run.
        Timer().schedule(task, 1000, 1000)
    }

    /**
     * Returns the number of handouts, not the list itself, or null when no handout list is set.
     */
    fun getHandoutsList(): Int? {
        return if (handoutsList != null) handoutsList!!.size else null
    }

    /**
     * Counts the module rows plus one header when there is at least one module, then the handouts
     * header when there is at least one handout, plus the handouts themselves only while expanded.
     * Example: 3 modules and 2 handouts give 5 when collapsed and 7 when open; an empty module
     * list and 2 closed handouts give 1.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (moduleList != null) {
            size = moduleList!!.size
        }
        if (size > 0) {
            size++
        }
        var handoutSize = 0
        if (handoutsList != null) {
            handoutSize = handoutsList!!.size
        }
        if (handoutSize > 0) {
            size++
            if (isHandoutsOpened) {
                size += handoutSize
            }
        }
        return size
    }

    /**
     * Returns the module count, not the list itself, or null when no module list is set.
     */
    fun getList(): Int? {
        return if (moduleList != null) moduleList!!.size else null
    }

    /**
     * Replaces both lists and the scheduled flag and redraws everything. This does not start the
     * update timer; only the constructor does that.
     */
    fun setList(
        moduleList: List<ModuleTable>?, handoutsList: List<NewHandoutsTable>?,
        isScheduled: Boolean
    ) {
        this.moduleList = moduleList
        this.handoutsList = handoutsList
        this.isScheduled = isScheduled
        notifyDataSetChanged()
    }

    /**
     * Each holder type gets its own branch. Module rows read moduleList at position - 1 because of
     * the header at position 0, and they compute lock state, connector colours, status text, click
     * behaviour and, for scheduled lists, the live countdown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHData) {
            // Position 1 is the first module, so the row index is position - 1. The previous
            // module is fetched only from position 2 on, which keeps the index from going
            // negative.
            val module: ModuleTable? = if (moduleList != null) moduleList!![position - 1] else null
            var previousModule: ModuleTable? = null
            if (position > 1 && moduleList != null) {
                previousModule = moduleList!![position - 2]
            }
            if (module != null) {
                holder.tvModuleName.text = module.name
                val progress = module.progress
                if (isModuleFailed(module)) {
                    holder.moduleProgress.setColor(ContextCompat.getColor(context, R.color.colorBurntSienna))
                } else {
                    holder.moduleProgress.setColor(ContextCompat.getColor(context, R.color.colorViking))
                }
                holder.moduleProgress.progress = progress.toFloat()
                // A module with both schedule fields at 0 has no schedule, so its schedule tag and
                // its spacer are hidden.
                if (module.scheduled_start == 0L && module.scheduled_end == 0L) {
                    holder.tvType.visibility = View.GONE
                    holder.vDummy.visibility = View.GONE
                }

                // Lock state is written back through save() only when the flag actually changes,
                // so repeated binds of an unchanged row do not rewrite it. In a non-linear list
                // every module is unlocked.
                if (!isLinear) {
                    if (module.isLocked) {
                        module.isLocked = false
                        module.save()
                    }
                } else {
                    // In a linear list, an unscheduled module that has already been started stays
                    // open regardless of the previous module.
                    if (module.progress > 0
                        && module.scheduled_start == 0L && module.scheduled_end == 0L
                    ) {
                        if (module.isLocked) {
                            module.isLocked = false
                            module.save()
                        }
                    } else if (position == 1 && module.scheduled_start == 0L && module.scheduled_end == 0L) {
                        if (module.isLocked) {
                            module.isLocked = false
                            module.save()
                        }
                    } else {
                        // An untouched module opens once the previous one is completed or passed
                        var unlock = false
                        // Only a module with zero progress can be unlocked through its
                        // predecessor. A scheduled module that already has progress reaches this
                        // branch with unlock false and is locked here; for scheduled lists, the
                        // holder's updateTimeRemaining then sets the final state from the schedule
                        // window.
                        if (module.progress == 0f && previousModule != null) {
                            if (previousModule.is_evaluation) {
                                if (previousModule.score != null
                                    && previousModule.score!! >= previousModule.pass_percentage
                                    && previousModule.progress > 0
                                ) {
                                    unlock = true
                                }
                            } else if (previousModule.progress >= 100) {
                                unlock = true
                            }
                        }
                        // Unlock clears the flag if needed; otherwise the module is locked. The
                        // result feeds the icon and text colour chosen further down and the click
                        // handling.
                        if (unlock) {
                            if (module.isLocked) {
                                module.isLocked = false
                                module.save()
                            }
                        } else if (!module.isLocked) {
                            module.isLocked = true
                            module.save()
                        }
                    }
                }

                // The upper connector reflects the previous module: red when that module is a
                // failed evaluation, green when it is at 100 progress, grey otherwise, and grey
                // when there is no previous module.
                if (position != 1) {
                    previousModule?.let { prev ->
                        if (isModuleFailed(prev)) {
                            holder.vLineTop.setBackgroundColor(
                                ContextCompat.getColor(context, R.color.colorBurntSienna),
                            )
                        } else {
                            val progressTemp = prev.progress
                            if (progressTemp >= 100) {
                                holder.vLineTop.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViking))
                            } else {
                                holder.vLineTop.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGray92))
                            }
                        }
                    } ?: run {
                        // Grey when the previous module is null, which here can only happen when
                        // moduleList is null, since position is not 1.
                        holder.vLineTop.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGray92))
                    }
                }

                // The shown unit count is the number of children, unless random selection is
                // enabled with a non-zero set size. Example: 10 children and random_set 4 show 4
                // units.
                var units = module.children
                if (module.random_enabled && module.random_set != 0) {
                    units = module.random_set
                }

                // SCORM modules show a fixed label instead of a unit count and do not get the
                // evaluation handling below.
                if (module.behaviour != null && module.behaviour.equals("scorm", ignoreCase = true)) {
                    holder.tvNoUnits.setTypeface(regularFont)
                    holder.tvNoUnits.text = context.resources.getString(R.string.scorm)
                    holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorComet))
                } else if (module.is_evaluation) {
                    val score = if (module.score == null) 0f else module.score!!
                    val passPercentage = module.pass_percentage
                    // Once a limited number of retakes has been used up, the tag switches to the
                    // no-attempts-left style. A value of 0 for allowed_retakes means there is no
                    // limit, so the tag stays hidden.
                    if (module.allowed_retakes > 0 && module.current_take >= module.allowed_retakes) {
                        holder.tvType.setBackgroundResource(R.drawable.bg_module_expired)
                        holder.tvType.setTextColor(ContextCompat.getColor(context, R.color.colorCrimsonLight))
                        holder.tvType.text = context.resources.getString(R.string.no_attempts_left)
                        holder.tvType.visibility = View.VISIBLE
                        holder.vDummy.visibility = View.VISIBLE
                    } else {
                        holder.tvType.visibility = View.GONE
                        holder.vDummy.visibility = View.GONE
                    }

                    // A failing score shows the score in red with the failed icon only after the
                    // attempt is finished at 100 progress. Before that the row looks like an
                    // untouched evaluation and shows the unit count.
                    if (score < passPercentage) {
                        if (progress >= 100) {
                            holder.tvNoUnits.setTypeface(boldFont)
                            holder.tvNoUnits.text = context.resources.getString(R.string.module_score, score.toInt())
                            holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorCrimson))
                            holder.ivModule.setImageResource(R.drawable.ic_module_evaluation_not_completed)
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_evaluation_failed)
                        } else {
                            holder.tvNoUnits.setTypeface(regularFont)
                            holder.tvNoUnits.text =
                                context.resources.getQuantityString(R.plurals.no_units, units, units)
                            holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorComet))
                            holder.ivModule.setImageResource(R.drawable.ic_module_evaluation_default)
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_not_completed)
                        }
                    } else {
                        // With a pass mark of 0, a score of 0 already satisfies score >=
                        // passPercentage. This case keeps an attempted but unfinished evaluation
                        // showing its unit count rather than a score of 0 as passed.
                        if (passPercentage == 0 && score == 0f && module.current_take > 0 && progress < 100) {
                            holder.tvNoUnits.setTypeface(regularFont)
                            holder.tvNoUnits.text =
                                context.resources.getQuantityString(R.plurals.no_units, units, units)
                            holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorComet))
                            holder.ivModule.setImageResource(R.drawable.ic_module_evaluation_default)
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_not_completed)
                        } else if (score >= passPercentage && progress > 0) {
                            holder.tvNoUnits.setTypeface(boldFont)
                            holder.tvNoUnits.text = context.resources.getString(R.string.module_score, score.toInt())
                            holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorViking))
                            holder.ivModule.setImageResource(R.drawable.ic_module_evaluation_completed)
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_completed)
                        } else {
                            holder.tvNoUnits.setTypeface(regularFont)
                            holder.tvNoUnits.text =
                                context.resources.getQuantityString(R.plurals.no_units, units, units)
                            holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorComet))
                            holder.ivModule.setImageResource(R.drawable.ic_module_evaluation_default)
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_not_completed)
                        }
                    }
                } else {
                    // Plain modules always show their unit count; their icon is chosen in the lock
                    // and progress block below.
                    holder.tvNoUnits.setTypeface(regularFont)
                    holder.tvNoUnits.text =
                        context.resources.getQuantityString(R.plurals.no_units, units, units)
                    holder.tvNoUnits.setTextColor(ContextCompat.getColor(context, R.color.colorComet))
                }


                // Only unscheduled locked modules get the padlock icon and grey name here. For
                // scheduled modules, the holder's countdown code sets the name colour and the tag.
                if (module.isLocked && module.scheduled_start == 0L && module.scheduled_end == 0L) {
                    holder.tvModuleName.setTextColor(ContextCompat.getColor(context, R.color.colorGray52))
                    holder.ivModule.setImageResource(R.drawable.ic_module_lock)
                    holder.ivModule.setBackgroundResource(R.drawable.circle_module_not_completed)
                    holder.vLineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGray92))
                } else {
                    // Evaluations keep the icon picked in the status block above, and only their
                    // lower connector is coloured here. Other modules get a completed or
                    // not-completed icon that depends on SCORM behaviour and on whether a schedule
                    // exists.
                    if (progress >= 100) {
                        if (module.is_evaluation) {
                            if (isModuleFailed(module)) {
                                holder.vLineBottom.setBackgroundColor(
                                    ContextCompat.getColor(context, R.color.colorBurntSienna),
                                )
                            } else {
                                holder.vLineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViking))
                            }
                        } else {
                            if (module.behaviour != null && module.behaviour.equals("scorm", ignoreCase = true)) {
                                holder.ivModule.setImageResource(R.drawable.ic_scorm_completed)
                            } else {
                                if (module.scheduled_start == 0L && module.scheduled_end == 0L) {
                                    holder.ivModule.setImageResource(R.drawable.ic_module_completed)
                                } else {
                                    holder.ivModule.setImageResource(R.drawable.ic_module_scheduled_completed)
                                }
                            }
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_completed)
                            holder.vLineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViking))
                        }
                    } else {
                        // Unfinished evaluations also keep their status-block icon; every
                        // unfinished module gets a grey lower connector.
                        if (!module.is_evaluation) {
                            if (module.behaviour != null && module.behaviour.equals("scorm", ignoreCase = true)) {
                                holder.ivModule.setImageResource(R.drawable.ic_scorm_not_completed)
                            } else {
                                if (module.scheduled_start == 0L && module.scheduled_end == 0L) {
                                    holder.ivModule.setImageResource(R.drawable.ic_module_not_completed)
                                } else {
                                    holder.ivModule.setImageResource(R.drawable.ic_module_scheduled_not_completed)
                                }
                            }
                            holder.ivModule.setBackgroundResource(R.drawable.circle_module_not_completed)
                        }
                        holder.vLineBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGray92))
                    }
                    holder.tvModuleName.setTextColor(ContextCompat.getColor(context, R.color.colorNightRider))
                }

                // The first module has no upper connector, and the last module, at position
                // moduleList.size, has neither the lower connector nor vLine, so the track ends at
                // both ends of the list.
                if (position == 1) {
                    holder.vLineTop.visibility = View.INVISIBLE
                } else {
                    holder.vLineTop.visibility = View.VISIBLE
                }
                if (moduleList != null && position == moduleList!!.size) {
                    holder.vLineBottom.visibility = View.INVISIBLE
                    holder.vLine.visibility = View.INVISIBLE
                } else {
                    holder.vLineBottom.visibility = View.VISIBLE
                    holder.vLine.visibility = View.VISIBLE
                }
                // The click handler captures module and decides, in order: locked modules explain
                // why; evaluations with no retakes left say so; SCORM modules open in a browser
                // tab; plain modules open their units; other evaluations open the assessment info
                // dialog. Any dialog chosen is shown once at the end.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var dialogFragment: DialogFragment? = null
                        // A locked module with any schedule value explains itself by time; without
                        // a schedule, the lock is blamed on the previous module.
                        if (module.isLocked) {
                            if (module.scheduled_start != 0L || module.scheduled_end != 0L) {
                                // Both differences are in the units of HTUtils.getTimeStamp() and
                                // are read as milliseconds by the TimeUnit conversions below. A
                                // positive untilStart means the window has not opened; a negative
                                // untilEnd means it has closed.
                                val untilStart =
                                    module.scheduled_start.toDouble() - HTUtils
                                        .getTimeStamp().toDouble()
                                val untilEnd =
                                    module.scheduled_end.toDouble() - HTUtils
                                        .getTimeStamp().toDouble()
                                var desc = ""
                                // Counts in the largest unit that applies: more than 23 hours is
                                // shown in days, and 1 to 23 hours in hours. Example: 30 hours
                                // until start gives 1 day, because toDays truncates.
                                if (untilStart > 0) {
                                    val hours =
                                        TimeUnit.MILLISECONDS.toHours(untilStart.toLong())
                                            .toInt()
                                    if (hours > 23) {
                                        val days =
                                            TimeUnit.MILLISECONDS.toDays(untilStart.toLong())
                                                .toInt()
                                        desc =
                                            context.resources.getQuantityString(
                                                R.plurals.module_unlock_days,
                                                days,
                                                days,
                                            )
                                    } else if (hours > 0) {
                                        desc =
                                            context.resources.getQuantityString(
                                                R.plurals.module_unlock_hours,
                                                hours,
                                                hours,
                                            )
                                    } else {
                                        // Total minutes minus the minutes in whole hours gives the
                                        // minutes left within the hour; here hours is 0, so it
                                        // equals the total. Example: 2,700,000 ms gives 45. Less
                                        // than a minute gives 0, which is shown as 1 minute.
                                        val minutes =
                                            (TimeUnit.MILLISECONDS.toMinutes(untilStart.toLong()
                                            ) -
                                                    TimeUnit.HOURS.toMinutes(
                                                        TimeUnit.MILLISECONDS.toHours(untilStart.toLong()),
                                                    )).toInt()
                                        desc = if (minutes > 0) {
                                            context.resources.getQuantityString(
                                                R.plurals.module_unlock_minutes,
                                                minutes,
                                                minutes,
                                            )
                                        } else {
                                            context.resources.getQuantityString(
                                                R.plurals.module_unlock_minutes,
                                                1,
                                                1,
                                            )
                                        }
                                    }
                                    dialogFragment =
                                        ModuleDialogFragment.newInstance(
                                            R.drawable.ic_module_scheduled_not_completed,
                                            context.resources.getString(R.string.module_locked),
                                            desc,
                                        )
                                } else if (untilEnd >= 0) {
                                    // Inside the window, a locked module can only be waiting on
                                    // the previous module in a linear list, so the dialog says to
                                    // complete it.
                                    dialogFragment =
                                        ModuleDialogFragment.newInstance(
                                            R.drawable.ic_module_lock,
                                            context.resources.getString(R.string.module_locked),
                                            context.resources
                                                .getString(R.string.module_complete_previous),
                                        )
                                } else {
                                    // After the window has closed, the elapsed time is taken from
                                    // the absolute value of untilEnd and shown with the same days,
                                    // hours and minutes steps as the unlock message.
                                    val hours =
                                        TimeUnit.MILLISECONDS
                                            .toHours(Math.abs(untilEnd).toLong()).toInt()
                                    if (hours > 23) {
                                        val days =
                                            TimeUnit.MILLISECONDS.toDays(Math.abs(untilEnd)
                                                .toLong()).toInt()
                                        desc =
                                            context.resources.getQuantityString(
                                                R.plurals.module_expired_days,
                                                days,
                                                days,
                                            )
                                    } else if (hours > 0) {
                                        desc =
                                            context.resources.getQuantityString(
                                                R.plurals.module_expired_hours,
                                                hours,
                                                hours,
                                            )
                                    } else {
                                        val minutes =
                                            (TimeUnit.MILLISECONDS.toMinutes(Math.abs(untilEnd).toLong(),
                                            ) -
                                                    TimeUnit.HOURS.toMinutes(
                                                        TimeUnit.MILLISECONDS.toHours(
                                                            Math.abs(untilEnd).toLong(),
                                                        ),
                                                    )).toInt()
                                        desc = if (minutes > 0) {
                                            context.resources.getQuantityString(
                                                R.plurals.module_expired_minutes,
                                                minutes,
                                                minutes,
                                            )
                                        } else {
                                            context.resources.getQuantityString(
                                                R.plurals.module_expired_minutes,
                                                1,
                                                1,
                                            )
                                        }
                                    }
                                    dialogFragment =
                                        ModuleDialogFragment.newInstance(
                                            R.drawable.ic_module_scheduled_not_completed,
                                            context.resources.getString(R.string.module_locked),
                                            desc,
                                        )
                                }
                            } else {
                                // Unscheduled locked modules have only one reason to be locked:
                                // the previous module is not done yet.
                                dialogFragment =
                                    ModuleDialogFragment.newInstance(
                                        R.drawable.ic_module_lock,
                                        context.resources.getString(R.string.module_locked),
                                        context.resources
                                            .getString(R.string.module_complete_previous),
                                    )
                            }
                        } else if (module.is_evaluation && module.allowed_retakes > 0 && module.current_take >= module.allowed_retakes) {
                            // Checked before the SCORM and unit branches, so an evaluation with no
                            // attempts left never opens, even when it is unlocked.
                            dialogFragment =
                                ModuleDialogFragment.newInstance(
                                    R.drawable.ic_module_evaluation_default,
                                    context.resources.getString(R.string.module_attempt_title),
                                    context.resources.getString(R.string.module_attempt_subtitle),
                                )
                        } else if (module.behaviour != null && module.behaviour.equals("scorm", ignoreCase = true)) {
                            // Opening a SCORM module with no progress records 1 so it counts as
                            // started. That also makes the linear rules keep it unlocked and makes
                            // its successor's connector logic see progress.
                            if (module.progress <= 0.0f) {
                                module.progress = 1.0f
                                module.save()
                            }
                            // The module is sent over the socket and the whole list is redrawn
                            // before the browser tab opens, so the saved progress is reflected
                            // right away.
                            WebSocketManager.sendModule(module, null)
                            notifyDataSetChanged()
                            if (module.data != null) {
                                // The launch URL is module.data with user credentials, client,
                                // platform, app and source parameters appended. Every parameter is
                                // joined with &, so module.data is expected to already contain the
                                // start of a query string.
                                val url =
                                    module.data + "&access_token=" + userObject.accessToken +
                                            "&userid=" + userObject.userRefId + "&client_id=" + userObject.clientId +
                                            "&platform=Android&app_version=783&app_name=" + context.packageName +
                                            "&platform_version=" + Build.VERSION.SDK_INT + "&from=" +
                                            AppConfiguration.scormFrom
                                HTUtils.gotoCustomTabs(context, url, "module")
                            }
                        } else if (!module.is_evaluation) {
                            // Plain unlocked modules go straight to the unit screen; gotoUnit
                            // passes the course and module identifiers.
                            gotoUnit(module)
                        } else
                            dialogFragment = AssessmentInfoDialogFragment.newInstance(module)
                        // Only the branches that assign a dialog show one; the SCORM and unit
                        // branches leave it null.
                        dialogFragment?.let {
                            it.show(
                                context.supportFragmentManager,
                                it.tag
                            )
                        }
                    }
                })
                // For scheduled lists the holder keeps the module, its predecessor and the context
                // so the timer can recompute tag and lock state. It is added to lstHolders and
                // refreshed right away, so the first frame already shows the countdown.
                if (isScheduled) {
                    holder.setData(module, previousModule, isLinear, context)
                    synchronized(lstHolders) { lstHolders.add(holder) }
                    val timeStamp = HTUtils.getTimeStamp()
                    holder.updateTimeRemaining(timeStamp)
                }
            }
        } else if (holder is VHSection) {
            // The header shows the module count through a plurals resource, using 0 when there is
            // no list.
            holder.tvModuleTitle.text =
                context.resources.getQuantityString(R.plurals.no_modules,
                    if (moduleList != null) moduleList!!.size else 0,
                    if (moduleList != null
                    ) moduleList!!.size
                    else 0)
        } else if (holder is VHHandoutsSection) {
            // The arrow rotation shows the section state: 270 degrees when open, 90 when closed.
            if (isHandoutsOpened) {
                holder.ivArrow.rotation = 270f
            } else {
                holder.ivArrow.rotation = 90f
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Toggling changes getItemCount, which is why a full notifyDataSetChanged is
                    // needed and not a single item change. The activity is told only on opening,
                    // and the cast requires the hosting activity to be a ModuleActivityNew.
                    isHandoutsOpened = !isHandoutsOpened
                    notifyDataSetChanged()
                    if (isHandoutsOpened) {
                        (context as ModuleActivityNew).handoutsOpened()
                    }
                }
            })
        } else if (holder is VHHandouts) {
            // Handout rows are bound only while the section is open; getItemCount does not produce
            // these positions when it is closed.
            if (isHandoutsOpened) {
                val modulesSize = if (moduleList != null) moduleList!!.size else 0
                // Skips the module rows plus the two header rows. Example: with 3 modules,
                // position 5 maps to handout 0.
                val handoutsIndex = position - modulesSize - 2 // Adjust index for handouts list
                val handoutsList = handoutsList ?: return
                val handouts = handoutsList[handoutsIndex] ?: return
                holder.tvHandouts.text = handouts.name

                // The last adapter row hides its separator line; with the section open, that row
                // is always the last handout.
                if (position == itemCount - 1) {
                    holder.vLine.visibility = View.INVISIBLE
                } else {
                    holder.vLine.visibility = View.VISIBLE
                }

                when {
                    // A handout is shown as a PDF either by its extension or by a URL ending in
                    // -pdf, both compared without regard to case; the click handler below uses the
                    // same test.
                    handouts.extension.equals("pdf", ignoreCase = true) -> {
                        holder.ivHandouts.setImageResource(R.drawable.ic_handouts_pdf)
                    }

                    handouts.url != null && handouts.url!!.endsWith("-pdf", true) -> {
                        holder.ivHandouts.setImageResource(R.drawable.ic_handouts_pdf)
                    }

                    else -> {
                        holder.ivHandouts.setImageResource(R.drawable.ic_handouts_other)
                    }
                }
                // Binding also fetches missing files ahead of time. When the local copy for this
                // refid and extension does not exist and the URL passes the matching validator, a
                // download record is queued.
                if (handouts.type == "handouts_doc") {
                    val filePath =
                        HTUtils.getHandoutsDocStoragePath(handouts.refid,
                            handouts.extension)
                    if (filePath != null) {
                        val file = File(filePath)
                        if (!file.exists()) {
                            // An existing download record for this refid and type is reused, so
                            // repeated binds update one record instead of adding new ones. The
                            // record is marked not downloaded and saved before
                            // DownloadService.download is called.
                            if (HTApplication.getAppContext().mDocUrlValidator.validate(handouts.url)) {
                                var docDownloadObject =
                                    DownloadObjectTable
                                        .getDownloadObject(handouts.refid,
                                            "handouts_doc")
                                if (docDownloadObject == null)
                                    docDownloadObject = DownloadObjectTable()
                                docDownloadObject.courseRefId = handouts.parent
                                docDownloadObject.objectType =
                                    "handouts_doc"
                                docDownloadObject.isDownloaded = false
                                docDownloadObject.name = handouts.refid
                                docDownloadObject.timeStamp = HTUtils.getTimeStamp()
                                docDownloadObject.url = handouts.url
                                docDownloadObject.extension = handouts.extension
                                docDownloadObject.save()
                                DownloadService.getInstance()
                                    .download(docDownloadObject, false, userObject, null)
                            }
                        }
                    }
                } else if (handouts.type == "handouts_image") {
                    // Image handouts try the image validator first and the GIF validator second.
                    // The GIF case is stored under its own object type, handouts_gif, and a URL
                    // that passes neither validator is not downloaded.
                    val filePath =
                        HTUtils.getHandoutsImageStoragePath(handouts.refid,
                            handouts.extension)
                    if (filePath != null) {
                        val file = File(filePath)
                        if (!file.exists()) {
                            when {
                                HTApplication.getAppContext().mImageUrlValidator.validate(handouts.url) -> {
                                    var imgDownloadObject =
                                        DownloadObjectTable
                                            .getDownloadObject(handouts.refid,
                                                "handouts_image")
                                    if (imgDownloadObject == null)
                                        imgDownloadObject = DownloadObjectTable()
                                    imgDownloadObject.courseRefId = handouts.parent
                                    imgDownloadObject.objectType =
                                        "handouts_image"
                                    imgDownloadObject.isDownloaded = false
                                    imgDownloadObject.name = handouts.refid
                                    imgDownloadObject.timeStamp = HTUtils.getTimeStamp()
                                    imgDownloadObject.url = handouts.url
                                    imgDownloadObject.extension = handouts.extension
                                    imgDownloadObject.save()
                                    DownloadService.getInstance()
                                        .download(imgDownloadObject, false, userObject, null)
                                }

                                HTApplication.getAppContext().mGIFUrlValidator.validate(handouts.url) -> {
                                    var gifDownloadObject =
                                        DownloadObjectTable
                                            .getDownloadObject(handouts.refid,
                                                "handouts_gif")
                                    if (gifDownloadObject == null)
                                        gifDownloadObject = DownloadObjectTable()
                                    gifDownloadObject.courseRefId = handouts.parent
                                    gifDownloadObject.objectType =
                                        "handouts_gif"
                                    gifDownloadObject.isDownloaded = false
                                    gifDownloadObject.name = handouts.refid
                                    gifDownloadObject.timeStamp = HTUtils.getTimeStamp()
                                    gifDownloadObject.url = handouts.url
                                    gifDownloadObject.extension = handouts.extension
                                    gifDownloadObject.save()
                                    DownloadService.getInstance()
                                        .download(gifDownloadObject, false, userObject, null)
                                }
                            }
                        }
                    }
                }
                // Doc handouts open either in HandoutsPdfActivity or in an external viewer through
                // ACTION_VIEW. Every other type opens HandoutsFullScreenActivity with the whole
                // handout object.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var intent: Intent? = null
                        if (handouts.type == "handouts_doc") {
                            // The PDF screen gets the refid, extension and URL, not a file path,
                            // so it must find or fetch the file itself.
                            if (handouts.extension.equals("pdf", ignoreCase = true) || (handouts.url != null && handouts.url!!.endsWith("-pdf", true))) {
                                intent =
                                    Intent(context, HandoutsPdfActivity::class.java)
                                intent.putExtra("handouts_refid", handouts.refid)
                                intent.putExtra("handouts_extension", handouts.extension)
                                intent.putExtra("handouts_url", handouts.url)
                            } else {
                                val filepath =
                                    HTUtils.getHandoutsDocStoragePath(handouts.refid,
                                        handouts.extension)
                                if (filepath != null) {
                                    val file = File(filepath)
                                    val docIntent =
                                        Intent(Intent.ACTION_VIEW)
                                    // The MIME type comes from the handout URL even when the local
                                    // file is opened.
                                    val type = HTUtils.getMimeType(handouts.url)
                                    var mUri: Uri
                                    // A downloaded file is shared through FileProvider with a
                                    // temporary read grant so the receiving app can open the
                                    // content URI. Without a local copy the remote URL is passed
                                    // on.
                                    if (file.exists()) {
                                        mUri =
                                            FileProvider.getUriForFile(context,
                                                "com.zalrotra.gfi.provider", file)
                                        docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    } else {
                                        mUri = Uri.parse(handouts.url)
                                    }
                                    docIntent.setDataAndType(mUri, type)
                                    // When no installed app handles the type, the user gets a
                                    // toast instead of a crash.
                                    try {
                                        context.startActivity(docIntent)
                                    } catch (e: ActivityNotFoundException) {
                                        HTUtils.showToastMessage(
                                            context,
                                            context.resources.getString(R.string.no_application_doc),
                                        )
                                    }
                                }
                            }
                        } else {
                            // The full-screen viewer also receives the program id and name so it
                            // can show course context.
                            intent =
                                Intent(context, HandoutsFullScreenActivity::class.java)
                            intent.putExtra("course_id", programRefId)
                            intent.putExtra("course_name", programName)
                            intent.putExtra("handouts", handouts)
                        }
                        if (intent != null) context.startActivity(intent)
                    }
                })
            }
        }
    }

    /**
     * Opens the unit list of one module, passing the program id, name and offline-download flag
     * along with the module's refid and name.
     */
    fun gotoUnit(moduleTable: ModuleTable) {
        val intent = Intent(context, UnitActivity::class.java)
        intent.putExtra("course_id", programRefId)
        intent.putExtra("course_name", programName)
        intent.putExtra("course_avfetch", downloadOffline)
        intent.putExtra("node_id", moduleTable.refid)
        intent.putExtra("node_name", moduleTable.name)
        context.startActivity(intent)
    }

    /**
     * The fonts and the handler must be ready before any bind. The timer starts only when the list
     * given to the constructor is non-empty and scheduled; lists passed later through setList do
     * not start it.
     */
    init {
        this.boldFont =
            Typeface.createFromAsset(context.getAssets(), "fonts/opensans-bold.ttf")
        this.regularFont =
            Typeface.createFromAsset(context.getAssets(), "fonts/opensans-regular.ttf")
        this.handler = Handler()
        if (this.moduleList != null && !this.moduleList!!.isEmpty() && this.isScheduled) {
            startUpdateTimer()
        }
        this.updateRemainingTimeRunnable =
            Runnable {
                synchronized(lstHolders) {
                    val currentTime = HTUtils.getTimeStamp()
                    for (holder in lstHolders) {
                        holder.updateTimeRemaining(currentTime)
                    }
                }
            }
    }

    /**
     * Holder for a module row. Besides its views, it keeps the module, its predecessor, the linear
     * flag and a context, all set by setData, so the timer can recompute the row without a rebind.
     */
    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvModuleName: TextView = view.findViewById(R.id.tvModule)
        internal var tvNoUnits: TextView = view.findViewById(R.id.tvNoUnits)
        internal var tvType: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvType)
        internal var moduleProgress: CircularProgressBar = view.findViewById(R.id.moduleProgress)
        internal var ivModule: ImageView = view.findViewById(R.id.ivModule)
        internal var vLineTop: View = view.findViewById(R.id.vLineTop)
        internal var vLineBottom: View = view.findViewById(R.id.vLineBottom)
        internal var vLine: View = view.findViewById(R.id.vLine)
        internal var vDummy: View = view.findViewById(com.zalrotra.gfi.R.id.vDummy)
        /**
         * Null until setData is called; updateTimeRemaining does nothing while it is null.
         */
        private var moduleTable: ModuleTable? = null

        private var previousModuleTable: ModuleTable? = null

        /**
         * May stay null; strings then come out null and the colour changes are skipped.
         */
        private var context: Context? = null
        private var isLinear = false

        /**
         * Stores the row's state and draws it at once, so a scheduled row never shows stale tag
         * text from a recycled holder.
         */
        fun setData(
            moduleTable: ModuleTable,
            previousModuleTable: ModuleTable?,
            isLinear: Boolean,
            context: Context?
        ) {
            this.moduleTable = moduleTable
            this.previousModuleTable = previousModuleTable
            this.isLinear = isLinear
            this.context = context
            val currentTime = HTUtils.getTimeStamp()
            updateTimeRemaining(currentTime)
        }

        /**
         * Places the current time in one of three phases: before scheduled_start, inside the
         * window, or after scheduled_end. It then sets the tag text and colour, the name colour
         * and the persisted lock flag for that phase. Unscheduled modules are left as
         * onBindViewHolder set them.
         */
        fun updateTimeRemaining(currentTime: Long) {
            if (moduleTable != null) {
                val module = moduleTable
                if (module!!.scheduled_start == 0L && module.scheduled_end == 0L) {
                    return
                }
                val untilStart =
                    module.scheduled_start.toDouble() - currentTime.toDouble()
                val untilEnd =
                    module.scheduled_end.toDouble() - currentTime.toDouble()
                // This is false only when the current time equals both scheduled_start and
                // scheduled_end exactly; that case falls to the final else.
                if (untilStart != 0.0 || untilEnd != 0.0) {
                    // Before the window opens, the module is locked and shows an unlock countdown:
                    // days above 23 hours, hours from 1 to 23, and otherwise minutes, with less
                    // than one minute shown as the now text.
                    if (untilStart > 0) {
                        var desc: String? = null
                        val hours =
                            TimeUnit.MILLISECONDS.toHours(untilStart.toLong()).toInt()
                        if (hours > 23) {
                            val days =
                                TimeUnit.MILLISECONDS.toDays(untilStart.toLong()).toInt()
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_timer_unlock_days,
                                    days,
                                    days)
                            tvType.text = desc
                        } else if (hours > 0) {
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_timer_unlock_hours,
                                    hours,
                                    hours)
                            tvType.text = desc
                        } else {
                            // Minutes within the current hour; since hours is 0 on this path,
                            // these are all the remaining minutes. Example: 90,000 ms gives 1, and
                            // 30,000 ms gives 0, which falls to the now text.
                            val minutes =
                                (TimeUnit.MILLISECONDS.toMinutes(untilStart.toLong()) -
                                        TimeUnit.HOURS.toMinutes(
                                            TimeUnit.MILLISECONDS.toHours(untilStart.toLong()),
                                        ))
                            if (minutes > 0) {
                                desc =
                                    context?.resources?.getQuantityString(R.plurals.module_timer_unlock_minutes,
                                        minutes.toInt(),
                                        minutes.toInt())
                                tvType.text = desc
                            } else {
                                desc = context?.resources?.getString(R.string.module_timer_now)
                                tvType.text = desc
                            }
                        }
                        tvType.setBackgroundResource(R.drawable.bg_notification_type)
                        if (context != null) {
                            tvType.setTextColor(ContextCompat.getColor(context!!, R.color.colorNeonCarrot))
                        }
                        tvType.visibility = View.VISIBLE
                        vDummy.visibility = View.VISIBLE
                        // Locking is written back only on change, because this runs every second
                        // for each registered holder.
                        if (moduleTable != null && !moduleTable!!.isLocked) {
                            moduleTable!!.isLocked = true
                            moduleTable!!.save()
                        }
                        if (context != null) {
                            tvModuleName.setTextColor(ContextCompat.getColor(context!!, R.color.colorGray52))
                        }
                        return
                    } else if (untilEnd >= 0) {
                        // Inside the window, a linear list still keeps the module locked while the
                        // previous one blocks it: a plain module with no progress, or an
                        // evaluation whose score, with null read as 0, is below its pass mark. In
                        // that case the tag is hidden.
                        if (isLinear) {
                            // Stays locked while the previous module is not started or its evaluation is not passed
                            val prev = previousModuleTable
                            if (prev != null && (if (!prev.is_evaluation) prev.progress <= 0
                                else (if (prev.score == null) 0f else prev.score!!) < prev.pass_percentage)
                            ) {
                                if (moduleTable != null && !moduleTable!!.isLocked) {
                                    moduleTable!!.isLocked = true
                                    moduleTable!!.save()
                                }
                                tvType.visibility = View.GONE
                                vDummy.visibility = View.GONE
                                return
                            }
                        }
                        // Otherwise the module is open and shows how long until it locks again,
                        // using the same days, hours and minutes steps with the lock plurals.
                        var desc: String? = null
                        val hours =
                            TimeUnit.MILLISECONDS.toHours(untilEnd.toLong()).toInt()
                        if (hours > 23) {
                            val days =
                                TimeUnit.MILLISECONDS.toDays(untilEnd.toLong()).toInt()
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_timer_lock_days,
                                    days,
                                    days)
                            tvType.text = desc
                        } else if (hours > 0) {
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_timer_lock_hours,
                                    hours,
                                    hours)
                            tvType.text = desc
                        } else {
                            val minutes = ((TimeUnit.MILLISECONDS
                                .toMinutes(untilEnd.toLong()) - TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS
                                    .toHours(untilEnd.toLong()),
                            )))
                            if (minutes > 0) {
                                desc =
                                    context?.resources?.getQuantityString(R.plurals.module_timer_lock_minutes,
                                        minutes.toInt(),
                                        minutes.toInt())
                                tvType.text = desc
                            } else {
                                desc = context?.resources?.getString(R.string.module_timer_now)
                                tvType.text = desc
                            }
                        }
                        // The open-window tag uses the expired style. The module is unlocked here,
                        // which undoes the lock set before the window opened.
                        tvType.setBackgroundResource(R.drawable.bg_module_expired)
                        if (context != null) {
                            tvType.setTextColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.colorCrimsonLight,
                                ),
                            )
                        }
                        tvType.visibility = View.VISIBLE
                        vDummy.visibility = View.VISIBLE
                        if (moduleTable != null && moduleTable!!.isLocked) {
                            moduleTable!!.isLocked = false
                            moduleTable!!.save()
                        }
                        return
                    } else {
                        // After the window has closed, the module is locked for good and the tag
                        // shows how long ago it expired. Here less than one minute is shown as 1
                        // minute rather than the now text.
                        if (moduleTable != null && !moduleTable!!.isLocked) {
                            moduleTable!!.isLocked = true
                            moduleTable!!.save()
                        }
                        var desc: String? = null
                        val hours =
                            TimeUnit.MILLISECONDS
                                .toHours(Math.abs(untilEnd).toLong()).toInt()
                        if (hours > 23) {
                            val days =
                                TimeUnit.MILLISECONDS.toDays(Math.abs(untilEnd).toLong()).toInt()
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_expired_tag_days,
                                    days,
                                    days)
                        } else if (hours > 0) {
                            desc =
                                context?.resources?.getQuantityString(R.plurals.module_expired_tag_hours,
                                    hours,
                                    hours)
                        } else {
                            val minutes =
                                (TimeUnit.MILLISECONDS.toMinutes(Math.abs(untilEnd).toLong()
                                ) -
                                        TimeUnit.HOURS.toMinutes(
                                            TimeUnit.MILLISECONDS.toHours(
                                                Math.abs(untilEnd).toLong(),
                                            ),
                                        )).toInt()
                            desc = if (minutes > 0) {
                                context?.resources?.getQuantityString(R.plurals.module_expired_tag_minutes,
                                    minutes,
                                    minutes)
                            } else {
                                context?.resources?.getQuantityString(R.plurals.module_expired_tag_minutes,
                                    1,
                                    1)
                            }
                        }
                        tvType.setBackgroundResource(R.drawable.bg_module_expired)
                        if (context != null) {
                            tvType.setTextColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.colorCrimsonLight,
                                ),
                            )
                        }
                        tvType.text = desc
                        tvType.visibility = View.VISIBLE
                        vDummy.visibility = View.VISIBLE
                        if (context != null) {
                            tvModuleName.setTextColor(ContextCompat.getColor(context!!, R.color.colorGray52))
                        }
                        return
                    }
                } else {
                    // A linear list locks the module only while the previous one has no progress;
                    // a non-linear list unlocks it. In both cases the tag is hidden.
                    if (isLinear) {
                        if (previousModuleTable != null &&
                            previousModuleTable!!.progress <= 0
                        ) {
                            if (moduleTable != null && !moduleTable!!.isLocked) {
                                moduleTable!!.isLocked = true
                                moduleTable!!.save()
                            }
                        } else {
                            if (moduleTable != null && moduleTable!!.isLocked) {
                                moduleTable!!.isLocked = false
                                moduleTable!!.save()
                            }
                        }
                    } else {
                        if (moduleTable != null && moduleTable!!.isLocked) {
                            moduleTable!!.isLocked = false
                            moduleTable!!.save()
                        }
                    }
                    tvType.visibility = View.GONE
                    vDummy.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Holder for the module count header at position 0.
     */
    class VHSection(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvModuleTitle: TextView = view.findViewById(R.id.tvModuleTitle)
    }

    /**
     * Holder for the handouts header; its arrow rotation reflects whether the section is open.
     */
    class VHHandoutsSection(view: View) : RecyclerView.ViewHolder(view) {
        internal var ivArrow: ImageView = view.findViewById(R.id.ivArrow)
    }

    /**
     * Holder for one handout row: name, type icon and a separator that the last row hides.
     */
    class VHHandouts(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvHandouts: TextView = view.findViewById(R.id.tvHandouts)
        internal var ivHandouts: ImageView = view.findViewById(R.id.ivHandouts)
        internal var vLine: View = view.findViewById(R.id.vLine)
    }
}
