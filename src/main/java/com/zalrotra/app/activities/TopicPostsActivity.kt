/*
 * Shows one topic's posts as a chat-style list, sends new text or link posts over the shared
 * websocket, and lets the user select and delete their own posts. onCreate reads the topic extras
 * and runs onClick only when the socket is connected; onClick starts two GlobalScope jobs on the
 * socket manager's connection and message channels, applies the theme, and runs staged toolbar
 * animations that end by loading posts from the local table and then paging them from the API by
 * cursor. Incoming socket messages for this topic edit mPostsList in place on the main thread,
 * while messages for other topics only raise that topic's unread count. mPostsList and
 * multiselect_list are shared by the UI callbacks, the coroutines and the adapter, which receives
 * both through setListSelectedList after every change.
 */
package com.zalrotra.app.activities

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import buffers.PostsOuterClass
import buffers.Socket
import com.github.guepardoapps.kulid.ULID
import com.zalrotra.app.R
import com.zalrotra.app.adapters.TopicPostsAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.TopicPostTable
import com.zalrotra.app.dbmodels.TopicTable
import com.zalrotra.app.dialogs.NoInternetBottomSheetFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnClickSimpleListener
import com.zalrotra.app.listeners.OnTopicItemClickListener
import com.zalrotra.app.objects.PostsCursorObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.TopicsData
import com.zalrotra.app.utils.AnimUtils
import com.zalrotra.app.utils.Connection
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Kind
import com.zalrotra.app.utils.PingWebSocketManager
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.PostStickyHeaderDivider
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_topic_posts.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TopicPostsActivity: BaseActivity(), OnTopicItemClickListener, OnClickSimpleListener {

    /**
     * Posts in display order, with the newest last. Adapter positions index straight into this
     * list. It is replaced wholesale by getTopicPostsData and edited in place by sends, socket
     * updates and deletes.
     */
    private var mPostsList: MutableList<TopicPostTable>? = ArrayList()
    private var mAdapter: TopicPostsAdapter? = null
    /**
     * Kept so updateSection can remove the previous header decoration before adding a new one;
     * otherwise headers would be drawn once per added decoration.
     */
    private var mSectionItemDecoration: PostStickyHeaderDivider? = null
    /**
     * Last completely visible adapter position, used to decide whether new content should pull the
     * list down to the bottom.
     */
    private var mCurrentScrollPosition: Int = 0
    private lateinit var mTopicId: String
    private var mTopicName: String? = null
    private var mTopicPurpose: String? = null
    /**
     * Paging cursor sent to the posts API. It starts from the "cursor" extra and is replaced by
     * each response's cursor, falling back to 0.
     */
    private var mTopicCursor: Long = 0
    private var isMultiSelect = false
    /**
     * Posts currently selected for deletion; it is only non-empty while isMultiSelect is true.
     */
    private var multiselect_list: ArrayList<TopicPostTable> = ArrayList()
    private lateinit var mUserRefId: String

    /**
     * Both jobs are created in onClick and cancelled in onDestroy.
     */
    private lateinit var mConnectionListener: Job
    private lateinit var mMessageListener: Job

    /**
     * Day-level key used both to split sections and to label headers. Day boundaries follow the
     * device's default time zone.
     */
    private val mDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /**
     * Sets up the screen once the socket is usable. mUserRefId is set before the listeners and the
     * adapter start using it for ownership checks. The send button stays disabled until
     * textWatcher sees non-blank text. setColorTheme dereferences the serialized user with !!, so
     * a missing user object throws after the listeners have already started.
     */
    override fun onClick() {
        val serializedObject = UserObjectSerializer.getSerializedObject(this)
        mUserRefId = serializedObject?.userRefId ?: ""
        socketConnection(PingWebSocketManager.isConnected())
        ivSend.isEnabled = false
        mMessageListener = listenMessages()
        mConnectionListener = listenConnection()
        onClickViews()
        setColorTheme(serializedObject!!)
        setToolbar()
    }

    /**
     * In multi-select mode, a tap on one of the user's own posts toggles its selection. Any other
     * tap opens the post's URL in custom tabs, but only for LINK posts that have a non-empty link.
     */
    override fun onTopicItemClick(position: Int) {
        val table = mPostsList?.get(position)
        if(isMultiSelect && table != null && table.user != null && table.user.equals(mUserRefId, true)) {
            multi_select(position)
        } else {
            if (table != null && !table.kind.isNullOrEmpty() && table.kind.equals(Kind.LINK.toString(), true) && !table.link.isNullOrEmpty()) {
                HTUtils.gotoCustomTabs(this, mPostsList?.get(position)?.link, "")
            }
        }
    }

    /**
     * A long press only reacts to posts whose user matches mUserRefId, ignoring case. It starts a
     * fresh selection when not already selecting, so the first long press both enters the mode and
     * selects that post.
     */
    override fun onTopicItemLongClick(position: Int) {
        val table = mPostsList?.get(position)
        if (table != null && table.user != null && table.user.equals(mUserRefId, true)) {
            if(!isMultiSelect) {
                multiselect_list = ArrayList()
                isMultiSelect = true
            }
            multi_select(position)
        }
    }

    /**
     * Staggered startup on the main looper. At 300 ms the intro text is measured and the space
     * view is animated from 1sdp to that height. At 450 and 500 ms the shapes expand and the intro
     * appears. At 700 ms the cached posts are shown, and at 1200 ms the API fetch starts.
     */
    private fun setToolbar() {
        tvTopic.text = mTopicName
        tvTopicIntro.text = mTopicPurpose
        Handler().postDelayed({
            val viewTreeObserver = tvTopicIntro.viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so that later layout passes do not restart
                    // the height animation.
                    tvTopicIntro.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val targetHeight = tvTopicIntro.measuredHeight
                    val startHeight = resources.getDimension(R.dimen._1sdp).toInt()
                    AnimUtils.slideAnimator(startHeight, targetHeight, space, 300).start()
                }
            })
        }, 300)
        Handler().postDelayed({
            AnimUtils.expand(ivShape1)
        }, 450)
        Handler().postDelayed({
            vToolbarDummy.visibility = View.VISIBLE
            AnimUtils.expand(ivShape2)
            tvTopicIntro.visibility = View.VISIBLE
        }, 500)
        Handler().postDelayed({
            getTopicPostsData()
        }, 700)
        Handler().postDelayed({
            getTopicPosts()
        }, 1200)
    }

    /**
     * Toggles one post using the list's equality check. While any post is selected, the title
     * shows the selection count; when the last one is unselected, the normal title returns and
     * multi-select mode ends.
     */
    fun multi_select(position: Int) {
        val post = mPostsList?.get(position) ?: return
        if (multiselect_list.contains(post)) multiselect_list.remove(post) else multiselect_list.add(post)
        if (multiselect_list.size > 0) {
            tvTopic?.text = "${multiselect_list.size}"
            ivDelete.visibility = View.VISIBLE
        } else {
            tvTopic?.text = mTopicName
            ivDelete.visibility = View.GONE
            isMultiSelect = false
        }
        mAdapter?.setListSelectedList(mPostsList, multiselect_list)
    }

    /**
     * Pages through the topic's posts recursively. Each success stores the new cursor, reloads the
     * list from the local table, and asks for the next page only when exactly 200 posts came back.
     * For example, 450 posts arrive as pages of 200, 200 and 50, and the 50 ends the loop. Errors
     * stop paging silently.
     */
    private fun getTopicPosts() {
        APIManager.getTopicPostsApi(
            this,
            mTopicCursor,
            mTopicId,
            object : DataManagerListener {
                override fun onError(error: Any?) {}
                override fun onSuccess(response: Any?) {
                    val topicPosts = response as? PostsCursorObject
                    mTopicCursor = topicPosts?.cursor ?: 0
                    getTopicPostsData()
                    if ((topicPosts?.count ?: 0) == 200) {
                        getTopicPosts()
                    }
                }
            }
        )
    }

    private fun getTopicPostsData() {
        // The table read happens on the caller's thread; only the view work is dispatched to Main.
        mPostsList = TopicPostTable.getAllPost(mTopicId) as MutableList<TopicPostTable>?
        GlobalScope.launch(Dispatchers.Main) { setRecyclerView() }
    }

    /**
     * The first call creates the adapter, layout manager and listeners; later calls only hand the
     * current list and selection to the existing adapter. isNewAdapter limits the fall-down layout
     * animation to the first fill that has posts.
     */
    private fun setRecyclerView() {
        val isNewAdapter: Boolean = if (mAdapter == null) {
            mAdapter =
                TopicPostsAdapter(
                    this,
                    this,
                    mUserRefId,
                    mPostsList
                )
            val lm = LinearLayoutManager(this)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = lm
            recyclerView.adapter = mAdapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    mCurrentScrollPosition = lm.findLastCompletelyVisibleItemPosition()
                }
            })
            // When the list's bottom edge moves up (for example, when the keyboard opens) and the
            // last item was fully visible, the view scrolls back to the last item after 100 ms so
            // the newest post stays in view.
            recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                if (bottom < oldBottom) {
                    if (mCurrentScrollPosition == mPostsList?.size?.minus(1)) {
                        recyclerView.postDelayed({
                            recyclerView.scrollToPosition(mPostsList?.size?.minus(1) ?: 0)
                        }, 100)
                    }
                }
            }
            true
        } else {
            mAdapter?.setListSelectedList(mPostsList, multiselect_list)
            false
        }
        updateSection()

        recyclerView.visibility = View.VISIBLE
        if (!mPostsList.isNullOrEmpty() && isNewAdapter) {
            val controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
            recyclerView.layoutAnimation = controller
        }
    }

    /**
     * Scrolls to the newest post and rebuilds the sticky-date decoration. The decoration's
     * callback is bound to the list instance current at this call, so it must be rebuilt whenever
     * mPostsList is replaced or shrinks.
     */
    private fun updateSection() {
        if (!mPostsList.isNullOrEmpty() && (mPostsList?.size ?: 0) > 0) {
            mCurrentScrollPosition = (mPostsList?.size ?: 0) - 1
            recyclerView.scrollToPosition((mPostsList?.size ?: 0) - 1)
            if (mSectionItemDecoration != null) {
                recyclerView.removeItemDecoration(mSectionItemDecoration!!)
            }
            mSectionItemDecoration = PostStickyHeaderDivider(
                resources.getDimensionPixelSize(R.dimen._30sdp),
                R.layout.item_topic_post_date,
                true,
                getSectionCallback(mPostsList!!)
            )
            recyclerView.addItemDecoration(mSectionItemDecoration!!)
        }
    }

    private fun getSectionCallback(topicPosts: List<TopicPostTable>): PostStickyHeaderDivider.SectionCallback {
        return object: PostStickyHeaderDivider.SectionCallback {
            /**
             * Position 0 always starts a section. Positions past the bound list are never
             * sections. Any other position starts one when its day string differs from the
             * previous post's; for example, posts at 23:50 and 00:10 on the next day get a header
             * between them.
             */
            override fun isSection(position: Int): Boolean {
                return when {
                    position == 0 -> true
                    position >= topicPosts.size -> false
                    else -> {
                        val itemDate = mDateFormat.format(Date(Timestamp(topicPosts[position].ts).time))
                        val previousDate = mDateFormat.format(Date(Timestamp(topicPosts[position -1].ts).time))
                        itemDate != previousDate
                    }
                }
            }

            /**
             * Formats the post's day and compares it with today and with today minus one calendar
             * day. A match returns the localized "today" or "yesterday" string; otherwise the
             * "dd.MM.yyyy" text is returned.
             */
            override fun getSectionHeader(position: Int): CharSequence? {
                val calendar  = Calendar.getInstance()
                calendar.timeInMillis = topicPosts[position].ts
                val date = mDateFormat.format(calendar.time)
                val todayCalendar = Calendar.getInstance()
                val todayDate = mDateFormat.format(todayCalendar.time)
                todayCalendar.add(Calendar.DAY_OF_MONTH, -1)
                val yesterdayDate = mDateFormat.format(todayCalendar.time)
                return when (date) {
                    todayDate -> resources.getString(R.string.today)
                    yesterdayDate -> resources.getString(R.string.yesterday)
                    else -> date
                }
            }
        }
    }

    /**
     * Each theme color is parsed in its own try block, so an unparsable string (Color.parseColor
     * throws) skips only that group of views.
     */
    private fun setColorTheme(userObject: UserObject) {
        val theme = userObject.theme
        var newColor: String?

        try {
            newColor = theme?.navBarColor
            if (!newColor.isNullOrEmpty()) {
                val parse = Color.parseColor(newColor)
                HTUtils.setStatusBarColor(this, parse)
                ivShape1.setColorFilter(parse)
                ivShape2.setColorFilter(parse)
                space.setBackgroundColor(parse)
                toolbar.setBackgroundColor(parse)
                vToolbarDummy.setBackgroundColor(parse)
            }
        } catch (e: Exception) {
        }

        try {
            newColor = theme?.navBarItemColor
            if (!newColor.isNullOrEmpty()) {
                ivBack.setColorFilter(Color.parseColor(newColor))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Suspends on the channel and reacts to each connection state until the channel closes or the
     * job is cancelled. socketConnection hops to Main itself.
     */
    private fun listenConnection() = GlobalScope.launch {
        for (connection in PingWebSocketManager.mSocketConnectionChannel) {
            socketConnection(connection == Connection.CONNECTED)
        }
    }

    /**
     * Ends immediately when the manager has no message channel. Messages for this topic are
     * awaited one at a time, so list edits are applied in arrival order.
     */
    private fun listenMessages() = GlobalScope.launch {
        for (response in PingWebSocketManager.mSocketMessageChannel ?: return@launch) {
            val post = response.post
            if (response.topic?.equals(mTopicId, true) == true) {
                // Deletions of posts this user is already deleting are handled locally
                if (post.deleted > 0 && multiselect_list.map { it.refId }.contains(post.id)) continue
                val updateList = updatePosts(response)
                updateList.await()
            } else {
                if (!response.topic.isNullOrEmpty() && response.post != null) {
                    // Counts a post for another topic as unread on that topic's stored row; if no
                    // row is found, nothing is saved.
                    val topic = TopicTable.getTopic(response.topic)
                    topic?.unread = (topic?.unread ?: 0) + 1
                    topic?.save()
                }
            }
        }
    }

    /**
     * Runs on Main and finds the existing row by post id, ignoring case. A deleted post is removed
     * from the table and from the list. Otherwise, TopicsData builds the row from the message and
     * the old row, and sendingStatus is cleared so an echoed local send shows as delivered. A new
     * row is appended; an existing row is saved and replaced in place.
     */
    private fun updatePosts(response: Socket.SocketMessage): Deferred<Unit> = GlobalScope.async(Dispatchers.Main) {
        val post = response.post
        val oldPositionRef = mPostsList?.indexOfFirst { it.refId.equals(post.id, true)} ?: -1
        val oldPost: TopicPostTable? = if(oldPositionRef >= 0) mPostsList?.get(oldPositionRef) else null

        if(post.deleted > 0) {
            TopicPostTable.deletePost(post.id)
            if(oldPositionRef >= 0 && (mPostsList?.size ?: 0) > oldPositionRef) {
                mPostsList?.removeAt(oldPositionRef)
            }
        } else {
            val topicPost = TopicsData.getPostTable(response.topic, post, oldPost)
            topicPost.sendingStatus = null
            if (oldPost == null) {
                if(mPostsList == null) mPostsList = ArrayList()
                mPostsList?.add(topicPost)
            } else {
                topicPost.save()
                mPostsList?.set(oldPositionRef, topicPost)
            }
        }

        // Follows the bottom only if the user was at the previous last item. For example, with 10
        // posts and position 9 visible, an appended post makes the size 11; since 9 equals 11 - 2,
        // the list scrolls to position 10.
        GlobalScope.launch(Dispatchers.Main) {
            mAdapter?.notifyDataSetChanged()
            if (mPostsList != null && mCurrentScrollPosition == (mPostsList?.size!!) - 2) {
                mCurrentScrollPosition = (mPostsList?.size!!) - 1
                recyclerView.scrollToPosition(mPostsList?.size!! - 1)
            }
        }
    }

    private fun onClickViews() {
        // These empty listeners consume taps so the views under the progress overlay and the
        // disconnected overlay cannot be touched.
        layoutProgressbar.setOnClickListener { }
        vDisable.setOnClickListener { }
        ivBack.setOnClickListener { onBack() }
        etMsg.addTextChangedListener(textWatcher)
        ivDelete.setOnClickListener { onDeleteAlert() }

        // Builds a protobuf post with the body, a timestamp and a random ULID id. The kind is LINK
        // when the text contains a URL that passes validation, and TEXT otherwise. The row is
        // added locally at once as "msg_is_sending". Because it shares the post id, the server's
        // echo later replaces it in updatePosts.
        ivSend.setOnClickListener {
            val builder = PostsOuterClass.Post.newBuilder()
            builder.body = etMsg.text.toString() // get Body or text
            val timeStamp = HTUtils.getTimeStamp()
            builder.ts = timeStamp

            val link = PingWebSocketManager.extractUrl(etMsg.text.toString())

            if(!link.isNullOrEmpty() && PingWebSocketManager.isValidUrl(link)) {
                builder.kind = Kind.LINK.toString()
                builder.link = link
            } else {
                builder.kind = Kind.TEXT.toString()
            }

            builder.user = mUserRefId
            builder.id = ULID.random()

            val buildPost = builder.build()

            val socketBuilder = Socket.SocketMessage.newBuilder()
            socketBuilder.post = buildPost
            socketBuilder.topic = mTopicId
            socketBuilder.evt = Socket.SocketMessage.Event.POST

            val postTable = TopicsData.getPostTable(mTopicId, buildPost, null)
            postTable.sendingStatus = "msg_is_sending"
            if (mPostsList == null) mPostsList = ArrayList()
            mPostsList?.add(postTable)
            mAdapter?.notifyDataSetChanged()

            if (PingWebSocketManager.isConnected()) {
                PingWebSocketManager.sendPost(socketBuilder.build())
            } else {
                // Without a connection nothing is sent, and the row stays in the list marked
                // "msg_not_sent".
                postTable.sendingStatus = "msg_not_sent"
                mAdapter?.notifyDataSetChanged()
            }

            etMsg.setText("")
            HTUtils.closeKeyboard(this)
            mAdapter?.itemCount?.minus(1)?.let { recyclerView.scrollToPosition(it) }
        }
    }

    /**
     * Runs on Main because it is called from the background connection job. On disconnect, the
     * overlay blocks input and every row still marked "msg_is_sending" is switched to
     * "msg_not_sent".
     */
    private fun socketConnection(isConnected: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            if (isConnected) {
                vDisable.visibility = View.GONE
            } else {
                vDisable.visibility = View.VISIBLE
                mPostsList?.filter { it.sendingStatus == "msg_is_sending" }?.forEach { it.sendingStatus = "msg_not_sent" }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_posts)

        // A missing "refid" extra leaves an empty topic id, which no incoming topic name will
        // match.
        mTopicId = intent.getStringExtra("refid") ?: ""
        mTopicName = intent.getStringExtra("name")
        mTopicPurpose = intent.getStringExtra("purpose")
        mTopicCursor = intent.getLongExtra("cursor", 0)

        // Without a connection, onClick is not run here, so the lateinit user id and jobs stay
        // uninitialized; onDestroy checks for this.
        if (PingWebSocketManager.isConnected()) {
            onClick()
        } else {
            val noInternetBottomSheetFragment  = NoInternetBottomSheetFragment()
            noInternetBottomSheetFragment.show(supportFragmentManager, noInternetBottomSheetFragment.tag)
        }
    }

    /**
     * Enables sending only when the text contains a non-whitespace character, so input such as "
     * " keeps the button disabled.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) { }
        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            val message = charSequence.toString()
            if (message.isNotEmpty() && !message.isBlank()) {
                ivSend.setImageResource(R.drawable.ic_topics_send_enable)
                ivSend.isEnabled = true
            } else {
                ivSend.setImageResource(R.drawable.ic_topics_send)
                ivSend.isEnabled = false
            }
        }

        override fun afterTextChanged(editable: Editable) { }
    }

    /**
     * The isInitialized checks are needed because the jobs exist only if onClick ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::mMessageListener.isInitialized && mMessageListener.isActive) {
            mMessageListener.cancel()
        }
        if (this::mConnectionListener.isInitialized && mConnectionListener.isActive) {
            mConnectionListener.cancel()
        }
    }

    override fun onBackPressed() = onBack()

    /**
     * Back first leaves multi-select mode and clears the selection; only a second back closes the
     * screen.
     */
    private fun onBack() {
        if (isMultiSelect) {
            tvTopic?.text = mTopicName
            ivDelete.visibility = View.GONE
            isMultiSelect = false
            multiselect_list.clear()
            mAdapter?.setListSelectedList(mPostsList, multiselect_list)
        } else {
            finish()
        }
    }

    private fun onDeleteAlert() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.delete))
        dialog.setCancelable(true)
        // The quantity string receives the selection count both to pick the plural form and as its
        // format argument.
        dialog.setMessage(resources.getQuantityString(R.plurals.delete_post_dialog_msg, multiselect_list.size, multiselect_list.size))
        dialog.setPositiveButton(getString(R.string.delete)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            delete()
        }.setNegativeButton(getString(R.string.cancel_btn)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        dialog.show()
    }

    /**
     * Splits the selection. Rows that still have a sendingStatus exist only locally and are
     * removed right away. Rows with a null status are deleted on the server with one request per
     * id. Successful responses and errors both advance complete, and the last callback passes only
     * the confirmed ids to deleteAll. For example, with 3 ids where 2 succeed and 1 fails, the
     * third callback removes 2 posts and leaves the failed one selected. Without a network
     * connection, a toast is shown and the selection is kept.
     */
    private fun delete() {
        val idSet = multiselect_list.filter{it.sendingStatus == null}.map { it.refId }

        val localDeleteIds = multiselect_list.filter{it.sendingStatus != null}.map { it.refId }
        if(localDeleteIds.isNotEmpty()) deleteAll(localDeleteIds)
        // Only unsent posts were selected, nothing to delete on the server
        if (idSet.isEmpty()) return

        val serverDeleteIds: ArrayList<String> = ArrayList()
        var complete = 0
        if (HTUtils.isNetworkAvailable(this)) {
            layoutProgressbar.visibility = View.VISIBLE
            for (id in idSet) {
                APIManager.deletePosts(this, mTopicId, id, object: DataManagerListener{
                    override fun onSuccess(response: Any?) {
                        val id = response as? String
                        if (id != null) {
                            complete += 1
                            serverDeleteIds.add(id)

                            if (idSet.size == complete) {
                                deleteAll(serverDeleteIds)
                            }
                        }
                    }

                    override fun onError(error: Any?) {
                        complete += 1
                        if (idSet.size == complete) {
                            deleteAll(serverDeleteIds)
                        }
                    }
                })
            }
        } else {
            HTUtils.showToastMessage(this, resources.getString(R.string.err_internet_connection))
        }
    }

    /**
     * Removes the given ids from the selection, the list and the local table, then rebuilds the
     * date headers for the shortened list. The title and delete icon are then updated the same way
     * as in multi_select, and the progress overlay is hidden.
     */
    private fun deleteAll(idList: List<String>) {
        multiselect_list.removeAll { idList.contains(it.refId) }
        mPostsList?.removeAll { idList.contains(it.refId) }
        updateSection()
        mAdapter?.setListSelectedList(mPostsList, multiselect_list)
        TopicPostTable.deleteAllPost(idList)

        if (multiselect_list.size > 0) {
            tvTopic?.text = "${multiselect_list.size}"
            ivDelete.visibility = View.VISIBLE
        } else {
            tvTopic?.text = mTopicName
            ivDelete.visibility = View.GONE
            isMultiSelect = false
        }
        layoutProgressbar.visibility = View.GONE
    }
}
