/*
 * Shows the overview page of a rating drive inside EmployeeRatingDetailsActivity: the drive's
 * title and description, a three-column grid of completed, pending and days-remaining values, and
 * either the download progress or a rate button. Once the view exists, DataAsyncTask loads the
 * drive record off the main thread. setData then fills the views, builds the adapter and starts a
 * one-second timer that recomputes the days left on the main thread through mHandler.
 * EmployeeRatingAsyncTask recounts completed and pending ratings on every resume and when the
 * download reaches 100, writing shared string fields that are then pushed into the adapter.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.activities.EmployeeRatingDetailsActivity
import com.zalrotra.app.adapters.FeedbackStatusAdapter
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.listeners.OnProgressUpdate
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextButton
import com.zalrotra.app.views.HTSemiBoldTextView
import java.util.Timer
import java.util.TimerTask

class EmployeeRatingOverviewFragment : BaseFragment(), OnProgressUpdate {

    /**
     * Key under which newInstance stores the position argument.
     */
    private val POSITION = "position"
    /**
     * Host activity, set in onAttach; read for the drive ref id, frequency number, download flag,
     * empty message and view pager.
     */
    private var mActivity: EmployeeRatingDetailsActivity? = null

    private var mDrive: DSPTable? = null
    private var mAdapter: FeedbackStatusAdapter? = null
    private val mHandler = Handler()
    private var mTimer : Timer? = null
    /**
     * These three values show "-" until computed; setData passes them into the adapter constructor
     * and later steps push updated values into the adapter.
     */
    private var mRemainingDays: String = "-"
    private var mFeedbackCompleted: String = "-"
    private var mFeedbackPending: String = "-"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_employee_rating_overview, container, false)
    }

    /**
     * Instance method, so a caller needs an existing fragment to make a new one carrying the
     * position in its arguments.
     */
    fun newInstance(position: Int): EmployeeRatingOverviewFragment {
        val fragment = EmployeeRatingOverviewFragment()
        val args = Bundle()
        args.putInt(POSITION, position)
        fragment.arguments = args
        return fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that is not EmployeeRatingDetailsActivity fails the cast, and the exception is
        // rethrown with the host's class name in the message.
        try {
            mActivity = context as EmployeeRatingDetailsActivity
        } catch (e: ClassCastException) {
            throw ClassCastException((context as Activity).localClassName + " must implement OnButtonClickListener")
        }
    }

    /**
     * check layout is right to left or left to right
     */
    private fun checkRTL(){
        // In right-to-left layouts layoutRelative is mirrored by a 180 degree turn about the Y
        // axis; called only after drive data has loaded.
        if (ViewCompat.getLayoutDirection(view!!.findViewById<RelativeLayout>(R.id.layoutRelative)) == View.LAYOUT_DIRECTION_RTL){
            view!!.findViewById<RelativeLayout>(R.id.layoutRelative).rotationY = 180f
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clickViews relies on getView, which is already set when onViewCreated runs.
        clickViews()
        DataAsyncTask().execute()
    }

    override fun onResume() {
        super.onResume()
        // The progress listener is passed in only when the fragment is shown and visible to the
        // user, but rating counts are refreshed on every resume.
        if (isVisible && userVisibleHint){
            setListener(this)
        }
        EmployeeRatingAsyncTask().execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and clearing the handler's queue keeps updateRemainingTimeRunnable
        // from running after destroy.
        if (mTimer != null) {
            mTimer!!.cancel()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * progress of the drive download
     */
    override fun onProgress(progress: Int) {
        // Any value of 100 or more counts as finished and triggers a recount of ratings; -1 shows
        // the activity's empty message; any other value, such as 40, sets the bar to 40 and shows
        // it with the download message.
        if (progress >= 100) {
            view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.visibility = View.VISIBLE
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.GONE
            view!!.findViewById<HTRegularTextView>(R.id.tvDownloadMsg)?.visibility = View.GONE
            view!!.findViewById<HTBoldTextView>(android.R.id.empty)?.visibility = View.GONE

            EmployeeRatingAsyncTask().execute()
            return
        }

        if (progress == -1) {
            view!!.findViewById<HTBoldTextView>(android.R.id.empty)?.text = mActivity!!.mEmpty
            view!!.findViewById<HTBoldTextView>(android.R.id.empty)?.visibility = View.VISIBLE
            view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.GONE
            view!!.findViewById<HTRegularTextView>(R.id.tvDownloadMsg)?.visibility = View.GONE
        }
        else{
            view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.progress = progress
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.VISIBLE
            view!!.findViewById<HTRegularTextView>(R.id.tvDownloadMsg)?.visibility = View.VISIBLE
            view!!.findViewById<HTBoldTextView>(android.R.id.empty)?.visibility = View.GONE
        }
    }

    /**
     * clickable field and views function
     */
    private fun clickViews() {

        view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Moves the pager to page index 1 with a smooth scroll.
                mActivity?.mViewPager?.setCurrentItem(1, true)
            }
        })

    }

    /**
     * DataAsyncTask to load drive data
     */
    @SuppressLint("StaticFieldLeak")
    private inner class DataAsyncTask : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String?): String? {
            // The result is stored in mDrive rather than returned; onPostExecute then reads it on
            // the main thread.
            mDrive = DSPTable.getDrive(mActivity?.mDriveRefId, "drive")
            return null
        }

        override fun onPostExecute(result: String?) {
            // The view can be gone if the fragment's view was destroyed before loading finished,
            // so nothing is touched then.
            if (view == null) return
            setData()
            mActivity?.checkRTL()
            checkRTL()
        }
    }

    /**
     * set Overview data
     */
    private fun setData() {
        view!!.findViewById<HTSemiBoldTextView>(R.id.tvDriveName)?.text = mDrive?.title
        view!!.findViewById<HTRegularTextView>(R.id.tvDriveDesc)?.text = mDrive?.description

        // On the first call mAdapter is still null, so only mRemainingDays is updated, and it
        // reaches the adapter through the constructor below.
        daysRemaining()

        if (mActivity == null || mActivity?.isFinishing!!) return

        // The download flag decides whether the rate button or the progress bar and message are
        // shown.
        if (mActivity?.isDriveDownload!!) {
            view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.visibility = View.VISIBLE
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.GONE
            view!!.findViewById<HTRegularTextView>(R.id.tvDownloadMsg)?.visibility = View.GONE
        }
        else {
            view!!.findViewById<HTSemiBoldTextButton>(R.id.btnRate)?.visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.VISIBLE
            view!!.findViewById<HTRegularTextView>(R.id.tvDownloadMsg)?.visibility = View.VISIBLE
        }

        val mLayoutManager = GridLayoutManager(activity!!, 3)

        // The counts may still be "-" here; EmployeeRatingAsyncTask sets the real values when it
        // finishes.
        mAdapter = FeedbackStatusAdapter(mActivity!!, mFeedbackCompleted, mFeedbackPending, mRemainingDays)
        view!!.findViewById<RecyclerView>(R.id.statusRecyclerView)?.setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.statusRecyclerView)?.layoutManager = mLayoutManager
        view!!.findViewById<RecyclerView>(R.id.statusRecyclerView)?.adapter = mAdapter

        startUpdateTimer()
    }

    /**
     * timer function updating the remaining days every 1 sec
     */
    private fun startUpdateTimer() {
        // Cancelling any earlier timer keeps only one running when setData is called again.
        mTimer?.cancel()
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the update is posted to mHandler,
                // which belongs to the thread that created the fragment.
                mHandler.post(updateRemainingTimeRunnable)
            }
        }, 1000, 1000)
    }

    /**
     * days remaining calculation update in 1 sec
     */
    private fun daysRemaining(){
        // A missing drive or an end timestamp of 0 leaves the days value unchanged.
        if ((mDrive?.end_timestamp ?: 0L) != 0L) {
            val end_timestamp = mDrive?.end_timestamp!!
            val currentTimeStamp = HTUtils.getTimeStamp()
            val timeLeft = end_timestamp - currentTimeStamp
            val daysLeft = HTUtils.msToDays(timeLeft)
            // If HTUtils.msToDays gives 5, the text is "05"; any value above 30 becomes "30+".
            val daysRemainingStr = if (daysLeft <= 30) String.format("%02d", daysLeft) else "30+"

            // Comparing first means notifyDataSetChanged runs only when the shown day count
            // changes, not every second.
            if (!daysRemainingStr.equals(mRemainingDays, ignoreCase = true)) { // no need of update UI at each time
                mRemainingDays = daysRemainingStr
                mAdapter?.days = mRemainingDays
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private val updateRemainingTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Days are only recounted once the drive is downloaded.
            if (mActivity!!.isDriveDownload) daysRemaining()
        }
    }

    /**
     * EmployeeRatingAsyncTask fetch rated and pending rating employee table function
     */
    @SuppressLint("StaticFieldLeak")
    private inner class EmployeeRatingAsyncTask : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String?): String? {
            val ratings = EmployeeRatingTable.getRatings(mActivity?.mDriveRefId, mActivity!!.mDriveFreqNo)
            // A null ratings list counts as zero ratings.
            val ratingSize = ratings?.size ?: 0
            val driverSize = DriveEmployeeTable.getEmployeeOfDriveCount(mActivity?.mDriveRefId)

            // For example, 12 employees in the drive and 7 ratings give "07" completed and "05"
            // pending.
            val feedbackPending = driverSize - ratingSize

            // These fields are written on the background thread and read by onPostExecute on the
            // main thread.
            mFeedbackCompleted = String.format("%02d", ratingSize)
            mFeedbackPending = String.format("%02d", feedbackPending)

            return null
        }

        override fun onPostExecute(result: String?) {
            // If setData has not yet built the adapter, these calls do nothing, and the values
            // reach it later through the constructor.
            mAdapter?.feedbackCompleted = mFeedbackCompleted
            mAdapter?.feedbackPending = mFeedbackPending
            mAdapter?.notifyDataSetChanged()
        }
    }
}
