/*
 * Binds a list of poll and survey records into RecyclerView rows and keeps each row's days-left
 * label current. A java.util.Timer fires every second on its own thread and posts a runnable to
 * the handler. That runnable walks every holder recorded in lstHolders and asks it to recompute
 * its day count, and a holder redraws itself through setPollSurveyData only when that count
 * differs from the stored one. The timer starts at construction and again on attach, and stops
 * when the RecyclerView leaves the window or the adapter is detached; the null check in
 * startUpdateTimer keeps at most one timer alive. Tapping a row either reports an expired record
 * to the listener or opens PollSurveyActivity for its refid.
 */
package com.zalrotra.app.adapters

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.PollSurveyActivity
import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.listeners.OnExpiredClickListener
import com.zalrotra.app.utils.HTUtils

import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class EngagementAdapter(
    var context: Activity,
    private var onExpiredClickListener: OnExpiredClickListener?,
    private var pollsSurveyList: List<PollsSurveyTable>?,
    private var surveyPollStatusHashMap: HashMap<String, Int>?
) : RecyclerView.Adapter<EngagementAdapter.VHData>() {

    /**
     * Every holder bound at least once; setPollSurveyData adds to it and the tick runnable reads
     * it, both while holding a lock on this list.
     */
    private val lstHolders = ArrayList<VHData>()
    private val handler = Handler()
    /**
     * Null whenever no tick is scheduled, which is how startUpdateTimer avoids a second Timer;
     * stopUpdateTimer resets it because a cancelled java.util.Timer cannot take new tasks, so a
     * later attach needs a fresh one.
     */
    private var updateTimer: Timer? = null

    init {
        // Starts ticking before the adapter is attached; the start call in
        // onAttachedToRecyclerView is then a no-op while this timer exists.
        startUpdateTimer()
    }

    // Refreshes the remaining days of every bound holder once a second on the main thread
    private fun startUpdateTimer() {
        if (updateTimer != null) return
        val timer = Timer().also { updateTimer = it }
        // First tick after one second, then every second; run executes on the Timer's background
        // thread, so it only posts to the handler and never touches views itself.
        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(updateRemainingTimeRunnable)
            }
        }, 1000, 1000)
    }

    private fun stopUpdateTimer() {
        updateTimer?.cancel()
        updateTimer = null
        // Drops a tick that was already posted but has not run yet, so no holder is updated after
        // the list has stopped.
        handler.removeCallbacks(updateRemainingTimeRunnable)
    }

    // Runs the tick only while the list is attached to a window
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            startUpdateTimer()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stopUpdateTimer()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(attachListener)
        // The attach listener reports only future transitions, so a RecyclerView already in a
        // window needs the timer started here.
        if (ViewCompat.isAttachedToWindow(recyclerView)) startUpdateTimer()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removed before stopping so a later window attach of this RecyclerView cannot restart the
        // timer for an adapter it no longer uses.
        recyclerView.removeOnAttachStateChangeListener(attachListener)
        stopUpdateTimer()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private val updateRemainingTimeRunnable = Runnable {
        // Read once per tick so every holder compares against the same instant.
        val currentTimeMillis = HTUtils.getTimeStamp()
        synchronized(lstHolders) {
            for (holder in lstHolders) {
                holder.updateTimeRemaining(currentTimeMillis)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows as empty.
        return pollsSurveyList?.size ?: 0
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        setPollSurveyData(pollsSurveyList?.get(position), holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_engagement, parent, false)
        return VHData(v)
    }

    /**
     * Replaces both the records and the refid-to-count map, then rebinds every row.
     */
    fun setList(pollsSurveyList: List<PollsSurveyTable>, surveyPollStatusHashMap: HashMap<String, Int>) {
        this.pollsSurveyList = pollsSurveyList
        this.surveyPollStatusHashMap = surveyPollStatusHashMap
        notifyDataSetChanged()
    }


    inner class VHData(v: View) : RecyclerView.ViewHolder(v) {

        internal var layoutRoot: RelativeLayout = v.findViewById<View>(com.zalrotra.gfi.R.id.layoutRoot) as RelativeLayout
        internal var layoutCompleted: RelativeLayout = v.findViewById<View>(R.id.layoutCompleted) as RelativeLayout
        internal var tvType: TextView = v.findViewById<View>(com.zalrotra.gfi.R.id.tvType) as TextView
        internal var tvTitle: TextView = v.findViewById<View>(com.zalrotra.gfi.R.id.tvTitle) as TextView
        internal var tvNumQuestions: TextView = v.findViewById<View>(R.id.tvNumQuestions) as TextView
        internal var tvDaysLeft: TextView = v.findViewById<View>(R.id.tvDaysLeft) as TextView
        internal var tvSurveyDesc: TextView = v.findViewById<View>(R.id.tvSurveyDesc) as TextView
        internal var layoutMcq: LinearLayout = v.findViewById<View>(R.id.layoutMCQ) as LinearLayout
        internal var layoutRating: LinearLayout = v.findViewById<View>(R.id.layoutRating) as LinearLayout
        internal var layoutVotes: LinearLayout = v.findViewById<View>(R.id.layoutVotes) as LinearLayout
        /**
         * Record and position from the last bind; the tick reuses them to redraw the row without
         * going through onBindViewHolder.
         */
        private var pollsSurveyTable: PollsSurveyTable? = null
        private var itemPosition: Int = 0

        fun setData(item: PollsSurveyTable?, position: Int) {
            pollsSurveyTable = item
            itemPosition = position
            val currentTimeMillis = HTUtils.getTimeStamp()
            updateTimeRemaining(currentTimeMillis)
        }

        fun updateTimeRemaining(currentTime: Long) {
            try {
                // The count is the difference of the two msToDays results: an end_timestamp that
                // converts to 20 and a current time that converts to 17 gives 3.
                val timeLeft = HTUtils.msToDays(pollsSurveyTable?.end_timestamp ?: 0L) - HTUtils.msToDays(currentTime)
                // Redraws only when the count changed, so most ticks do nothing; for a non-null
                // record the assignment below makes the nested bind's own check match, which
                // normally ends the chain after one redraw.
                if (pollsSurveyTable == null || pollsSurveyTable!!.daysLeft != timeLeft) {
                    pollsSurveyTable?.daysLeft = timeLeft
                    setPollSurveyData(pollsSurveyTable, this, itemPosition)
                }
            } catch (e: Exception) {
                Timber.d("Error:$e")
            }

        }
    }

    /**
     * Draws one record into one holder and is reached both from onBindViewHolder and from the
     * holder's tick update. It also stores the record and position on the holder, registers the
     * holder for ticks and sets a click listener that captures b, so a click acts on the record
     * drawn last.
     */
    fun setPollSurveyData(b: PollsSurveyTable?, c: VHData, position: Int) {

        c.tvTitle.text = b?.title

        // A null record or a missing count is treated as 0 days.
        val daysLeft = b?.daysLeft ?: 0

        if (daysLeft < 0) {
            c.tvDaysLeft.text = context.resources.getString(R.string.poll_expired)
        } else {
            // 0 and 1 use the singular string and 2 or more the plural one; for example 5 formats
            // drive_days_left with 5, while -1 took the expired branch above.
            c.tvDaysLeft.text =
                if (daysLeft <= 1)
                    String.format(context.resources.getString(R.string.drive_day_left), daysLeft)
                else
                    String.format(context.resources.getString(R.string.drive_days_left), daysLeft)
        }


        // Looked up by the record's refid; an absent key or a null record shows 0.
        val numQuestions = surveyPollStatusHashMap?.get(b?.refid) ?: 0

        // Completed records show the completed layout in place of the question count and days
        // label; the else branch restores those views because holders are recycled.
        if (b != null && b.completed) {
            c.layoutCompleted.visibility = View.VISIBLE
            c.tvNumQuestions.visibility = View.GONE
            c.tvDaysLeft.visibility = View.GONE
        } else {
            c.layoutCompleted.visibility = View.GONE
            c.tvNumQuestions.text = context.resources.getString(R.string.poll_num_questions, numQuestions)
            c.tvNumQuestions.visibility = View.VISIBLE
            c.tvDaysLeft.visibility = View.VISIBLE
        }

        // Surveys show their description and none of the three template layouts; for polls the
        // template chooses the visible layout and the type title.
        if (b != null && b.type_name == "survey") {
            c.tvType.text = context.resources.getString(R.string.survey_type)
            c.tvSurveyDesc.text = b.description ?: ""
            c.tvSurveyDesc.visibility = View.VISIBLE
            c.layoutVotes.visibility = View.GONE
            c.layoutRating.visibility = View.GONE
            c.layoutMcq.visibility = View.GONE
        } else {
            c.tvSurveyDesc.visibility = View.GONE

            if (b != null && b.template == "mcq") {
                c.layoutVotes.visibility = View.GONE
                c.layoutRating.visibility = View.GONE
                c.layoutMcq.visibility = View.VISIBLE
                c.tvType.text = context.resources.getString(R.string.poll_mcq_title)
            } else if (b != null && b.template == "rating") {
                c.layoutVotes.visibility = View.GONE
                c.layoutRating.visibility = View.VISIBLE
                c.layoutMcq.visibility = View.GONE
                c.tvType.text = context.resources.getString(R.string.poll_rating_title)
            } else if (b == null) {
                c.layoutVotes.visibility = View.GONE
                c.layoutRating.visibility = View.GONE
                c.layoutMcq.visibility = View.GONE
            } else {
                if (b.template == "votes") {
                    c.layoutVotes.visibility = View.VISIBLE
                    c.layoutRating.visibility = View.GONE
                    c.layoutMcq.visibility = View.GONE
                    c.tvType.text = context.resources.getString(R.string.poll_votes_title)
                } else {
                    c.layoutVotes.visibility = View.GONE
                    c.layoutRating.visibility = View.GONE
                    c.layoutMcq.visibility = View.GONE
                }
            }
        }
        // Stores b and position on the holder so later ticks redraw this record.
        c.setData(b, position)
        synchronized(lstHolders) {
            // The contains check keeps each recycled holder listed once, however often it is
            // rebound.
            if (!lstHolders.contains(c)) lstHolders.add(c)
        }
        c.updateTimeRemaining(HTUtils.getTimeStamp())

        c.itemView.setOnClickListener {
            // Only records that are not completed and have a negative day count count as expired;
            // a completed record with daysLeft -3 still opens the activity, and a null record has
            // 0 days so it opens too.
            if ((b == null || b.completed == false) && (b?.daysLeft ?: 0) < 0) {
                onExpiredClickListener?.showAlert(b)
            } else {
                val intent = Intent(context, PollSurveyActivity::class.java)
                intent.putExtra("refid", b?.refid)
                // On API 21 and later the row root is passed as a shared element named engagement
                // for the scene transition; older versions start without options, and both paths
                // use request code 103.
                if (Build.VERSION.SDK_INT >= 21) {
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        context, c.layoutRoot, "engagement"
                    )
                    context.startActivityForResult(intent, 103, options.toBundle())
                } else {
                    context.startActivityForResult(intent, 103)
                }
            }
        }
    }

    /**
     * Swaps only the refid-to-count map, leaving the record list as it is, and rebinds all rows so
     * their question counts refresh.
     */
    fun setStatusHashMap(surveyPollStatusHashMap: HashMap<String, Int>) {
        this.surveyPollStatusHashMap = surveyPollStatusHashMap
        notifyDataSetChanged()
    }
}
