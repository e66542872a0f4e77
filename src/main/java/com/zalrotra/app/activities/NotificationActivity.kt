/*
 * Shows the stored notifications in a list filtered by category tabs, and opens the screen for the
 * item a tapped notification links to. onCreate wires the tab buttons and applies the user's theme
 * colours. setToolbar then runs timed steps: toolbar animations first, then a local load through
 * getNotificationData, then a server fetch through getNotifications. mNotificationList is the
 * shared source of rows. filteredList narrows it by mTab, setAllRecyclerView hands the result to a
 * single adapter, and taps mark rows read and refresh the unread flag kept in the stored user
 * object.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrotra.app.R
import com.zalrotra.app.adapters.NotificationAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.NotificationTable
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.dialogs.NotificationDialogFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnClickListenerRefId
import com.zalrotra.app.objects.NotificationObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.NotificationData
import com.zalrotra.app.utils.AnimUtils
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration

import kotlinx.android.synthetic.main.activity_notification.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationActivity : BaseActivity(), OnClickListenerRefId {

    /**
     * Starts at All, so selectTab(Tab.All) does nothing until another tab has been chosen.
     */
    private var mTab = Tab.All
    /**
     * Holds every row from the table, unfiltered, and stays null until getNotificationData runs;
     * onClick and gotoSelectedNotification search it, so they can find rows the current tab hides.
     */
    private var mNotificationList: List<NotificationTable>? = null
    private var mAdapter: NotificationAdapter? = null
    /**
     * Set to true as soon as the server fetch returns, whether it succeeded or failed.
     */
    var isApiCalled = false
    /**
     * Kept so onDestroy can drop every setup step that is still waiting to run.
     */
    private var mSetupHandler: Handler? = null

    enum class Tab {
        All,
        Learn,
        Probe,
        Others
    }

    /**
     * Tab names are matched without regard to case, and a row with a null tab appears only under
     * All. For example, a row tagged "LEARN" shows under Learn, a row tagged "news" shows under
     * Others, and a row tagged "all" shows only under All.
     */
    private val filteredList: List<NotificationTable>?
        get() = when (mTab) {
            Tab.All -> mNotificationList
            NotificationActivity.Tab.Learn -> mNotificationList?.filter { it.tab != null && it.tab.equals(Tab.Learn.toString(), true) }
            NotificationActivity.Tab.Probe -> mNotificationList?.filter { it.tab != null && it.tab.equals(Tab.Probe.toString(), true) }
            NotificationActivity.Tab.Others ->
                mNotificationList?.filter {
                    it.tab != null && !it.tab.equals(Tab.All.toString(), true) &&
                            !it.tab.equals(Tab.Learn.toString(), true) &&
                            !it.tab.equals(Tab.Probe.toString(), true)
                }
        }

    /**
     * Marks the row read and saves it before choosing a target, so rows that lead nowhere still
     * lose their unread state. Probe and Learn rows with no data id open HomeActivity with a flag
     * for that tab. Rows with an id open the matching screen only if the target exists; otherwise
     * the not-found dialog is shown.
     */
    override fun onClick(refId: String?) {
        val notificationObject = mNotificationList?.firstOrNull { it.refid.equals(refId, true) }
        notificationObject?.read = true
        notificationObject?.save()
        mAdapter?.notifyDataSetChanged()
        updateNotificationBadgeStatus()
        val dataId = notificationObject?.link_data_id
        var intentR: Intent
        if (notificationObject != null && notificationObject.tab != null &&
                notificationObject.tab.equals(Tab.Probe.toString(), true)) {
            if (dataId.isNullOrEmpty()) {
                intentR = Intent(this, HomeActivity::class.java)
                intentR.putExtra("go_to_probe_tab", true)
            } else {
                val probeObject = ProbeTable.getProbe(dataId)
                // A completed probe is treated the same as a missing one.
                if (probeObject == null || probeObject.completed == true) {
                    openNotFoundDialog(notificationObject.tab)
                    return
                } else {
                    val expiryTime = probeObject.end
                    val currentTime = HTUtils.getTimeStamp()

                    // A probe stays open only while its end is strictly later than the current
                    // timestamp; an end equal to now counts as expired.
                    if (expiryTime!! > currentTime) {
                        intentR = Intent(this, ProbeActivity::class.java)
                        intentR.putExtra("refid", dataId)
                    } else {
                        openNotFoundDialog(notificationObject.tab)
                        return
                    }
                }
            }
        } else if (notificationObject != null && notificationObject.tab != null &&
                notificationObject.tab.equals(Tab.Learn.toString(), true)) {
            if (dataId.isNullOrEmpty()) {
                intentR = Intent(this, HomeActivity::class.java)
                intentR.putExtra("go_to_learn_tab", true)
            } else {
                if (ProgramTable.getProgram(dataId) == null) {
                    openNotFoundDialog(notificationObject.tab)
                    return
                } else {
                    intentR = Intent(this, ModuleActivityNew::class.java)
                    intentR.putExtra("course_id", dataId)
                }
            }
        } else {
            // Rows whose tab is neither Probe nor Learn, including a null tab, are marked read but
            // leave the user on this screen.
            return
        }
        // This screen closes only after a target screen has been started.
        startActivity(intentR)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        onClickViews()
        setColorTheme()
        setToolbar()
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable, so the delayed animation and loading steps
        // cannot run after the views are gone.
        mSetupHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun onClickViews() {
        ivBack.setOnClickListener {
            finish()
        }
        btnAll.setOnClickListener {
            selectTab(Tab.All)
        }
        btnLearn.setOnClickListener {
            selectTab(Tab.Learn)
        }
        btnSurvey.setOnClickListener {
            selectTab(Tab.Probe)
        }
        btnOthers.setOnClickListener {
            selectTab(Tab.Others)
        }
    }

    /**
     * Runs from the background fetch coroutine, so the UI work is switched to Main. It changes tab
     * only for Learn and Probe rows. For any other row, the search runs in the current tab's
     * filtered list: if the current tab is Learn and the target is tagged "news", the index is -1
     * and nothing scrolls.
     */
    fun gotoSelectedNotification(refId: String) {
        val selected = mNotificationList?.firstOrNull { it.refid.equals(refId, true) }
        GlobalScope.launch(Dispatchers.Main) {
            selected?.let {
                if (it.tab != null &&
                        it.tab.equals(Tab.Learn.toString(), true)) {
                    selectTab(Tab.Learn)

                } else if (it.tab != null &&
                        it.tab.equals(Tab.Probe.toString(), true)) {
                    selectTab(Tab.Probe)
                }
            }
            val index = mAdapter
                    ?.notificationList?.indexOfFirst { it.refid.equals(refId, true) }
                    ?: run { -1 }
            if(index > -1) {
                allRecyclerView.scrollToPosition(index)
            }
        }
    }

    private fun selectTab(tab: Tab) {
        // Choosing the same tab again does not reload the list or replay the animation.
        if (mTab != tab) {
            mTab = tab
            updateButtons()
            setAllRecyclerView()
            mAdapter?.notificationList?.let {
                // The fall-down animation is set only when the new tab's list has at least one
                // row.
                if (it.isNotEmpty()) {
                    val animation: LayoutAnimationController =
                            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
                    allRecyclerView.layoutAnimation = animation
                }
            }
        }
    }

    private fun openNotFoundDialog(tab: String?) {
        // The same dialog is shown for a missing probe and a missing program.
        val dialogFrag = NotificationDialogFragment.newInstance()
        dialogFrag.show(supportFragmentManager, dialogFrag.tag)
    }

    /**
     * Exactly one of the four buttons gets the selected style, the one matching mTab; the rest are
     * reset to the plain style.
     */
    private fun updateButtons() {
        if (mTab == Tab.All) {
            btnAll.setBackgroundResource(R.drawable.bg_notification_button_selected)
            btnAll.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            btnAll.setBackgroundResource(R.drawable.bg_notification_button)
            btnAll.setTextColor(ContextCompat.getColor(this, R.color.colorDimGray))
        }
        if (mTab == Tab.Learn) {
            btnLearn.setBackgroundResource(R.drawable.bg_notification_button_selected)
            btnLearn.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            btnLearn.setBackgroundResource(R.drawable.bg_notification_button)
            btnLearn.setTextColor(ContextCompat.getColor(this, R.color.colorDimGray))
        }
        if (mTab == Tab.Probe) {
            btnSurvey.setBackgroundResource(R.drawable.bg_notification_button_selected)
            btnSurvey.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            btnSurvey.setBackgroundResource(R.drawable.bg_notification_button)
            btnSurvey.setTextColor(ContextCompat.getColor(this, R.color.colorDimGray))
        }
        if (mTab == Tab.Others) {
            btnOthers.setBackgroundResource(R.drawable.bg_notification_button_selected)
            btnOthers.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            btnOthers.setBackgroundResource(R.drawable.bg_notification_button)
            btnOthers.setTextColor(ContextCompat.getColor(this, R.color.colorDimGray))
        }
    }

    private fun setColorTheme() {
        val userData: UserObject? = UserObjectSerializer.getSerializedObject(this)
        val theme = userData?.theme
        // Each colour has its own try block, so if Color.parseColor throws on a bad navBarColor,
        // the item colour is still applied. A null theme or null colour skips the block.
        try {
            val navBarColor = theme?.navBarColor
            navBarColor?.let {
                val color = Color.parseColor(navBarColor)

                HTUtils.setStatusBarColor(this, color)

                ivShape1.setColorFilter(color)
                ivShape2.setColorFilter(color)
                space.setBackgroundColor(color)
                toolbar.setBackgroundColor(color)
                collapsingToolbar.setContentScrimColor(color)
                vToolbarDummy.setBackgroundColor(color)
            }

        } catch (e: Exception) {

        }

        try {
            val navBarItemColor = theme?.navBarItemColor
            navBarItemColor?.let {
                val color = Color.parseColor(navBarItemColor)
                // A single enabled state wraps the one colour for the title setters, which take a
                // ColorStateList.
                val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
                val colors = intArrayOf(color)
                val itemColor = ColorStateList(states, colors)

                collapsingToolbar.setCollapsedTitleTextColor(itemColor)
                collapsingToolbar.setExpandedTitleTextColor(itemColor)
                ivBack.setColorFilter(color)

            }

        } catch (e: Exception) {

        }

    }

    /**
     * The Handler is created on the main thread in onCreate, so every posted step runs there.
     * Steps run at 300, 450, 500 and 700 ms for the animations, then at 1200 ms the stored rows
     * are loaded and shown, and at 1700 ms the server fetch starts.
     */
    private fun setToolbar() {
        val semiBoldFont = ResourcesCompat.getFont(this, R.font.opensans_bold)
        val regularFont = ResourcesCompat.getFont(this, R.font.opensans_regular)

        collapsingToolbar.setCollapsedTitleTypeface(regularFont)
        collapsingToolbar.setExpandedTitleTypeface(semiBoldFont)
        val handler = Handler()
        mSetupHandler = handler

        handler.postDelayed({
            AnimUtils.slideAnimator(resources.getDimension(R.dimen._1sdp).toInt(),
                    resources.getDimension(R.dimen._80sdp).toInt(), space, 300L).start()
        }, 300L)

        handler.postDelayed({ AnimUtils.expand(ivShape1) }, 450L)

        handler.postDelayed({
            vToolbarDummy.visibility = View.VISIBLE
            AnimUtils.expand(ivShape2)
        }, 500L)

        handler.postDelayed({
            collapsingToolbar.title = resources.getString(R.string.notifications)
            collapsingToolbar.expandedTitleMarginBottom = resources.getDimension(R.dimen._93sdp).toInt()
            layoutTypes.visibility = View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.zoom_notification_tabs)
            btnAll?.startAnimation(animation)
            btnLearn?.startAnimation(animation)
            btnSurvey?.startAnimation(animation)
            btnOthers?.startAnimation(animation)
        }, 700L)

        handler.postDelayed({
            getNotificationData()
        }, 1200L)

        handler.postDelayed({
            getNotifications()
        }, 1700L)

    }

    private fun setAllRecyclerView() {
        val notificationList = filteredList
        var isNew = false

        // The adapter, layout manager and divider are built only on the first call, which keeps
        // the divider from being added twice; later calls only swap in the newly filtered list.
        if (mAdapter == null) {
            val horizontalSpacingDecoration = resources.getDimensionPixelSize(R.dimen._10sdp)
            mAdapter = NotificationAdapter(this, this, notificationList)
            allRecyclerView.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(this)
            allRecyclerView.layoutManager = layoutManager
            allRecyclerView.adapter = mAdapter
            allRecyclerView.addItemDecoration(DiscussionQuestionDividerItemDecoration(horizontalSpacingDecoration, false))
            isNew = true
        } else {
            mAdapter?.notificationList = notificationList
        }

        allRecyclerView.visibility = View.VISIBLE
        mAdapter?.notificationList?.let {
            if (it.isNotEmpty()) {
                // The layout animation is set here only when the adapter is first built; selectTab
                // sets it again on later tab changes.
                if (isNew) {
                    val animation: LayoutAnimationController =
                            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
                    allRecyclerView.layoutAnimation = animation
                }
            }
        }
    }

    /**
     * Asks the server for notifications using the newest stored created value, or 0 when the table
     * is empty. Because each page is saved before the next request, a repeat call starts from a
     * newer created value. Paging stops when a page has fewer than 50 rows; only then is the
     * intent's notification selected. On error, nothing is reloaded and no notification is
     * selected.
     */
    fun getNotifications() {
        val latest =  NotificationTable.getLatestNotification()
        val lastDate = latest?.created ?: 0L
        APIManager.getNotification(lastDate, object : DataManagerListener {
            override fun onError(error: Any?) {
                isApiCalled = true
            }

            override fun onSuccess(response: Any?) {
                isApiCalled = true
                val notifications = response as? NotificationObject

                notifications?.let {
                    // Saving runs on GlobalScope's default background dispatcher;
                    // getNotificationData then reloads from the table and moves the list update
                    // back onto Main.
                    GlobalScope.launch {
                        NotificationData.saveNotification(notifications.data)
                        getNotificationData()
                        // A full page of 50 means more notifications may be waiting on the server
                        val size = notifications.data?.size ?: 0
                        if (size == 50) {
                            getNotifications()
                        } else {
                            // A notification id passed by whoever opened this screen is scrolled
                            // to once all pages have arrived.
                            val selectedRefId = intent.getStringExtra("notification_refid")
                            selectedRefId?.let {
                                gotoSelectedNotification(selectedRefId)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Reads the table on the calling thread, which is the main thread from setToolbar and a
     * background thread after a fetch. Only the adapter update is moved onto Main.
     */
    fun getNotificationData() {
        mNotificationList = NotificationTable.getNotifications()
        updateNotificationBadgeStatus()
        GlobalScope.launch(Dispatchers.Main) {
            setAllRecyclerView()
        }
    }

    /**
     * Counts unread rows off the main thread and saves the result as a flag in the stored user
     * object: a count of 0 gives false, and any higher count gives true.
     */
    private fun updateNotificationBadgeStatus() {
        val context = this@NotificationActivity
        GlobalScope.launch {
            val count = NotificationTable.getUnreadCount()
            val user = UserObjectSerializer.getSerializedObject(context)
            user.unreadNotificationStatus = count > 0
            UserObjectSerializer.serializeObject(context, user)
        }
    }
}
