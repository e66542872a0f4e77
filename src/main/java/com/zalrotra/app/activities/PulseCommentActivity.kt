/*
 * Shows the comments on one feed post and lets the user add, delete, report and unreport comments.
 * onCreate reads the post id from the intent, loads the user session and the local feed row,
 * applies theme colors and then fetches the comments. Every server result or local edit is written
 * into mCommentFeedObjectList, and setData redraws from that list: it builds the adapter the first
 * time and afterwards only hands it the new list. Comment actions come back through
 * OnPulseMoreListener, where showMoreOptions and the confirm methods open fragments and onDelete,
 * onReport and onUnreport call APIManager before patching the cached list and redrawing.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.FeedCommentAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.FeedTable
import com.zalrotra.app.fragments.PulseFeedDeleteDialogFragment
import com.zalrotra.app.fragments.PulseFeedReportDialogFragment
import com.zalrotra.app.fragments.PulseMoreOptionsFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnPulseMoreListener
import com.zalrotra.app.objects.CommentFeedObject
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.FeedObject
import com.zalrotra.app.objects.PulsePost
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.FeedCommentDividerItemDecoration
import kotlinx.android.synthetic.main.activity_pulse_comment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PulseCommentActivity : BaseActivity(), OnPulseMoreListener {

    /**
     * Used as the className in every non-fatal exception log sent from this screen.
     */
    private var TAG: String? = PulseCommentActivity::class.simpleName
    /**
     * Id of the post whose comments are shown; it is set from the "feed_id" extra in onCreate
     * before any request or post uses it.
     */
    private lateinit var mFeedId: String
    private var mAdapter: FeedCommentAdapter? = null
    /**
     * Latest comment list from the server. Delete, report and unreport change it in place and then
     * call setData, so it must stay the same list the adapter was given.
     */
    private var mCommentFeedObjectList: ArrayList<FeedObject.Data>? = null
    /**
     * Both send-icon colors are resolved once in onCreate; the text watcher returns without
     * tinting while either is still null.
     */
    private var mEnableSendColor: Int? = null
    private var mDisableSendColor: Int? = null
    /**
     * Session data that supplies the credentials for the comment request and the theme colors.
     */
    private lateinit var mUserObject: UserObject
    /**
     * Local database row for the post, null until the background load assigns it. Posting and
     * deleting update its counters and save it.
     */
    private var mFeedObject: FeedTable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulse_comment)


        mFeedId = intent.getStringExtra("feed_id")
        mUserObject = UserObjectSerializer.getSerializedObject(this)

        mEnableSendColor = ContextCompat.getColor(this@PulseCommentActivity, R.color.colorBotSendBtnEnable)
        mDisableSendColor = ContextCompat.getColor(this@PulseCommentActivity, R.color.colorBotSendBtnDisable)

        // Loads the feed row off the main thread, and onCreate does not wait for it, so later code
        // must cope with mFeedObject still being null.
        GlobalScope.launch {

            mFeedObject = FeedTable.getFeed(mFeedId)


        }

        // Default spinner color; setColorTheme runs after this and replaces it with the theme's
        // nav bar color when one parses.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
        onClickViews()

        setColorTheme()

        // First load of the comments; the same call is reused for pull-to-refresh and after a
        // successful post.
        getCommentsApi()
        etMsg.addTextChangedListener(textWatcher)

        etMsg.inputType = InputType.TYPE_CLASS_TEXT
    }

    private fun getCommentsApi() {
        HTApplication.mApiServiceQuantum.getFeedComments(
            mFeedId,
            false,
            true,
            mUserObject.clientId,
            mUserObject.accessToken,
            HTApplication.mUserAgent,
            mUserObject.userRefId,
            mUserObject.orgRefId,
            "android"
        )
            .enqueue(object : Callback<CommentFeedObject> {
                // Both callbacks stop the refresh spinner, because this request may have been
                // started by a pull-to-refresh.
                override fun onFailure(call: Call<CommentFeedObject>, t: Throwable) {
                    swipeRefreshLayout.isRefreshing = false
                    // Failures are logged only while a network is available, so failures while
                    // offline are not reported.
                    if (HTUtils.isNetworkAvailable(this@PulseCommentActivity)) {
                        val exceptionsLogs = ExceptionLogsObject()
                        exceptionsLogs.reason = "onFailure"
                        exceptionsLogs.API = "api/voice/assign"
                        exceptionsLogs.className = TAG
                        exceptionsLogs.stackTrace = t
                        ExceptionLogs.nonFatalLogs(exceptionsLogs)
                    }
                }

                override fun onResponse(
                    call: Call<CommentFeedObject>,
                    response: Response<CommentFeedObject>
                ) {
                    swipeRefreshLayout.isRefreshing = false

                    val body = response.body()
                    // Null when the body or any nested level is missing; that null list is then
                    // passed on to setData.
                    mCommentFeedObjectList = body?.data?.comment?.list

                    // Runs before the status check, so an error response also replaces the shown
                    // list, for example a 500 with no body passes a null list.
                    setData()
                    val status = body?.status
                    // Logs when the HTTP code is not 2xx, or when a status is present and is not
                    // "success" ignoring case; "SUCCESS" is not logged, and a 2xx with no status
                    // is not logged.
                    if (!response.isSuccessful || (status != null && !status.equals("success", true))) {
                        val exceptionsLogs = ExceptionLogsObject()
                        exceptionsLogs.reason = "response null or status not success"
                        exceptionsLogs.API = "pulse"
                        exceptionsLogs.className = TAG
                        exceptionsLogs.failure_key = "response or status"
                        ExceptionLogs.nonFatalLogs(exceptionsLogs)
                    }
                }

            })
    }

    private fun onClickViews() {
        ivBack.setOnClickListener { finish() }
        ivSend.setOnClickListener {
            // Trimmed so that a message made only of spaces is treated as empty and nothing is
            // sent.
            val msg = etMsg.text?.toString()?.trim()
            if (!msg.isNullOrBlank()) {
                if (isNetWorkAvailable()) {


                    // A comment is posted as a feed item whose parent is this post and whose
                    // feedType is "comment".
                    val mPulsePost = PulsePost()
                    mPulsePost.parent = mFeedId
                    mPulsePost.title = msg
                    mPulsePost.feedType = "comment"
                    APIManager.postFeed(mPulsePost, object : DataManagerListener {
                        override fun onError(error: Any?) {
                            // Shows the server-down message by default and switches to the
                            // connection message if the network is gone when the error arrives.
                            var message = R.string.err_server_down
                            if (!HTUtils.isNetworkAvailable(this@PulseCommentActivity))
                                message = R.string.err_internet_connection
                            HTUtils.showAlertMessage(
                                this@PulseCommentActivity,
                                resources.getString(message)
                            )
                        }

                        override fun onSuccess(data: Any?) {
                            etMsg?.setText("")

                            // Adds one to the cached comment count, marks that the user has
                            // commented and saves the row, then reloads the full list from the
                            // server rather than inserting the new comment locally.
                            mFeedObject?.totalComments = if (mFeedObject != null) mFeedObject!!.totalComments + 1 else 1
                            mFeedObject?.myComments = true
                            mFeedObject?.save()
                            getCommentsApi()
                        }
                    })
                } else HTUtils.showToastMessage(this, resources.getString(R.string.err_internet_connection))

            }
        }
        swipeRefreshLayout.setOnRefreshListener {
            getCommentsApi()

        }

    }

    /**
     * Each color is parsed in its own try block, so a bad nav bar color such as "#12", which makes
     * Color.parseColor throw, still lets the item color be applied.
     */
    private fun setColorTheme() {
        mUserObject.theme.apply {
            try {
                if (null != navBarColor) {
                    //if navbar color available the set a custom color to navbar
                    val color = Color.parseColor(navBarColor)
                    toolbar?.setBackgroundColor(color)
                    swipeRefreshLayout.setColorSchemeColors(color)

                    HTUtils.setStatusBarColor(this@PulseCommentActivity, color)
                }
            } catch (e: Exception) {
                val exceptionsLogs = ExceptionLogsObject()
                exceptionsLogs.failure_key = "navbar color"
                exceptionsLogs.reason = "navbar color is not correct color value"
                exceptionsLogs.stackTrace = e
                exceptionsLogs.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionsLogs)
            }

            try {
                if (null != navBarItemColor) {
                    // if navbar item color is available then set a custom color to navbar
                    val color = Color.parseColor(navBarItemColor)
                    tvToolbar?.setTextColor(color)
                    ivBack?.setColorFilter(color)
                }
            } catch (e: Exception) {
                val exceptionsLogs = ExceptionLogsObject()
                exceptionsLogs.failure_key = "navbar item color"
                exceptionsLogs.reason = "navbar item color is not correct color value"
                exceptionsLogs.stackTrace = e
                exceptionsLogs.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionsLogs)
            }
        }
    }

    /**
     * Runs on the main dispatcher because it touches the adapter and the RecyclerView, while its
     * callers include network callbacks.
     */
    private fun setData() {

        GlobalScope.launch(Dispatchers.Main) {

            // The first call creates the adapter with the feed row, the list, the user and this
            // activity as its listener; later calls only pass the current list.
            if (null == mAdapter) {
                mAdapter = FeedCommentAdapter(
                    this@PulseCommentActivity,
                    mFeedObject,
                    mCommentFeedObjectList,
                    mUserObject,
                    this@PulseCommentActivity
                )
                val mLayoutManager = LinearLayoutManager(this@PulseCommentActivity)
                mLayoutManager.orientation = RecyclerView.VERTICAL
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = mLayoutManager
                recyclerView.adapter = mAdapter
            } else {
                mAdapter?.setData(mCommentFeedObjectList)
            }

            // The divider is added once; without this check every refresh would stack another
            // decoration.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                    FeedCommentDividerItemDecoration(this@PulseCommentActivity)
                )
            }

        }


    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Tints the send icon enabled for text with any non-blank character and disabled
        // otherwise, for example "   " gives the disabled color.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty() && !s.isBlank()) {
                ivSend?.setColorFilter(mEnableSendColor ?: return)
            } else {
                ivSend?.setColorFilter(mDisableSendColor ?: return)
            }
        }
    }


    /**
     * Deletes the comment on the server; on success it removes the first cached entry whose refid
     * matches ignoring case, lowers the saved comment count, clears myComments and redraws without
     * refetching.
     */
    override fun onDelete(refId: String) {


        APIManager.deleteFeed(refId, object : DataManagerListener {
            override fun onError(error: Any?) {
                var message = R.string.err_server_down
                if (!HTUtils.isNetworkAvailable(this@PulseCommentActivity))
                    message = R.string.err_internet_connection
                HTUtils.showAlertMessage(
                    this@PulseCommentActivity,
                    resources.getString(message)
                )
            }

            override fun onSuccess(data: Any?) {
                //remove from list
                val command =
                    mCommentFeedObjectList?.firstOrNull {
                        it.refid.equals(
                            refId,
                            true
                        )
                    }
                command?.let {
                    mCommentFeedObjectList?.remove(it)
                }


                mFeedObject?.totalComments = if (mFeedObject != null) mFeedObject!!.totalComments - 1 else 1
                mFeedObject?.myComments = false
                mFeedObject?.save()
                setData()
            }
        })

    }

    /**
     * Opens the delete confirmation dialog for the given comment id.
     */
    override fun onDeleteConfirm(refId: String) {
        val mFragment = PulseFeedDeleteDialogFragment.newInstance(refId)
        mFragment.show(supportFragmentManager, mFragment.tag)
    }

    /**
     * Sends a flag reaction with the given reason for the comment, then marks the local copy as
     * flagged and redraws without refetching.
     */
    override fun onReport(refId: String, reason: String) {
        //report
        APIManager.postReaction(
            refId,
            APIManager.Reaction.flag.toString(),
            reason,
            object : DataManagerListener {
                override fun onError(error: Any?) {
                    var message = R.string.err_server_down
                    if (!HTUtils.isNetworkAvailable(this@PulseCommentActivity))
                        message = R.string.err_internet_connection
                    HTUtils.showAlertMessage(
                        this@PulseCommentActivity,
                        resources.getString(message)
                    )
                }

                override fun onSuccess(data: Any?) {
                    HTUtils.showToastMessage(this@PulseCommentActivity, "Reported Successfully")

                    val feedData = mCommentFeedObjectList?.firstOrNull {
                        it.refid.equals(
                            refId,
                            true
                        )
                    }
                    // If no entry matches or my_actions is null, nothing changes, but setData
                    // still redraws.
                    feedData?.my_actions?.flag=true
                    setData()
                }
            })

    }

    /**
     * Opens the report dialog for the given comment id.
     */
    override fun onReportConfirm(refId: String) {
        val mFragment = PulseFeedReportDialogFragment.newInstance(refId)
        mFragment.show(supportFragmentManager, mFragment.tag)
    }

    /**
     * Removes the flag reaction from the comment, then clears the flag on the matching cached
     * entry and redraws, mirroring onReport.
     */
    override fun onUnreport(refId: String) {
        APIManager.deleteReaction(refId, APIManager.Reaction.flag.toString(), object :
            DataManagerListener {
            override fun onError(error: Any?) {
                var message = R.string.err_server_down
                if (!HTUtils.isNetworkAvailable(this@PulseCommentActivity))
                    message = R.string.err_internet_connection
                HTUtils.showAlertMessage(
                    this@PulseCommentActivity,
                    resources.getString(message)
                )
            }

            override fun onSuccess(data: Any?) {
                //revert boolean changes
                HTUtils.showToastMessage(this@PulseCommentActivity, "Unreported Successfully")

                val feedData = mCommentFeedObjectList?.firstOrNull {
                    it.refid.equals(
                        refId,
                        true
                    )
                }
                feedData?.my_actions?.flag=false
                setData()
            }
        })
    }

    /**
     * Opens the options sheet for one comment, passing the report, own-flag and delete flags
     * through unchanged.
     */
    override fun showMoreOptions(
        refId: String,
        isReport: Boolean,
        myFlag: Boolean,
        isDelete: Boolean
    ) {

        val mFragment = PulseMoreOptionsFragment.newInstance(
            refId,
            isReport, myFlag, isDelete
        )


        mFragment.show(supportFragmentManager, mFragment.tag)
    }


}
