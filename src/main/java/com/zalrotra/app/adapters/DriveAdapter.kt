/*
 * Shows each drive record as a RecyclerView card whose background, title and messages depend on
 * how many of its targets are done and how many days remain, and opens a details screen when the
 * card is tapped. Completed counts come from employeeRating, keyed by the drive's refid. Every
 * bound holder is kept in lstDriveHolders so that a one-second timer can post a refresh through
 * handler. Each refresh compares end_timestamp with the current time: a drive past its end is
 * removed from driveList and the list redrawn, while a changed day count is written into the
 * record and setDrive runs again for that holder.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.activities.EmployeeRatingDetailsActivity
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.utils.HTUtils

import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class DriveAdapter(
    var context: Context,
    var driveList: ArrayList<DSPTable>,
    var employeeRating: HashMap<String, Int>
) : RecyclerView.Adapter<DriveAdapter.VHData>() {
    /**
     * Holders bound at least once; access is synchronized on the list itself because both the
     * timer runnable and setDrive walk or grow it.
     */
    private val lstDriveHolders = ArrayList<VHData>()

    /**
     * Handler() binds to the looper of the thread that builds the adapter, so posted refreshes and
     * removals run there.
     */
    private val handler = Handler()
    private val updateRemainingTimeRunnable: Runnable

    init {
        // The timer starts only if the first list is non-empty; setList does not start it, so an
        // adapter built with an empty list gets no periodic refresh.
        if (driveList.size > 0) {
            startUpdateTimer()
        }

        updateRemainingTimeRunnable = object : Runnable {
            override fun run() {
                // One timestamp is taken per tick and passed to every holder, so all cards are
                // measured against the same moment.
                val timeStamp: Long = HTUtils.getTimeStamp()
                synchronized(lstDriveHolders) {
                    for (data in lstDriveHolders) {
                        data.updateTimeRemaining(timeStamp)
                    }
                }
            }
        }
    }

    // Refreshes the remaining time of all bound holders once per second on the main thread
    private fun startUpdateTimer() {
        // First fires after 1000 ms, then every 1000 ms; the timer thread only posts the runnable
        // and never touches views itself.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                handler.post(updateRemainingTimeRunnable)
            }
        }, 1000, 1000)
    }

    override fun getItemCount() = driveList.size

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val b: DSPTable = driveList.get(position)
        setDrive(b, holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_drive, parent, false)
        return VHData(view)
    }


    /**
     * Picks one of four looks: default (nothing completed), green (all completed), red (three or
     * fewer days with targets left), or yellow for everything else. Each branch sets the
     * visibility of every text view because recycled holders keep whatever the previous item set.
     */
    fun setDrive(driveTable: DSPTable, holder: VHData, position: Int) {
        // A refid missing from the map counts as zero completed and gets the default card.
        val targetsCompleted = employeeRating[driveTable.refid] ?: 0
        val totalTargets = driveTable.no_targets

        holder.tvDriveName.setText(driveTable.title)

        if (targetsCompleted == 0) {
            holder.tvDaysLeft.visibility = View.GONE
            holder.tvTitle.visibility = View.GONE
            holder.tvMsg.visibility = View.GONE
            holder.tvMsg2.visibility = View.GONE

            holder.layoutParent.setBackgroundResource(R.drawable.drive_default_progress_bg)

            Glide.with(context).load(R.drawable.drive_default_bg).apply(RequestOptions().dontAnimate())
                .into(holder.ivDefault)
            holder.ivDefault.visibility = View.VISIBLE
        } else {
            if (targetsCompleted == totalTargets) {
                holder.layoutParent.setBackgroundResource(R.drawable.drive_green_progress_bg)

                holder.tvTitle.text = context.resources.getString(R.string.drive_title_green)
                holder.tvMsg2.text = context.resources.getString(R.string.drive_msg_green)

                // Only daysLeft above 1 uses the plural string; 1, 0 or a negative value use the
                // singular one.
                val strDaysLeft = if (driveTable.daysLeft > 1) {
                    val daysMsg: String = context.resources.getString(R.string.drive_days_left)
                    String.format(daysMsg, driveTable.daysLeft)
                } else {
                    val daysMsg: String = context.resources.getString(R.string.drive_day_left)
                    String.format(daysMsg, driveTable.daysLeft)
                }
                holder.tvDaysLeft.text = strDaysLeft

                holder.tvTitle.visibility = View.VISIBLE
                holder.tvMsg2.visibility = View.VISIBLE
                holder.tvDaysLeft.visibility = View.VISIBLE
                holder.tvMsg.visibility = View.GONE
            } else if (driveTable.daysLeft <= 3 && targetsCompleted < totalTargets) {
                val usersLeft = totalTargets - targetsCompleted

                holder.layoutParent.setBackgroundResource(R.drawable.drive_red_progress_bg)

                holder.tvTitle.text = context.resources.getString(R.string.drive_title_red)
                val strUsersLeft = if (usersLeft > 1) {
                    val usersMsg: String = context.resources.getString(R.string.drive_users_left)
                    String.format(usersMsg, usersLeft)
                } else {
                    val userMsg: String = context.resources.getString(R.string.drive_user_left)
                    String.format(userMsg, usersLeft)
                }
                val strDaysLeft = if (driveTable.daysLeft > 1) {
                    context.resources.getString(R.string.drive_only_msg) + " " + driveTable.daysLeft + " " + context.resources.getString(
                        R.string.drive_days_msg
                    )
                } else {
                    context.resources.getString(R.string.drive_only_msg) + " " + driveTable.daysLeft + " " + context.resources.getString(
                        R.string.drive_day_msg
                    )
                }

                holder.tvMsg.text = strUsersLeft
                holder.tvDaysLeft.text = strDaysLeft
                holder.tvMsg2.text = context.resources.getString(R.string.drive_msg2_red)

                holder.tvTitle.visibility = View.VISIBLE
                holder.tvMsg.visibility = View.VISIBLE
                holder.tvDaysLeft.visibility = View.VISIBLE
                holder.tvMsg2.visibility = View.VISIBLE
            } else {
                val drivesLeft = driveTable.no_targets - targetsCompleted

                holder.layoutParent.setBackgroundResource(R.drawable.drive_default_progress_bg)

                holder.tvTitle.text = context.resources.getString(R.string.drive_title_yellow)
                holder.tvMsg2.text = context.resources.getString(R.string.drive_user_msg2_yellow)

                val strTargetsLeft = if (drivesLeft > 1) {
                    context.resources.getString(R.string.drive_only_msg) + " " + drivesLeft + " " + context.resources.getString(
                        R.string.drive_users_msg
                    )
                } else {
                    context.resources.getString(R.string.drive_only_msg) + " " + drivesLeft + " " + context.resources.getString(
                        R.string.drive_user_msg
                    )
                }
                val strDaysLeft = if (driveTable.daysLeft > 1) {
                    val daysMsg: String = context.resources.getString(R.string.drive_days_left)
                    String.format(daysMsg, driveTable.daysLeft)
                } else {
                    val daysMsg: String = context.resources.getString(R.string.drive_day_left)
                    String.format(daysMsg, driveTable.daysLeft)
                }

                holder.tvMsg.text = strTargetsLeft
                holder.tvDaysLeft.text = strDaysLeft

                holder.tvTitle.visibility = View.VISIBLE
                holder.tvMsg.visibility = View.VISIBLE
                holder.tvDaysLeft.visibility = View.VISIBLE
                holder.tvMsg2.visibility = View.GONE
            }

            // Hidden for every non-default card because a recycled holder may still show the
            // default image.
            holder.ivDefault.visibility = View.GONE
        }

        // setData runs updateTimeRemaining, which can call setDrive again; that nested call does
        // not loop because daysLeft is updated before it runs.
        holder.setData(driveTable, position)

        // The contains check keeps each holder once; holders are never removed, so the list grows
        // only as far as the number of created holders.
        synchronized(lstDriveHolders) {
            if (!lstDriveHolders.contains(holder)) {
                lstDriveHolders.add(holder)
            }
        }

        val time = HTUtils.getTimeStamp()
        holder.updateTimeRemaining(time)

        // The listener captures this bind's driveTable, so rebinding a recycled holder replaces it
        // with the current record.
        holder.layoutParent.setOnClickListener { v: View? ->
            val intent = Intent(context, EmployeeRatingDetailsActivity::class.java)
            intent.putExtra("refid", driveTable.refid)
            intent.putExtra("is_download", driveTable.is_download)
            intent.putExtra("drive_freq_no", driveTable.freq_no)
            context.startActivity(intent)
        }
    }

    /**
     * Replaces the completion counts and rebinds all visible items; driveList is unchanged.
     */
    fun setEmployeeRatingMap(employeeRating: HashMap<String, Int>) {
        this.employeeRating = employeeRating
        notifyDataSetChanged()
    }

    fun setList(driveTableList: ArrayList<DSPTable>, employeeRating: HashMap<String, Int>) {
        this.employeeRating = employeeRating
        this.driveList = driveTableList
        notifyDataSetChanged()
    }

    /**
     * Inner, so it can reach driveList, handler and setDrive of the owning adapter.
     */
    inner class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var layoutParent: RelativeLayout
        internal var tvDriveName: TextView
        internal var tvDaysLeft: TextView
        internal var tvTitle: TextView
        internal var tvMsg: TextView
        internal var ivDefault: ImageView
        internal var tvMsg2: TextView
        /**
         * Null until setData first runs.
         */
        private var driveTable: DSPTable? = null
        private var drivePosition = 0

        init {
            layoutParent = view.findViewById(R.id.layoutParent)
            tvDriveName = view.findViewById(com.zalrotra.gfi.R.id.tvDriveName)
            tvDaysLeft = view.findViewById(R.id.tvDaysLeft)
            tvTitle = view.findViewById(com.zalrotra.gfi.R.id.tvTitle)
            tvMsg = view.findViewById(R.id.tvMsg)
            tvMsg2 = view.findViewById(R.id.tvMsg2)
            ivDefault = view.findViewById(R.id.ivDriveDefaultBg)
        }

        fun setData(item: DSPTable, position: Int) {
            this.driveTable = item
            this.drivePosition = position

            val time = HTUtils.getTimeStamp()
            updateTimeRemaining(time)
        }

        // Drops expired drives and rebinds the item when its remaining day count changes
        fun updateTimeRemaining(currentTime: Long) {
            try {
                // A null record counts as ending at 0, so any positive current time gives a
                // negative difference; the let below then does nothing.
                val timeDiff: Long = (driveTable?.end_timestamp ?: 0L) - currentTime
                if (timeDiff < 0L) {
                    if (driveList.size > 0) {
                        driveTable?.let {
                            // Removal is posted so it runs after the current bind or tick. remove
                            // matches by DSPTable equality, and notify happens only if the item
                            // was still present, so repeated ticks before the redraw do nothing.
                            handler.post {
                                if (driveList.remove(it)) {
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    val remDays: Int = HTUtils.msToDays(timeDiff)
                    // Rebinds only when the day count changes. Example: a stored daysLeft of 4 and
                    // a computed value of 3 writes 3 and rebinds, which can switch a yellow card
                    // to red if targets remain.
                    if (driveTable == null || driveTable!!.daysLeft != remDays) {
                        driveTable?.daysLeft = remDays
                        driveTable?.let {
                            setDrive(it, this, drivePosition)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d("Error:$e")
            }
        }
    }
}
