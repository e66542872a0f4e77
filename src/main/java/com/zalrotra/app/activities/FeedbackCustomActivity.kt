/*
 * Shows a module's feedback questions from the local database, collects the user's answers in
 * memory, and saves them all together when the user submits. onCreate needs a non-empty "node_id"
 * extra, binds the views, applies the user's theme colours and starts ContentAsyncTask. That task
 * fills mContentTableList, mKeyStoreTablesList and mCourseRefId off the main thread, and its
 * onPostExecute then builds the FeedbackAdapter. The adapter calls back into the two onClick
 * overloads, which append answers to mFeedbackList and show or hide the submit button.
 * SubmitAsyncTask adds the final answer, saves every entry in one ActiveAndroid transaction and
 * closes the screen.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.adapters.FeedbackAdapter
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.FeedbackUserTable
import com.zalrotra.app.dbmodels.KeyStoreTable
import com.zalrotra.app.listeners.OnFeedbackItemClickListener
import com.zalrotra.app.listeners.OnFeedbackSubmitVisibleListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.DisableScrollLinearLayoutManager
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration
import com.zalrotra.gfi.R

class FeedbackCustomActivity : HTBaseActivity(), OnFeedbackItemClickListener, OnFeedbackSubmitVisibleListener {

    private val TAG: String = FeedbackCustomActivity::class.java.simpleName

    private var mRecyclerView: RecyclerView? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mAdapter: FeedbackAdapter? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null

    private var mModuleRefId: String? = null
    /**
     * Set while loading to the course_id of each content row in turn, so it ends up holding the
     * last row's value, or stays null when no rows are found.
     */
    private var mCourseRefId: String? = null

    private var mBtnSubmit: Button? = null

    /**
     * Answers are kept in the order they were clicked; a new entry is added each time, and entries
     * already in the list are not changed.
     */
    private var mFeedbackList: ArrayList<FeedbackUserTable> = ArrayList()
    private var mContentTableList: ArrayList<ContentTable> = ArrayList()
    /**
     * Keyed by each content row's object_refid; a row with no stored keys maps to an empty list,
     * never to null.
     */
    private var mKeyStoreTablesList: HashMap<String, List<KeyStoreTable>> = HashMap()

    private var mUserObject: UserObject? = null


    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_feedback_custom)

        // Both a missing and an empty id close the screen before any view is bound, so later code
        // can rely on mModuleRefId being non-empty.
        mModuleRefId = intent.getStringExtra("node_id")
        if (mModuleRefId == null || mModuleRefId!!.isEmpty()) {
            finish()
            return
        }

        // initViews must run first because clickViews and setColorTheme use the view fields it
        // assigns.
        initViews()
        clickViews()
        setColorTheme()

        ContentAsyncTask().execute()
    }

    /**
     * Called through OnFeedbackSubmitVisibleListener; GONE also removes the button from the
     * layout, not just from sight.
     */
    override fun onClick(isVisible: Boolean) {
        mBtnSubmit?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun clickViews() {
        // consume clicks while the progress overlay is shown
        mLayoutProgress?.setOnClickListener { }

        // Each tap starts a new SubmitAsyncTask.
        mBtnSubmit?.setOnClickListener {
            SubmitAsyncTask().execute()
        }
    }

    private fun initViews() {
        mRecyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        mLayoutProgress = findViewById<View>(R.id.layoutProgressbar) as RelativeLayout
        mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        mTvToolbar = findViewById<View>(R.id.tvToolbar) as TextView
        mBtnSubmit = findViewById<View>(R.id.btnSubmit) as Button
    }

    private fun setColorTheme() {
        // With no stored user, the layout's own colours are kept.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        if (mUserObject == null) return
        val theme = mUserObject!!.theme
        // Color.parseColor throws on strings it cannot read; each colour has its own try, so a bad
        // toolbar colour does not stop the text colour being applied, and the failure is only
        // logged as non-fatal.
        try {
            if (theme.navBarColor != null) {
                val color = Color.parseColor(theme.navBarColor)
                mToolbar?.setBackgroundColor(color)
                HTUtils.setStatusBarColor(this, color)
            }
        } catch (e: Exception) {
            val logsObject = ExceptionLogsObject()
            logsObject.failure_key = "navbar color"
            logsObject.reason = "navbar color is not correct color value"
            logsObject.stackTrace = e
            logsObject.className = TAG
            ExceptionLogs.nonFatalLogs(logsObject)
        }

        try {
            if (theme.navBarItemColor != null) {
                val color = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(color)
            }
        } catch (e: Exception) {
            val logsObject = ExceptionLogsObject()
            logsObject.failure_key = "navbar item color"
            logsObject.reason = "navbar item color is not correct color value"
            logsObject.stackTrace = e
            logsObject.className = TAG
            ExceptionLogs.nonFatalLogs(logsObject)
        }
    }

    private fun setRecyclerView() {

        // The loading task adds a map entry for every content row, so in practice this test passes
        // exactly when at least one row was loaded.
        if (mContentTableList.size > 0 && mKeyStoreTablesList.size > 0) {

            val spacing = resources.getDimensionPixelSize(com.zalrotra.app.R.dimen.spacing_feedback)

            mRecyclerView?.setHasFixedSize(true)

            // Scrolling by the user is turned off, so the list only moves through the
            // scrollToPosition calls in onClick.
            val mLayoutManager = DisableScrollLinearLayoutManager(this)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            mLayoutManager.setScrollEnabled(false)
            mRecyclerView?.layoutManager = mLayoutManager


            mAdapter = FeedbackAdapter(this, mContentTableList, mKeyStoreTablesList, mFeedbackList)


            mRecyclerView?.adapter = mAdapter
            mRecyclerView?.addItemDecoration(DiscussionQuestionDividerItemDecoration(spacing, false))

        } else {
            // no screens were found, so exit from this activity
            finish()
        }

    }

    /**
     * The adapter position is one ahead of the content index: position 1 reads
     * mContentTableList[0], selects row 2 and scrolls to row 3.
     */
    override fun onClick(position: Int, value: String) {
        // close keyboard
        HTUtils.closeKeyboard(this)


        val contentTable = mContentTableList[position - 1]
        val feedbackUserTable = FeedbackUserTable()
        feedbackUserTable.refid = contentTable.object_refid
        feedbackUserTable.parent_refid = mModuleRefId
        feedbackUserTable.timestamp = HTUtils.getTimeStamp()
        feedbackUserTable.course_refid = mCourseRefId
        feedbackUserTable.value = value
        feedbackUserTable.isSync = false

        mFeedbackList.add(feedbackUserTable)

        val selectedPos = position + 1
        mAdapter?.selectedPos = selectedPos
        mAdapter?.notifyDataSetChanged()

        // Only the "text" template waits 500 ms on the main looper before scrolling; every other
        // template scrolls at once.
        if (contentTable.template.equals("text", ignoreCase = true)) {

            Handler().postDelayed({
                mRecyclerView?.scrollToPosition(selectedPos + 1)
            }, 500)

        } else {
            mRecyclerView?.scrollToPosition(selectedPos + 1)
        }

    }


    /**
     * As an inner class the task keeps a reference to the activity, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ContentAsyncTask : AsyncTask<List<String>, Void, List<String>>() {

        override fun doInBackground(vararg params: List<String>): List<String>? {
            // Runs off the main thread and replaces the list field outright; the cast succeeds
            // only if the query returns an ArrayList.
            mContentTableList = ContentTable.getFeedbackListbyId(mModuleRefId) as ArrayList<ContentTable>

            for (contentTable in mContentTableList) {
                mCourseRefId = contentTable.course_id


                var mKeyList: List<KeyStoreTable>? = KeyStoreTable.getDataById(contentTable.object_refid)
                // A null or empty result becomes an empty list, so every map value can be read
                // without null checks.
                if (mKeyList == null || mKeyList.isEmpty()) mKeyList = ArrayList()

                mKeyStoreTablesList[contentTable.object_refid] = mKeyList
            }

            return null
        }

        /**
         * Runs on the main thread after loading: it hides the overlay, then builds the list or
         * closes the screen.
         */
        override fun onPostExecute(result: List<String>?) {
            super.onPostExecute(result)
            mLayoutProgress?.visibility = View.GONE
            setRecyclerView()
        }

        override fun onPreExecute() {
            super.onPreExecute()
            mLayoutProgress?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class SubmitAsyncTask : AsyncTask<String, Int, String>() {

        override fun doInBackground(vararg params: String): String? {
            // The last content row is treated as the final question; its answer comes from the
            // adapter's lastSelectedValue, not from onClick.
            val contentTable = mContentTableList[mContentTableList.size - 1]

            val feedbackUserTable = FeedbackUserTable()
            feedbackUserTable.refid = contentTable.object_refid
            // Unlike onClick, which uses mModuleRefId, this entry takes its parent id from the
            // content row.
            feedbackUserTable.parent_refid = contentTable.parent_refid
            feedbackUserTable.value = mAdapter?.lastSelectedValue
            feedbackUserTable.course_refid = mCourseRefId
            feedbackUserTable.timestamp = HTUtils.getTimeStamp()
            feedbackUserTable.isSync = false

            mFeedbackList.add(feedbackUserTable)

            // All saves share one transaction. If a save throws, endTransaction runs without
            // setTransactionSuccessful, so the writes are not committed and the exception leaves
            // doInBackground.
            ActiveAndroid.beginTransaction()
            try {
                for (userTableFeedback in mFeedbackList) {
                    userTableFeedback.save()
                }

                // Runs inside the try, so this key is removed only after every save has succeeded
                // without throwing.
                Prefs.with(this@FeedbackCustomActivity).remove("feedback_bot_refid")

                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
            return null
        }

        /**
         * The screen closes only after the background save returns normally.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            mLayoutProgress?.visibility = View.GONE
            finish()
        }

        override fun onPreExecute() {
            super.onPreExecute()
            mLayoutProgress?.visibility = View.VISIBLE
        }
    }

}
