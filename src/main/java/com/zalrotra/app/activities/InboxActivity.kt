/*
 * Shows the user's message-thread inbox by first drawing the threads cached in the local
 * ThreadInboxTable, then fetching threads from the server and drawing them again. onCreate sets up
 * views and theme, then starts ThreadAsyncTask, whose onPostExecute calls setRecyclerView. That
 * first call builds the adapter and calls getThreadsApi. A successful response with threads runs
 * ThreadDbAsyncTask, which saves them and then starts ThreadAsyncTask again, so setRecyclerView
 * runs a second time through its refresh branch. Swipe-to-refresh starts the same fetch, save and
 * reload cycle.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalrotra.app.HTApplication
import com.zalrotra.app.adapters.InboxAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ThreadObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.InboxThreadComparator
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.views.InboxDividerItemDecoration
import com.zalrotra.gfi.R
import java.util.Collections
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InboxActivity : BaseActivity() {
    /**
     * Class simple name, used as className in exception logs and as the label of analytics events.
     */
    private val TAG = InboxActivity::class.java.simpleName
    /**
     * Filled by setColorTheme from the serialized user; if it stays null, getThreadsApi stops
     * without a request and the adapter receives null.
     */
    private var mUserObject: UserObject? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null
    private var mProgressBar: ProgressBar? = null
    private var mIvBack: ImageView? = null
    private var mEmptyLayout: RelativeLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAdapter: InboxAdapter? = null
    /**
     * Assigned on a background thread by ThreadAsyncTask and read on the main thread by
     * setRecyclerView and onResume.
     */
    private var mThreadTableList: List<ThreadInboxTable>? = null
    /**
     * Set to true only in the refresh branch of setRecyclerView, that is, after the list has been
     * redrawn following a fetch.
     */
    private var isApiCalled: Boolean = false

    /**
     * Inner task holding the activity, which upserts server threads into the local table in the
     * background and then triggers a reload from the table.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ThreadDbAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Must be assigned by onResponse before execute(); otherwise the empty default list makes
         * doInBackground save nothing.
         */
        var threadsList: List<ThreadObject.Thread> = ArrayList()

        override fun doInBackground(vararg strings: String): String? {
            // Threads whose sender name or refid is null or empty are skipped; a name of "  "
            // passes isNotEmpty and is saved trimmed to "".
            threadsList.forEach { thread ->
                val threadSender = thread.sender
                if (threadSender?.name != null && threadSender.name!!.isNotEmpty()) {
                    if (thread.sender?.refid != null && thread.sender?.refid!!.isNotEmpty()) {
                        // The lookup is by sender refid, so each sender keeps a single row that
                        // later threads overwrite, thread_id included; a new row is created only
                        // when none matches.
                        var threadDb = ThreadInboxTable.getThread(thread.sender?.refid)
                        if (threadDb == null) {
                            threadDb = ThreadInboxTable()
                        }
                        threadDb.thread_id = thread.thread_id
                        threadDb.body = thread.body
                        threadDb.source = thread.source
                        threadDb.timestamp = thread.timestamp
                        threadDb.unread_count = thread.unread_count
                        threadDb.total_messages = thread.total_messages
                        threadDb.sender_name = threadSender.name!!.trim()
                        threadDb.sender_profile_pic = threadSender.profile_pic
                        threadDb.sender_refid = threadSender.refid
                        threadDb.save()
                    }
                }
            }
            return null
        }

        /**
         * Reloads the full table rather than using threadsList, so the list shows the merged
         * cached and new rows.
         */
        override fun onPostExecute(s: String?) {
            // Call Thread Async Task
            ThreadAsyncTask().execute()
            super.onPostExecute(s)
        }
    }

    /**
     * Inner task that reads every stored thread off the main thread and hands it to
     * setRecyclerView on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ThreadAsyncTask : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg strings: String): String? {
            mThreadTableList = ThreadInboxTable.getThreads()
            return null
        }

        override fun onPostExecute(s: String?) {
            setRecyclerView()
            super.onPostExecute(s)
        }
    }

    /**
     * Must run before clickViews and setColorTheme, which use the fields assigned here.
     */
    private fun  initViews() {
        mIvBack = findViewById(R.id.ivBack)
        mProgressBar = findViewById(R.id.progressBar)
        mToolbar = findViewById(R.id.toolbar)
        mTvToolbar = findViewById(R.id.tvToolbar)
        mEmptyLayout = findViewById(R.id.emptyLayout)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = findViewById(R.id.recyclerView)
        // Tints the pull-to-refresh spinner with the unread colour resource.
        mSwipeRefreshLayout?.setColorSchemeColors(resources.getColor(com.zalrotra.app.R.color.colorInboxUnread))
    }

    private fun clickViews() {
        // The back icon closes the activity.
        mIvBack?.setOnClickListener {
            finish()
        }

        // Pulling down refetches; the spinner is cleared in getThreadsApi or setRecyclerView once
        // the fetch ends.
        mSwipeRefreshLayout?.setOnRefreshListener {
            getThreadsApi()
        }
    }

    private fun setColorTheme() {
        // With no serialized user, this returns before any theming and leaves mUserObject null.
        mUserObject = UserObjectSerializer.getSerializedObject(this) ?: return
        val theme = mUserObject!!.theme

        // Each colour has its own try, so an unparseable navBarColor does not stop navBarItemColor
        // from being applied. A null theme also throws here, and the catch logs it.
        try {
            if (theme!!.navBarColor != null) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse,
                // which the catch reports as a non-fatal log.
                val color = Color.parseColor(theme.navBarColor)
                HTUtils.setStatusBarColor(this, color)
                mToolbar?.setBackgroundColor(color)
            }
        } catch (e: Exception) {
            val logObject = ExceptionLogsObject()
            logObject.failure_key ="navbar color"
            logObject.reason ="navbar color is not correct color value"
            logObject.stackTrace = e
            logObject.className = TAG
            ExceptionLogs.nonFatalLogs(logObject)
        }

        try {
            if (theme!!.navBarItemColor != null) {
                val color = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(color)
                mIvBack?.setColorFilter(color)
                // SRC_IN recolours the progress spinner to the item colour while keeping its
                // shape.
                mProgressBar?.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        } catch (e: Exception) {
            val logObject = ExceptionLogsObject()
            logObject.failure_key ="navbar item color"
            logObject.reason ="navbar item color is not correct color value"
            logObject.stackTrace = e
            logObject.className = TAG
            ExceptionLogs.nonFatalLogs(logObject)
        }

    }

    /**
     * Has two modes. When the adapter is null, it builds the list and starts a fetch. Later calls
     * only replace the data and end the loading state.
     */
    private fun setRecyclerView() {
        if (mAdapter == null) {
            mAdapter = InboxAdapter(this, mUserObject, null)
            val layoutManager = LinearLayoutManager(this)
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.layoutManager = layoutManager
            mRecyclerView?.adapter = mAdapter
            mRecyclerView?.addItemDecoration( InboxDividerItemDecoration(this))
            // An empty or missing list shows the empty layout in place of the RecyclerView.
            if (mThreadTableList == null || mThreadTableList!!.isEmpty()) {
                mEmptyLayout?.visibility = View.VISIBLE
                mRecyclerView?.visibility = View.GONE
            } else {
                mAdapter?.setList(mThreadTableList!!)
                mEmptyLayout?.visibility = View.GONE
                mRecyclerView?.visibility = View.VISIBLE
            }
            // The fetch starts after cached rows are drawn, so stored threads appear before the
            // network answers.
            getThreadsApi()
        } else {
            if (mThreadTableList == null || mThreadTableList!!.isEmpty()) {
                mEmptyLayout?.visibility = View.VISIBLE
                mRecyclerView?.visibility = View.GONE
            } else {
                mAdapter?.setList(mThreadTableList!!)
                mEmptyLayout?.visibility = View.GONE
                mRecyclerView?.visibility = View.VISIBLE
            }
            // Reached after ThreadDbAsyncTask has saved server data and the table has been
            // reloaded, so loading is complete here.
            isApiCalled =true
            mProgressBar?.visibility = View.GONE
        }
        // Clears the swipe spinner in both modes, including a pull that ended with a database
        // reload.
        mSwipeRefreshLayout?.isRefreshing = false
    }

    private fun getThreadsApi() {
        // Without a user object there are no credentials, so loading indicators are cleared and
        // nothing is requested.
        if (mUserObject == null) {
            mProgressBar?.visibility = View.GONE
            mSwipeRefreshLayout?.isRefreshing = false
            return
        }
        if (isNetWorkAvailable()) {
            mProgressBar?.visibility = View.VISIBLE
            // Enqueue runs the request asynchronously; Retrofit on Android delivers the callbacks
            // on the main thread, so touching views there is allowed.
            HTApplication.mApiService.getThreads(mUserObject?.clientId, mUserObject?.accessToken, HTApplication.mUserAgent, "android").enqueue(object : Callback<ThreadObject> {
                override fun onFailure(call: Call<ThreadObject>, t: Throwable) {
                    mProgressBar?.visibility = View.GONE
                    mSwipeRefreshLayout?.isRefreshing = false
                    // Failures are logged only when the device reports connectivity, so offline
                    // failures are not logged.
                    if (HTUtils.isNetworkAvailable(this@InboxActivity)) {
                        val logObject = ExceptionLogsObject()
                        logObject.reason = "onFailure"
                        logObject.API = "/api/v1/threads/"
                        logObject.className = TAG
                        logObject.failure_key = t.message
                        ExceptionLogs.nonFatalLogs(logObject)
                    }
                }

                override fun onResponse(call: Call<ThreadObject>, response: Response<ThreadObject>) {
                    if (response.isSuccessful && response.body() != null) {
                        val threadObject = response.body()
                        // The status check ignores case, so "SUCCESS" also counts as success.
                        if (threadObject!!.status != null && threadObject.status.equals("success", ignoreCase = true)) {
                            // A successful but empty threads array leaves the cached list on
                            // screen unchanged.
                            if (threadObject.threads != null && threadObject.threads!!.size > 0) {
                                // The spinners stay visible here until ThreadDbAsyncTask and
                                // ThreadAsyncTask finish and setRecyclerView clears them.
                                val task = ThreadDbAsyncTask()
                                task.threadsList = threadObject.threads!!
                                task.execute()
                            } else {
                                mProgressBar?.visibility = View.GONE
                                mSwipeRefreshLayout?.isRefreshing = false
                            }
                        } else {
                            mProgressBar?.visibility = View.GONE
                            mSwipeRefreshLayout?.isRefreshing = false
                            val logObject = ExceptionLogsObject()
                            logObject.reason = "status is null or not success"
                            logObject.API = "/api/v1/threads/"
                            logObject.className = TAG
                            logObject.failure_key = "status"
                            ExceptionLogs.nonFatalLogs(logObject)
                        }
                    } else {
                        mProgressBar?.visibility = View.GONE
                        mSwipeRefreshLayout?.isRefreshing = false
                        val logObject = ExceptionLogsObject()
                        logObject.reason = "response null"
                        logObject.API = "/api/v1/threads/"
                        logObject.className = TAG
                        logObject.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(logObject)
                    }
                }
            })
        } else {
            mProgressBar?.visibility = View.GONE
            mSwipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews looks up the view ids.
        setContentView(com.zalrotra.app.R.layout.activity_inbox)
        initViews()
        clickViews()
        // Theme is applied before the first database load, so mUserObject is already set when
        // setRecyclerView builds the adapter and calls getThreadsApi.
        setColorTheme()
        //Call Database Thread
        ThreadAsyncTask().execute()
    }

    override fun onPause() {
        super.onPause()
        // Each lifecycle callback sends an analytics event labelled with TAG.
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        // Re-sorts the cached list in place with InboxThreadComparator before redrawing, for
        // example after returning from another screen.
        if (mThreadTableList != null && !mThreadTableList!!.isEmpty()) {
            Collections.sort(mThreadTableList, InboxThreadComparator())
        }
        mAdapter?.notifyDataSetChanged()
        // Rows reported as unsynced by the table are sent through the web socket every time the
        // activity resumes.
        val unsyncedThreads = ThreadInboxTable.getUnsyncList()
        if (unsyncedThreads != null && unsyncedThreads.size > 0) {
            WebSocketManager.sendInboxMessage(null, unsyncedThreads)
        }
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

}
