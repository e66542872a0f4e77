/*
 * Runs a fixed chain of network sync steps behind a startup screen, shows each step's progress as
 * a list row, then lets the user continue to the home screen. onCreate loads the stored user,
 * whose isAllowCourseGroup and isTopicEnabled flags pick both the row titles and which steps run.
 * After the icon zoom ends, setRecyclerView fills the list and later starts syncApi. Each step
 * then hands off to the next in both its success and error callbacks: sync, groups if enabled,
 * programs, surveys, topics if enabled, then enableProceed. updateState finds rows by title text,
 * so each step's string resource must match an entry of the chosen array.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.adapters.SyncSplashAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.extention.animate
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.objects.ProbeObject
import com.zalrotra.app.objects.SyncSplashObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.ApiCalls
import com.zalrotra.app.utils.ApiRequestUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.GoogleInstructionsItemDecoration

import kotlinx.android.synthetic.main.activity_sync_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncSplashActivity : BaseActivity() {
    /**
     * Stored user read in onCreate; when null every flag check below takes its "no groups, no
     * topics" branch.
     */
    var mUserObject: UserObject? = null
    private var mSyncObjectList: ArrayList<SyncSplashObject> = arrayListOf()
    private var mAdapter: SyncSplashAdapter? = null
    /**
     * Delay in milliseconds between building the list and calling syncApi: 1500 by default, raised
     * to 2000 in onCreate for users allowed course groups.
     */
    private var mCallApi: Long = 1500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync_splash)

        mUserObject = UserObjectSerializer.getSerializedObject(this)
        // Group users get the taller minimum list height (120sdp instead of 90sdp).
        val minHeight =
            if (mUserObject != null && mUserObject!!.isAllowCourseGroup) {
                mCallApi = 2000
                R.dimen._120sdp
            } else {
                R.dimen._90sdp
            }

        // getDimension returns pixels as a float, truncated here to an int.
        recyclerView.minimumHeight = resources.getDimension(minHeight).toInt()
        onClickViews()
        setAnimation()
    }

    private fun onClickViews() {
        btnProceed.setOnClickListener { gotoHome() }
    }

    private fun setAnimation() {
        icon?.visibility = View.VISIBLE
        val zoom = AnimationUtils.loadAnimation(this, R.anim.zoom)
        zoom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // The list is built only after the icon zoom finishes, so the whole sync chain starts
            // from this callback.
            override fun onAnimationEnd(animation: Animation) {
                pulsator.start()
                Handler().postDelayed({
                    setRecyclerView()
                }, 10)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        icon?.startAnimation(zoom)
        tvUpdate?.animate(true, 500)
    }

    private fun setRecyclerView() {

        // Picks one of four title arrays from the two flags; for example, groups on and topics off
        // gives sync_array_with_group_without_topic, and a null user gives the last array.
        val stringRes =
            if (mUserObject != null && mUserObject!!.isAllowCourseGroup && mUserObject!!.isTopicEnabled) {
                R.array.sync_array_with_group_with_topic
            } else if (mUserObject != null && mUserObject!!.isAllowCourseGroup && !mUserObject!!.isTopicEnabled) {
                R.array.sync_array_with_group_without_topic
            } else if (mUserObject != null && !mUserObject!!.isAllowCourseGroup && mUserObject!!.isTopicEnabled) {
                R.array.sync_array_without_group_with_topic
            } else {
                R.array.sync_array_without_group_without_topic
            }

        val arrayList = resources.getStringArray(stringRes)

        // Each title becomes one row in its default state; a row only changes later if updateState
        // is called with a string equal to this title, ignoring case.
        for (array in arrayList) {
            val obj = SyncSplashObject()
            obj.title = array
            mSyncObjectList.add(obj)
        }

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = mLayoutManager
        val space = resources.getDimensionPixelSize(R.dimen._5sdp)
        recyclerView.addItemDecoration(GoogleInstructionsItemDecoration(space))
        mAdapter = SyncSplashAdapter(mSyncObjectList)
        recyclerView.adapter = mAdapter

        val layoutAnimation =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom)
        recyclerView.layoutAnimation = layoutAnimation

        // Sync starts only after mCallApi milliseconds, for example 2000 for a group user.
        Handler().postDelayed({
            syncApi()
        }, mCallApi)
    }

    /**
     * Runs in GlobalScope off the main thread, so the await does not block the UI; screen changes
     * go through updateState, which switches to the main dispatcher.
     */
    private fun syncApi() = GlobalScope.launch {
        updateState(resources.getString(R.string.syncing_your_data), SyncSplashObject.State.Progress)

        val syncSplashObject = ApiRequestUtils.getSyncRequestAsync(this@SyncSplashActivity).await()
        val syncObject = syncSplashObject.syncAllObject
        // The post is skipped only when every pending collection is empty and isUserSync is not
        // false; a null user also counts as synced. An empty request still posts when isUserSync
        // is false.
        if (syncObject.info.bookmarks.size == 0 && syncObject.info.events.size == 0 && syncObject.info.nodes.size == 0
            && syncObject.info.drives.size == 0 && syncObject.info.surveys.size == 0 && syncObject.info.answers.size == 0
            && syncObject.info.program_feedback.size == 0 && mUserObject?.isUserSync != false
        ) {
            updateState(resources.getString(R.string.syncing_your_data), SyncSplashObject.State.Success)
            learnApi()
        } else {
            APIManager.postSyncApi(
                this@SyncSplashActivity,
                syncObject,
                object : DataManagerListener {
                    override fun onSuccess(response: Any?) {
                        // The user is marked synced and saved before the local database update, so
                        // this flag is stored even if that update does not complete.
                        mUserObject?.isUserSync = true
                        UserObjectSerializer.serializeObject(this@SyncSplashActivity, mUserObject)
                        GlobalScope.launch {
                            // Local sync records are updated with the same request object, and the
                            // next step waits for this to finish.
                            ApiRequestUtils.updateSyncDbAsync(syncSplashObject)
                                .await()
                            updateState(resources.getString(R.string.syncing_your_data), SyncSplashObject.State.Success)
                            learnApi()
                        }
                    }

                    // A failed post marks the row as failed but still continues with the learning
                    // data steps.
                    override fun onError(error: Any?) {
                        updateState(resources.getString(R.string.syncing_your_data), SyncSplashObject.State.Fail)
                        learnApi()
                    }
                })
        }
    }

    /**
     * Only group users fetch groups; everyone else goes straight to programs, and their title
     * arrays have no groups row to update.
     */
    internal fun learnApi() {
        if (mUserObject != null && mUserObject!!.isAllowCourseGroup) {
            groupApi()
        } else {
            programApi()
        }
    }

    private fun groupApi() {
        updateState(resources.getString(R.string.getting_the_groups), SyncSplashObject.State.Progress)

        ApiCalls.getGroupsApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                updateState(resources.getString(R.string.getting_the_groups), SyncSplashObject.State.Success)
                programApi()
            }

            override fun onError(error: Any?) {
                updateState(resources.getString(R.string.getting_the_groups), SyncSplashObject.State.Fail)
                programApi()
            }
        })
    }

    private fun programApi() {
        updateState(resources.getString(R.string.getting_your_programs), SyncSplashObject.State.Progress)

        ApiCalls.getProgramsApi(this, null, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                updateState(resources.getString(R.string.getting_your_programs), SyncSplashObject.State.Success)
                surveyApi()
            }

            override fun onError(error: Any?) {
                updateState(resources.getString(R.string.getting_your_programs), SyncSplashObject.State.Fail)
                surveyApi()
            }
        })
    }

    private fun surveyApi() {

        updateState(resources.getString(R.string.getting_your_surveys), SyncSplashObject.State.Progress)

        APIManager.getSurveyApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                // Survey data is stored only for a ProbeObject with non-empty data; any other
                // response still marks the row as successful and moves on.
                if (response is ProbeObject && response.data != null && response.data!!.isNotEmpty()) {
                    // The response time is saved on the user and persisted before the surveys are
                    // written.
                    mUserObject?.probeApiTimestamp = response.time
                    UserObjectSerializer.serializeObject(
                        this@SyncSplashActivity,
                        mUserObject
                    )
                    // The next step starts only after the survey database write completes.
                    GlobalScope.launch {
                        ApiRequestUtils.updateSurveyDbAsync(response.data!!)
                            .await()
                        updateState(resources.getString(R.string.getting_your_surveys), SyncSplashObject.State.Success)
                        // Topics are fetched only when topics are enabled; otherwise the chain
                        // ends here.
                        if (mUserObject != null && mUserObject!!.isTopicEnabled) {
                            topicsApi()
                        } else {
                            enableProceed()
                        }
                    }
                } else {
                    updateState(resources.getString(R.string.getting_your_surveys), SyncSplashObject.State.Success)
                    if (mUserObject != null && mUserObject!!.isTopicEnabled) {
                        topicsApi()
                    } else {
                        enableProceed()
                    }
                }
            }

            override fun onError(error: Any?) {
                updateState(resources.getString(R.string.getting_your_surveys), SyncSplashObject.State.Fail)
                if (mUserObject != null && mUserObject!!.isTopicEnabled) {
                    topicsApi()
                } else {
                    enableProceed()
                }
            }
        })
    }

    private fun topicsApi() {
        updateState(resources.getString(R.string.getting_your_topics), SyncSplashObject.State.Progress)

        APIManager.getTopicsApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                updateState(resources.getString(R.string.getting_your_topics), SyncSplashObject.State.Success)
                enableProceed()
            }

            override fun onError(error: Any?) {
                updateState(resources.getString(R.string.getting_your_topics), SyncSplashObject.State.Fail)
                enableProceed()
            }
        })
    }

    /**
     * Switches to the main thread and waits 500 ms before revealing the button, so the last row
     * update has time to show.
     */
    private fun enableProceed() {
        GlobalScope.launch(Dispatchers.Main) {
            Handler().postDelayed({

                // Find the first failed step

                var index = -1

                // Only whether any row failed matters here; the found index is not used for
                // anything else.
                for (i in mSyncObjectList.indices) {
                    if (mSyncObjectList[i].state == SyncSplashObject.State.Fail) {
                        index = i
                        break
                    }
                }

                if (index > -1) {
                    // The failure notice only appears alongside the button; the user can still
                    // proceed after failures.
                    tvFailed.visibility = View.VISIBLE
                }

                // This is the only place the proceed button becomes enabled and visible, so the
                // user cannot leave before the chain ends.
                btnProceed.isEnabled = true
                btnProceed.setBackgroundColor(ContextCompat.getColor(this@SyncSplashActivity, R.color.colorCeruleanBlue))
                btnProceed.visibility = View.VISIBLE

                val animationStartBottom = AnimationUtils.loadAnimation(this@SyncSplashActivity, R.anim.onboarding_start_bottom)
                btnProceed?.startAnimation(animationStartBottom)
            }, 500)
        }
    }

    /**
     * Marks the first row whose title matches, ignoring case, and refreshes the whole list. An
     * unmatched title changes nothing. The work is posted to the main dispatcher because callers
     * run on background threads.
     */
    internal fun updateState(title: String, state: SyncSplashObject.State) {
        GlobalScope.launch(Dispatchers.Main) {
            var index = -1

            for (i in mSyncObjectList.indices) {
                if (mSyncObjectList[i].title.equals(title, ignoreCase = true)) {
                    index = i
                    break
                }
            }

            if (index > -1) {
                mSyncObjectList[index].state = state
                if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Plays the exit animations for the button, list and failure text, then after 400 ms zooms out
     * the pulsator and opens the home screen once that zoom ends.
     */
    private fun gotoHome() {

        val animationStartBottom = AnimationUtils.loadAnimation(this@SyncSplashActivity, R.anim.onboarding_start_top)
        btnProceed?.startAnimation(animationStartBottom)

        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()

        Handler().postDelayed({
            tvUpdate.animate(false, 50)

            val zoomExit = AnimationUtils.loadAnimation(this@SyncSplashActivity, R.anim.zoom_exit)
            zoomExit.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    val intent = Intent(this@SyncSplashActivity, HomeActivity::class.java)
                    // Passes the notification extras from the launching intent through to the home
                    // screen; each extra is null when it was not supplied.
                    intent.putExtra("notification_refid", this@SyncSplashActivity.intent.getStringExtra("notification_refid"))
                    intent.putExtra("notification_tab", this@SyncSplashActivity.intent.getStringExtra("notification_tab"))
                    // Clearing the task and starting a new one removes this screen from the back
                    // stack, so Back cannot return to it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            pulsator.startAnimation(zoomExit)
        }, 400)

        if (tvFailed.visibility == View.VISIBLE) {
            tvFailed.animate(false, 50)
        }
        val layoutAnimation =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_hide)
        // Setting a new layout animation only changes how rows animate the next time the list lays
        // them out.
        recyclerView.layoutAnimation = layoutAnimation
    }
}
