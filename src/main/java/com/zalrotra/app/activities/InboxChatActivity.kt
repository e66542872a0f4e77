/*
 * Shows a one-to-one chat thread with the sender named in the intent, and keeps a local message
 * table, the server and a web socket in step. Start-up runs views, click handlers, theme and user
 * object, toolbar, then AllMessagesAsyncTask. Its first result builds the list and chains
 * LastMessagesAsyncTask, getMessagesApi and MessagesDbAsyncTask, which reloads through
 * AllMessagesAsyncTask. Sending goes from the send icon through AddMessageAsyncTask, which shows
 * an unsaved row at once, to postApi and then PostMessagesDbAsyncTask. mMessagesTableList,
 * mThreadId, mUserObject and isLastMessageSuccess are shared between the main thread and these
 * background tasks.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.InboxChatAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.ThreadMessageTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.MessageQuantumObject
import com.zalrotra.app.objects.PostMessageQuantumObject
import com.zalrotra.app.objects.PostMessageQuantumRequest
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.views.AvatarPlaceholder
import com.zalrotra.app.views.ChatStickyHeaderDivider

import java.io.File
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InboxChatActivity : BaseActivity() {

    /**
     * Used as the className in non-fatal logs and as the label in every analytics event.
     */
    private val TAG = InboxChatActivity::class.simpleName

    private var mIvBg: ImageView? = null
    private var mIvBack: ImageView? = null
    private var mIvSender: ImageView? = null
    private var mToolbar: Toolbar? = null
    private var mTvSenderName: TextView? = null
    private var mTvDateSticky: TextView? = null
    private var mSenderName: String? = null
    private var mSenderProfilePic: String? = null
    /**
     * The other party's ref id: it keys thread and message lookups, names the saved profile
     * picture file and is the only recipient of posted messages.
     */
    private var mSenderRefId: String? = null
    private var mEtMsg: EditText? = null
    private var mIvSend: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: InboxChatAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mUserObject: UserObject? = null
    /**
     * Set in initViews; the text watcher and PostMessagesDbAsyncTask unwrap both colors with !!,
     * so initViews must run before any text change.
     */
    private var mDisableSendColor: Int? = null
    private var mEnableSendColor: Int? = null
    /**
     * True while no send is in flight. The send click clears it and only
     * PostMessagesDbAsyncTask.onPostExecute sets it again; the watcher and the click both check
     * it, so one message is posted at a time.
     */
    private var isLastMessageSuccess = true
    /**
     * Messages shown in the list, replaced whole by each AllMessagesAsyncTask; the scroll
     * listeners and the section callback index into it by adapter position.
     */
    private var mMessagesTableList: MutableList<ThreadMessageTable>? = mutableListOf()
    private var mSectionItemDecoration: ChatStickyHeaderDivider? = null
    /**
     * Last completely visible adapter position, set when scroll state changes and set to the last
     * index after a load; the layout listener uses it to tell whether the user was at the end.
     */
    private var currentScrollPosition = 0
    private var mProgressBar: ProgressBar? = null
    /**
     * Starts as the intent's thread id and may be replaced during AllMessagesAsyncTask;
     * getMessagesApi, posted messages and saved rows use it.
     */
    private var mThreadId: String? = null
    /**
     * Open time, set on the first load only; onDestroy subtracts it from the close time to get the
     * time spent in the thread.
     */
    private var mStartTime: Long = 0
    /**
     * dd.MM.yyyy with a fixed US locale; gives the older-day header text and the day strings
     * compared in isSection.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /**
     * True while the sticky date label is slid in, so repeated slideDown or slideUp calls from
     * scroll events don't replay the animation.
     */
    private var isSlideDownCalled: Boolean = false

    private val textWatcher: TextWatcher = object : TextWatcher {

        @SuppressLint("ResourceAsColor")
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Enables the send tint only for text with a non-whitespace character while no send is
            // pending; e.g. "  " stays disabled because isBlank is true.
            if (s.isNotEmpty() && !s.isBlank() && isLastMessageSuccess) {
                // enable button color
                mIvSend?.setColorFilter(mEnableSendColor!!)
            } else {
                // disable button color
                mIvSend?.setColorFilter(mDisableSendColor!!)
            }

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox_chat)
        val intent = intent
        mSenderName = intent.getStringExtra("sender_name")
        mSenderProfilePic = intent.getStringExtra("sender_profile_pic")
        mSenderRefId = intent.getStringExtra("sender_refid")
        mThreadId = intent.getStringExtra("thread_refid")

        // Without a sender name or ref id there is nothing to key lookups on, so the screen closes
        // before any view or task is set up.
        if (mSenderName.isNullOrEmpty() || mSenderRefId.isNullOrEmpty()) {
            finish()
            return
        }
        // Order matters: views must exist before listeners and colors are applied, and
        // setColorTheme loads mUserObject, which setToolbarData and the list setup then read.
        initViews()
        clickViews()
        setColorTheme()
        setToolbarData()

        // Loads stored messages in the background; its result builds the list, which in turn
        // starts the server fetch.
        AllMessagesAsyncTask().execute()


    }

    /**
     * The back key and the toolbar back icon both close the screen through onBack.
     */
    override fun onBackPressed() {
        onBack()
    }

    /*
     init views
     */
    private fun initViews() {
        mProgressBar = findViewById(com.zalrotra.gfi.R.id.progressBar)
        mIvBg = findViewById(com.zalrotra.gfi.R.id.ivBg)
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack)
        mIvSender = findViewById(R.id.ivSender)
        mIvSend = findViewById(com.zalrotra.gfi.R.id.ivSend)
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar)
        mTvDateSticky = findViewById(R.id.tvDateSticky)
        mTvSenderName = findViewById(R.id.tvSenderName)
        mEtMsg = findViewById(com.zalrotra.gfi.R.id.etMsg)
        mRecyclerView = findViewById(com.zalrotra.gfi.R.id.recyclerView)
        // The send tints are read once here for later use by the text watcher and
        // PostMessagesDbAsyncTask.
        mEnableSendColor = resources.getColor(R.color.colorBotSendBtnEnable)
        mDisableSendColor = resources.getColor(R.color.colorBotSendBtnDisable)
        mToolbar?.isFocusable = true
        mEtMsg?.addTextChangedListener(textWatcher)
        // Typing stays off until setRecyclerView first builds the list and switches to
        // TYPE_CLASS_TEXT; a failed post switches it back to TYPE_NULL.
        mEtMsg?.inputType = InputType.TYPE_NULL
    }

    private fun clickViews() {

        mIvBack?.setOnClickListener { onBack()}

        // Sends only trimmed, non-blank text and only when no earlier send is pending. The flag is
        // cleared before the task starts, so a second tap can't post twice; with no network a
        // toast is shown and nothing else changes.
        mIvSend?.setOnClickListener {view->
            val msg = mEtMsg?.text?.toString()?.trim()
            if (!msg.isNullOrEmpty() && !msg.isBlank() && isLastMessageSuccess) {
                if(isNetWorkAvailable()){
                    mProgressBar?.visibility = View.VISIBLE
                    isLastMessageSuccess = false

                    // execute is called with no arguments, so the text reaches the task through
                    // its msg property.
                    AddMessageAsyncTask().apply {
                        this.msg = msg
                    }.execute()
                }else{
                    HTUtils.showToastMessage(this,resources.getString(R.string.err_internet_connection))
                }
            }
        }
    }

    private fun onBack() {
        finish()
    }

    /*
    set toolbar bg, sender name, sender image/text
     */
    private fun setToolbarData() {
        // set toolbar bg
        Glide.with(this)
                .load(R.drawable.chat_bg)
                .apply(RequestOptions().dontAnimate())
                .into(mIvBg!!)

        mTvSenderName?.text = mSenderName

        // set sender profile pic
        val drawable = AvatarPlaceholder(mSenderName, 40, true)
        // The AvatarPlaceholder drawable is the Glide placeholder, and the whole image when there
        // is no valid picture URL. A valid URL is loaded from a local file named after the sender
        // ref id if one exists, otherwise from the network; both paths crop the bitmap to a
        // circle.
        if (!mSenderProfilePic.isNullOrEmpty()) {
            // mPicSize holds the validator's boolean result for the URL.
            val mPicSize = HTApplication.getInstance().mImageUrlValidator.validate(mSenderProfilePic)

            if (mPicSize) {
                // first check profile exists or not
                val fileName = mSenderRefId
                val fileExtension = HTUtils.getImageExtension(mSenderProfilePic)
                val path = HTUtils.getProfileImageStoragePath(fileName, fileExtension)
                val url = HTUtils.getGlideUrl(mSenderProfilePic, mUserObject)
                val file = File(path)
                // No local copy yet: load from the network and queue a download, so a later visit
                // takes the file branch.
                if (!file.exists()) {
                    Glide.with(this)
                            .asBitmap()
                            .load(url)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(drawable)
                                    .dontAnimate()
                                    .centerCrop())
                            .into(object : BitmapImageViewTarget(mIvSender) {
                                // Wraps the decoded bitmap in a circular drawable instead of
                                // letting the target set it square.
                                override fun setResource(resource: Bitmap?) {
                                    val circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(resources, resource)
                                    circularBitmapDrawable.isCircular = true
                                    mIvSender?.setImageDrawable(circularBitmapDrawable)
                                }
                            })

                    // save sender profile pic to our local storage
                    if (HTApplication.getInstance().mImageUrlValidator.validate(mSenderProfilePic)) {
                        // Reuses the download row already stored for this URL and the
                        // profile_image type, or makes a new one; either way it is reset to not
                        // downloaded and saved before DownloadService is asked to fetch it.
                        val downloadObjectTable = DownloadObjectTable.getDownloadObject(mSenderProfilePic, "profile_image")
                                ?: DownloadObjectTable()
                        downloadObjectTable.name = mSenderRefId
                        downloadObjectTable.objectType = "profile_image"
                        downloadObjectTable.url = mSenderProfilePic
                        downloadObjectTable.isDownloaded = false
                        downloadObjectTable.extension = fileExtension
                        downloadObjectTable.save()

                        DownloadService.getInstance().download(downloadObjectTable, false, mUserObject, null)
                    }

                } else {
                    // File branch: DiskCacheStrategy.NONE, since the image is already on local
                    // storage.
                    Glide.with(this)
                            .asBitmap()
                            .load(file)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(drawable)
                                    .dontAnimate()
                                    .centerCrop())
                            .into(object : BitmapImageViewTarget(mIvSender) {
                                override fun setResource(resource: Bitmap?) {
                                    val circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(resources, resource)
                                    circularBitmapDrawable.isCircular = true
                                    mIvSender?.setImageDrawable(circularBitmapDrawable)
                                }
                            })
                }
            } else {
                // The validator rejected the URL, so only the placeholder is shown.
                Glide.with(this)
                        .load(drawable)
                        .apply(RequestOptions()
                                .dontAnimate()
                                .centerCrop())
                        .into(mIvSender!!)
            }
        } else {
            Glide.with(this)
                    .load(drawable)
                    .apply(RequestOptions()
                            .dontAnimate()
                            .centerCrop())
                    .into(mIvSender!!)
        }

    }

    /*
     set ui colors
      */
    private fun setColorTheme() {
        // The send icon starts with this tint until the text watcher first runs.
        val msgColor = ContextCompat.getColor(this, R.color.colorIvSendDisable)
        mIvSend?.setColorFilter(msgColor)

        // mUserObject is loaded here; when it is null the theme steps are skipped, while
        // setRecyclerView and AllMessagesAsyncTask later unwrap it with !!.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        if (mUserObject == null) return

        val customTheme = mUserObject!!.theme

        // navBarColor is used for toolbar color
        try {
            // Color.parseColor throws IllegalArgumentException on a string it can't parse, e.g.
            // "blue1"; the catch logs a non-fatal report and the toolbar keeps its layout color.
            if (customTheme.navBarColor != null) {
                val navBarColor = Color.parseColor(customTheme.navBarColor)
                mToolbar?.setBackgroundColor(navBarColor)
                HTUtils.setStatusBarColor(this, navBarColor)
            }
        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar color"
            exceptionLogsObject.reason = "navbar color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }


        /* navBarItemColor is used for toolbar-sender text,
            back icon and progress bar color
         */
        // navBarItemColor is used for toolbar icon and text
        try {
            // Same guard for the item color, which tints the sender name, the back icon and the
            // progress spinner with SRC_IN.
            if (customTheme.navBarItemColor != null) {
                val navBarItemColor = Color.parseColor(customTheme.navBarItemColor)
                mTvSenderName?.setTextColor(navBarItemColor)
                mIvBack?.setColorFilter(navBarItemColor)
                mProgressBar?.indeterminateDrawable?.setColorFilter(navBarItemColor, PorterDuff.Mode.SRC_IN)
            }
        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar item color"
            exceptionLogsObject.reason = "navbar item color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }

    }

    /*
    set up recyclerview, scroll position at last message.
     */
    private fun setRecyclerView() {
        // The first call builds the adapter, listeners and the server fetch; later calls only hand
        // the reloaded list to the adapter and hide the progress bar that getMessagesApi showed.
        if (mAdapter == null) {
            val userRefId = mUserObject!!.userRefId
            mAdapter = InboxChatAdapter(this, userRefId, mMessagesTableList)
            mLinearLayoutManager = LinearLayoutManager(this)
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.layoutManager = mLinearLayoutManager
            mRecyclerView?.adapter = mAdapter
            // Typing is enabled only once the list exists.
            mEtMsg?.inputType = InputType.TYPE_CLASS_TEXT

            val onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Stored for the layout listener; NO_POSITION (-1) is kept as is when no item
                    // is fully shown.
                    currentScrollPosition = mLinearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                    // First item at least partly visible, or -1 on an empty list, which the check
                    // below skips.
                    val firstCompletelyVisibleItemPosition = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (firstCompletelyVisibleItemPosition >= 0) {
                        val cal: Calendar = Calendar.getInstance()
                        cal.timeInMillis = mMessagesTableList!!.get(firstCompletelyVisibleItemPosition).timestamp
                        val date = dayIndex(cal)
                        val todayDate = dayIndex(Calendar.getInstance())

                        // Slides the sticky label out once scrolling stops, or at any state while
                        // the top item is from today.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE || todayDate == date) {
                            slideUp()
                        }
                    }
                }

                @SuppressLint("ResourceAsColor")
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // While the list moves, the sticky label shows the top visible item's day and
                    // slides in; when idle or on today's messages it slides out. E.g. a fling with
                    // a message from yesterday at the top sets the yesterday string and calls
                    // slideDown.
                    val firstCompletelyVisibleItemPosition = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (firstCompletelyVisibleItemPosition >= 0) {
                        val cal: Calendar = Calendar.getInstance()
                        cal.timeInMillis = mMessagesTableList!!.get(firstCompletelyVisibleItemPosition).timestamp
                        var header = ""
                        val date = dayIndex(cal)
                        val todayDate = dayIndex(Calendar.getInstance())
                        // Today means the same calendar day, and Yesterday means the day before.
                        // Any older day gives the dd.MM.yyyy text.
                        if (todayDate == date) header = resources.getString(R.string.today)
                        else if (todayDate - date == 1) header = resources.getString(R.string.yesterday)
                        else header = dateFormat.format(cal.time)
                        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && todayDate != date) {
                            mTvDateSticky?.text = header
                            slideDown()
                        } else {
                            slideUp()
                        }
                    }
                }
            }
            mRecyclerView?.addOnScrollListener(onScrollListener)

            val onLayoutChange = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                    // keyboard opened while the last message is visible: keep the last message in view
                    if (bottom < oldBottom) {
                        // Acts only when the last fully visible item was the final message; the
                        // scroll is posted 100 ms later, after the resize has been laid out.
                        if (mMessagesTableList != null && currentScrollPosition == mMessagesTableList!!.size - 1) {
                            mRecyclerView?.postDelayed(object : Runnable {
                                override fun run() {
                                    mRecyclerView?.scrollToPosition(mMessagesTableList!!.size - 1)
                                }
                            }, 100)
                        }
                    }
                }
            }
            mRecyclerView?.addOnLayoutChangeListener(onLayoutChange)


            // Opens at the newest message and records it as the current position, so the keyboard
            // listener keeps it in view.
            if (!mMessagesTableList.isNullOrEmpty()) {
                // scroll recylerview to particular index position
                currentScrollPosition = mMessagesTableList!!.size - 1
                mRecyclerView?.scrollToPosition(mMessagesTableList!!.size - 1)
            }
            // get last message timestamp
            LastMessagesAsyncTask().execute()
        } else {
            // An empty reload leaves the adapter's list unchanged.
            if (!mMessagesTableList.isNullOrEmpty()) {
                currentScrollPosition = mMessagesTableList!!.size - 1
                mAdapter?.setList(mMessagesTableList)
            }
            mProgressBar?.visibility = View.GONE
        }

        // The section decoration is rebuilt on every load because its callback captures the
        // current list object; the old one is removed first so headers aren't drawn twice.
        if (!mMessagesTableList.isNullOrEmpty()) {
            // if some messages are available, scroll to last message
            mRecyclerView?.scrollToPosition(mMessagesTableList!!.size - 1)

            if (mSectionItemDecoration != null) {
                mRecyclerView?.removeItemDecoration(mSectionItemDecoration!!)
            }

            // Header height in pixels from the fourtydp dimension.
            val sectionHeight = resources.getDimensionPixelSize(R.dimen.fourtydp);
            val sectionCallback: ChatStickyHeaderDivider.SectionCallback = getSectionCallback(mMessagesTableList!!)
            mSectionItemDecoration = ChatStickyHeaderDivider(sectionHeight, false, sectionCallback)
            mRecyclerView?.addItemDecoration(mSectionItemDecoration!!)
        }

    }

    /*
     get messages of the thread from server
     */
    private fun getMessagesApi(mLastMsgTimeStamp: Long, condition: String) {
        // Fetches the thread's messages with the user's credentials. When messages arrive the
        // progress bar stays visible, because the reload through AllMessagesAsyncTask hides it in
        // setRecyclerView; every other outcome hides it here.
        if(isNetWorkAvailable()){
            mProgressBar?.visibility = View.VISIBLE
            val call: Call<MessageQuantumObject> = HTApplication.mApiServiceQuantum.getMessages(
                    mThreadId,
                    "android",
                    0,
                    mUserObject?.clientId,
                    mUserObject?.accessToken,
                    HTApplication.mUserAgent,
                    mUserObject?.userRefId,
                    mUserObject?.orgRefId,
                    "android")

            call.enqueue(object : Callback<MessageQuantumObject> {
                override fun onFailure(call: Call<MessageQuantumObject>, t: Throwable) {
                    mProgressBar?.visibility = View.GONE
                    // Failures are reported only while the device still has a connection, so
                    // offline drops are not logged.
                    if (HTUtils.isNetworkAvailable(this@InboxChatActivity)) {
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "onFailure"
                        exceptionLogsObject.API = "/api/v1/threads/?thread_id"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = t.message
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }

                override fun onResponse(call: Call<MessageQuantumObject>, response: Response<MessageQuantumObject>) {
                    if (response.isSuccessful && response.body() != null) {
                        val messageObject = response.body()
                        // The status is compared ignoring case, so "SUCCESS" is accepted as well.
                        if (messageObject?.status != null && messageObject.status.equals("success", ignoreCase = true)) {
                            // check data is > 0
                            val messages = messageObject.data.messages
                            if (messages != null && messages.size > 0) {

                                // Saving runs off the main thread; when it completes the list is
                                // reloaded from the database.
                                MessagesDbAsyncTask().apply {
                                    this.messageList = messages
                                }.execute()
                            } else {
                                mProgressBar?.visibility = View.GONE
                            }
                        } else {
                            mProgressBar?.visibility = View.GONE
                            val exceptionLogsObject = ExceptionLogsObject()
                            exceptionLogsObject.reason = "status is null or not success"
                            exceptionLogsObject.API = "/api/v1/threads/?thread_id"
                            exceptionLogsObject.className = TAG
                            exceptionLogsObject.failure_key = "status"
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        }
                    } else {
                        mProgressBar?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "/api/v1/threads/?thread_id"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }

            })
        }else{
            mProgressBar?.visibility = View.GONE
        }
    }

    // local calendar day number of the calendar's time
    private fun dayIndex(cal: Calendar): Int {
        // Shifts UTC millis by the zone and daylight offsets, then divides by one day of 86400000
        // ms. E.g. at UTC+2 with no DST, 169200000 ms (23:00 UTC on day 1) becomes 176400000, and
        // integer division gives day 2, the local date. Two times share an index only on the same
        // local calendar day.
        return ((cal.timeInMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000L).toInt()
    }

    // date sticky header section
    private fun getSectionCallback(messageList: List<ThreadMessageTable>): ChatStickyHeaderDivider.SectionCallback {
        return object : ChatStickyHeaderDivider.SectionCallback {

            /**
             * Position 0 always starts a section; any other position starts one when its
             * dd.MM.yyyy text differs from the previous message's, e.g. two messages an hour apart
             * on either side of local midnight.
             */
            override fun isSection(position: Int): Boolean {
                var mPresentQuestion = false
                if (position == 0) {
                    return true
                }
                // current date
                val stamp = Timestamp(messageList.get(position).timestamp)
                val date = Date(stamp.time)
                val currentDate: String = dateFormat.format(date)


                // past date
                val stampPast = Timestamp(messageList.get(position - 1).timestamp)
                val datePast = Date(stampPast.time)
                val pastFormattedDate: String = dateFormat.format(datePast);

                if (currentDate.compareTo(pastFormattedDate) == 0) {
                    mPresentQuestion = false
                } else {
                    mPresentQuestion = true
                }
                return mPresentQuestion
            }

            /**
             * Same rule as the sticky label: with a today index of 19500, a message at 19500 gives
             * the today string, 19499 the yesterday string and 19498 the dd.MM.yyyy text.
             */
            override fun getSectionHeader(position: Int): CharSequence {
                val cal: Calendar = Calendar.getInstance()
                cal.timeInMillis = messageList.get(position).timestamp
                var header = ""
                val date = dayIndex(cal)
                val todayDate = dayIndex(Calendar.getInstance())
                if (todayDate == date) header = resources.getString(R.string.today)
                else if (todayDate - date == 1) header = resources.getString(R.string.yesterday)
                else header = dateFormat.format(cal.time)
                return header
            }

        }
    }

    /*
    post message to server
     */
    private fun postApi(str: String, threadMessageTable: ThreadMessageTable) {

        // The row passed in is already in the adapter with the sending marker; this clears the
        // input, scrolls to that row and posts the text to the sender ref id as the only
        // recipient.
        mProgressBar?.visibility = View.VISIBLE
        mEtMsg?.setText("")

        // scroll to last
        mRecyclerView?.scrollToPosition(mAdapter!!.itemCount - 1)

        val toRefIds = arrayOf(mSenderRefId)

        // get current timestamp
        val timeStamp = HTUtils.getTimeStamp()

        // scheduled carries the client's current timestamp, and source is the literal "manual".
        val message = PostMessageQuantumRequest.Message()
        message.body = str
        message.thread = mThreadId
        message.scheduled = timeStamp
        message.source = "manual"

        val postMessageQuantumRequest = PostMessageQuantumRequest(
                toRefIds, message)

        val postMessageQuantumObjectCall: Call<PostMessageQuantumObject> = HTApplication.mApiServiceQuantum.postMessage(
                postMessageQuantumRequest,
                mUserObject?.clientId,
                mUserObject?.accessToken,
                HTApplication.mUserAgent,
                mUserObject?.userRefId,
                mUserObject?.orgRefId,
                "android")

        // Each failure path marks the row msg_not_sent and refreshes the adapter so it shows as
        // unsent, hides the progress bar and sets the input to TYPE_NULL.
        postMessageQuantumObjectCall.enqueue(object : Callback<PostMessageQuantumObject> {
            override fun onFailure(call: Call<PostMessageQuantumObject>, t: Throwable) {
                mProgressBar?.visibility = View.GONE

                mEtMsg?.inputType = android.text.InputType.TYPE_NULL

                // mark message as not sent in list
                threadMessageTable.message_refid = "msg_not_sent"
                mAdapter?.notifyDataSetChanged()

                if (HTUtils.isNetworkAvailable(this@InboxChatActivity)) {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "/api/v1/messages/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.failure_key = t.message
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                }
            }

            override fun onResponse(call: Call<PostMessageQuantumObject>, response: Response<PostMessageQuantumObject>) {

                if (response.isSuccessful && response.body() != null) {
                    // save message in to db
                    val postMessageQuantumObject: PostMessageQuantumObject? = response.body()
                    // Needs a success status and a data object; the server's time and data id
                    // become the row's timestamp and message ref id.
                    if (postMessageQuantumObject?.status != null && postMessageQuantumObject.status.equals("success", ignoreCase = true)
                            && postMessageQuantumObject.data != null) {

                        PostMessagesDbAsyncTask().apply {
                            this.body = str
                            this.threadMessageTable = threadMessageTable
                            this.timestamp = postMessageQuantumObject.time
                            this.refid = postMessageQuantumObject.data.id
                        }.execute()
                    } else {
                        // mark message as not sent in list
                        mEtMsg?.inputType = android.text.InputType.TYPE_NULL
                        mProgressBar?.visibility = View.GONE
                        threadMessageTable.message_refid = "msg_not_sent"
                        mAdapter?.notifyDataSetChanged()

                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status is null or not success"
                        exceptionLogsObject.API = "/api/v1/messages/"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "status"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                } else {

                    // mark message as not sent in list
                    mEtMsg?.inputType = android.text.InputType.TYPE_NULL
                    mProgressBar?.visibility = View.GONE
                    threadMessageTable.message_refid = "msg_not_sent"
                    mAdapter?.notifyDataSetChanged()

                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "/api/v1/messages/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.failure_key = "response"
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                }
            }
        })

    }

    /*
      save post message in to local db
       */
    @SuppressLint("StaticFieldLeak")
    private inner class PostMessagesDbAsyncTask internal constructor() : AsyncTask<String, String, String>() {

        /**
         * Filled by postApi before execute: the sent text, the server id, the row the adapter
         * shows and the server time.
         */
        internal var body: String? = null
        internal var refid: String? = null
        internal lateinit var threadMessageTable: ThreadMessageTable
        internal var timestamp: Long = 0

        override fun doInBackground(vararg strings: String): String? {

            // Fills in the same row object the adapter holds, so notifyDataSetChanged in
            // onPostExecute redraws it with the server id instead of the sending marker.
            threadMessageTable.thread_id = mThreadId
            threadMessageTable.message_refid = refid
            threadMessageTable.from_refid = mUserObject?.userRefId
            threadMessageTable.is_read = true
            threadMessageTable.from_name = mUserObject?.userName
            threadMessageTable.from_profile_pic = mUserObject?.profilePic
            threadMessageTable.to_refid = mSenderRefId
            threadMessageTable.timestamp = timestamp
            threadMessageTable.read_timestamp = timestamp
            threadMessageTable.body = body
            // Saved with sync_status "false" and then pushed at once over the web socket.
            threadMessageTable.sync_status = "false"
            threadMessageTable.save()
            if (mMessagesTableList == null) mMessagesTableList = mutableListOf()
            WebSocketManager.sendInboxMessage(arrayListOf(threadMessageTable), null)

            // update thread table values
            val threadInboxTable = ThreadInboxTable.getThread(mSenderRefId);
            // The thread row's preview text and time follow the sent message when the row exists.
            if (threadInboxTable != null) {
                threadInboxTable.body = body;
                threadInboxTable.timestamp = timestamp;
                threadInboxTable.save();
            }
            return null
        }

        override fun onPostExecute(aVoid: String?) {
            // Re-enables sending; the tint is recomputed here because no text change fires the
            // watcher at this point.
            isLastMessageSuccess = true
            mProgressBar?.visibility = View.GONE
            mAdapter?.notifyDataSetChanged()
            mEtMsg?.inputType = InputType.TYPE_CLASS_TEXT

            if (mEtMsg!!.text.isNotEmpty() && !mEtMsg!!.text.isBlank() && isLastMessageSuccess) {
                // enable button color
                mIvSend?.setColorFilter(mEnableSendColor!!)
            } else {
                // disable button color
                mIvSend?.setColorFilter(mDisableSendColor!!)
            }

            super.onPostExecute(aVoid)
        }
    }

    /*
    save messages from server in to local db
     */
    @SuppressLint("StaticFieldLeak")
    private inner class MessagesDbAsyncTask internal constructor() : AsyncTask<String, String, String>() {
        /**
         * Set by getMessagesApi before execute.
         */
        internal var messageList: List<MessageQuantumObject.Message> = mutableListOf()
        override fun doInBackground(vararg strings: String): String? {
            // Upserts each server message by ref id, skipping any without a thread or ref id, or
            // whose sender lacks a name or ref id. New rows start with sync_status "false";
            // existing rows keep theirs.
            for (message in messageList) {
                if (!message.thread.isNullOrEmpty() && !message.refid.isNullOrEmpty()) {
                    var threadMessageTable = ThreadMessageTable.getMessage(message.refid)

                    if (threadMessageTable == null) {
                        threadMessageTable = ThreadMessageTable()
                        threadMessageTable.sync_status = "false"
                    }

                    threadMessageTable.body = message.body
                    threadMessageTable.timestamp = message.timestamp

                    threadMessageTable.message_refid = message.refid
                    threadMessageTable.thread_id = message.thread

                    val mFrom = message.sender
                    if (mFrom != null) {
                        if (!mFrom.name.isNullOrEmpty() &&
                                !mFrom.refid.isNullOrEmpty()) {

                            // Direction comes from the sender, compared case-sensitively: a
                            // message from the current user goes to the other party, any other
                            // goes to the current user.
                            if (message.sender.refid.equals(mUserObject?.userRefId, ignoreCase = false)) {
                                threadMessageTable.to_refid = mSenderRefId
                            } else {
                                threadMessageTable.to_refid = mUserObject?.userRefId
                            }

                            threadMessageTable.from_name = message.sender.name.trim()
                            threadMessageTable.from_refid = mFrom.refid
                            threadMessageTable.from_profile_pic = mFrom.dp
                            threadMessageTable.save()
                        }
                    }
                }
            }

            return null
        }

        /**
         * The reload runs after the adapter exists, so AllMessagesAsyncTask takes its
         * non-first-load path and setRecyclerView only refreshes the list.
         */
        override fun onPostExecute(aVoid: String?) {
            // get all messages from db
            AllMessagesAsyncTask().execute()

            super.onPostExecute(aVoid)
        }
    }


    /*
      get last message timestamp
       */
    @SuppressLint("StaticFieldLeak")
    private inner class LastMessagesAsyncTask internal constructor() : AsyncTask<String, String, String>() {

        private var lastMessage: ThreadMessageTable? = null

        override fun doInBackground(vararg strings: String): String? {
            // Newest stored message for this sender, or null when nothing is stored yet.
            lastMessage = ThreadMessageTable.getLastMessage(mSenderRefId)
            return null
        }

        override fun onPostExecute(aVoid: String?) {
            // if a last message exists the condition is "after", otherwise "before"
            val mTimeStamp = if (lastMessage != null) lastMessage!!.timestamp else HTUtils.getTimeStamp()
            val condition = if (lastMessage != null) "after" else "before"

            getMessagesApi(mTimeStamp, condition)

            super.onPostExecute(aVoid)
        }
    }


    /*
    get all messages from db, update thread details and sync unsynced data
     */
    @SuppressLint("StaticFieldLeak")
    private inner class AllMessagesAsyncTask internal constructor() : AsyncTask<String, String, String>() {
        /**
         * Read when the task is constructed on the main thread: true only for the task started in
         * onCreate, because setRecyclerView creates the adapter before any later task is made.
         * This limits the view count, start time and access log to one update per screen open.
         */
        private val isFirstLoad = mAdapter == null
        private var loadedList: MutableList<ThreadMessageTable>? = null

        override fun doInBackground(vararg strings: String): String? {

            ThreadMessageTable.updateReadStatus(mSenderRefId);

            // update thread details in thread table
            val threadInboxTable = ThreadInboxTable.getThread(mSenderRefId);

            // mStartTime is set once per screen open.
            if (isFirstLoad) mStartTime = HTUtils.getTimeStamp()

            val lastMessage = ThreadMessageTable.getLastAnyMessage(mSenderRefId)
            // The intent thread id is replaced by the newest message's thread id, or else by the
            // thread row's. If neither exists, the intent thread id is kept.
            mThreadId = lastMessage?.thread_id ?: threadInboxTable?.thread_id ?: mThreadId

            // The thread preview follows the newest stored message.
            if (lastMessage != null && threadInboxTable != null) {
                threadInboxTable.timestamp = lastMessage.timestamp
                threadInboxTable.body = lastMessage.body
            }
            if (threadInboxTable != null) {
                val views = threadInboxTable.views
                if (isFirstLoad) threadInboxTable.views = (views + 1)

                // Takes this thread's unread count off the user's total and persists the user
                // object only when both are positive; e.g. a total of 5 and a thread count of 2
                // leave 3.
                if (mUserObject?.unreadInboxCount!! > 0 && threadInboxTable.unread_count > 0) {
                    mUserObject?.unreadInboxCount = mUserObject?.unreadInboxCount!! - threadInboxTable.unread_count
                    UserObjectSerializer.serializeObject(this@InboxChatActivity, mUserObject);
                }

                threadInboxTable.unread_count = 0
                threadInboxTable.sync_status = "false"

                // The open time is appended as one more entry, or becomes the only entry when the
                // field is empty; the new value is stored only on the first load.
                var tempStr = threadInboxTable.accessed_times
                tempStr = if (tempStr == null || tempStr.length == 0) {
                    mStartTime.toString()
                } else {
                    HTUtils.convertArrayToString(HTUtils.convertStringToArray(tempStr) + mStartTime.toString())
                }

                if (isFirstLoad) threadInboxTable.accessed_times = tempStr

                threadInboxTable.save()
            }

            // now get all messages
            loadedList = ThreadMessageTable.getMessages(mSenderRefId)

            // check sync list is available or not if available then send syncing to server
            // socket send
            val messages = ThreadMessageTable.getUnsyncList(mSenderRefId)
            // Unsynced messages and the thread row are sent over the web socket whenever either
            // exists.
            if ((messages != null && messages.size > 0) || threadInboxTable != null) {
                WebSocketManager.sendInboxMessage(messages, arrayListOf(threadInboxTable))
            }


            return null
        }

        override fun onPostExecute(aVoid: String?) {
            // set recylerview
            mMessagesTableList = loadedList
            setRecyclerView()

            super.onPostExecute(aVoid)
        }
    }

    /*
   add message to local db
    */
    @SuppressLint("StaticFieldLeak")
    private inner class AddMessageAsyncTask internal constructor() : AsyncTask<String, String, String>() {

        internal var msg: String? = null
        internal var threadMessageTable: ThreadMessageTable? = null

        override fun doInBackground(vararg strings: String): String? {
            // Builds an unsaved row marked msg_is_sending with the current time; a successful post
            // fills it in, and a failed one marks it msg_not_sent.
            threadMessageTable = ThreadMessageTable()
            threadMessageTable?.thread_id = mThreadId
            threadMessageTable!!.timestamp = (HTUtils.getTimeStamp())
            threadMessageTable!!.message_refid = "msg_is_sending"
            threadMessageTable!!.from_refid = mUserObject?.userRefId
            threadMessageTable!!.from_name = mUserObject?.userName
            threadMessageTable!!.from_profile_pic = (mUserObject?.profilePic)
            threadMessageTable!!.to_refid = mSenderRefId
            threadMessageTable!!.body = msg

            return null
        }

        override fun onPostExecute(aVoid: String?) {

            // The row is shown before the network call, so the message appears at once.
            mAdapter?.add(threadMessageTable!!)

            // call post message api to post message into server
            postApi(msg!!, threadMessageTable!!)

            super.onPostExecute(aVoid)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle step logs an analytics event tagged with TAG.
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Time spent is the close time minus mStartTime from the first load, e.g. 90000 ms for a
        // 90 second visit; it is stored against this sender's thread.
        val endTime = HTUtils.getTimeStamp()

        // total time spend
        val totalSpendTime = endTime - mStartTime
        ThreadInboxTable.updateTotalTime(mSenderRefId, totalSpendTime);

        // check sync list is available or not if available then send syncing to server
        // socket send
        val messages = ThreadInboxTable.getUnsyncList()
        // Unsynced thread rows are fetched with no sender filter and sent over the web socket.
        if (messages != null && messages.size > 0) {
            WebSocketManager.sendInboxMessage(null, messages)
        }

    }

    /**
     * Slides the sticky label in from above over 100 ms, starting at its height plus the margin5dp
     * dimension; e.g. a 60 px label with a 10 px margin starts at -70. fillAfter keeps it at the
     * end position.
     */
    fun slideDown() {
        if (!isSlideDownCalled) {
            isSlideDownCalled = true
            mTvDateSticky?.visibility = View.VISIBLE
            val y = -mTvDateSticky!!.height.toFloat() - resources.getDimension(R.dimen.margin5dp)
            val animate = TranslateAnimation(0f, 0f, y, 0f)
            animate.duration = 100
            animate.fillAfter = true
            mTvDateSticky?.startAnimation(animate)
        }
    }

    /**
     * Slides the label back up by the same offset over 500 ms; it stays VISIBLE but is held
     * off-position by fillAfter.
     */
    fun slideUp() {
        if (isSlideDownCalled) {
            isSlideDownCalled = false
            val y = -mTvDateSticky!!.height.toFloat() - resources.getDimension(R.dimen.margin5dp)
            val animate = TranslateAnimation(0f, 0f, 0f, y)
            animate.duration = 500
            animate.fillAfter = true
            mTvDateSticky?.startAnimation(animate)
        }
    }
}
