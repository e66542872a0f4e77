/*
 * Shows a scrollable list of programs, split into not-completed and completed ones, either for one
 * group or for all of them. The header takes its colours from the stored user object, plays a
 * staggered entrance animation, and shows a sync banner while data is not synced. Asset downloads
 * are handed to DownloadService, which reports each finished item back through onComplete.
 * onCreate reads the arguments and the activity-scoped view models, and onViewCreated then builds
 * the adapter before any timed step uses it. The delayed steps load data at 700 ms and attach
 * observers at 1200 ms, each checking isViewDestroyed first.
 */
package com.zalrotra.app.fragments.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zalrotra.app.R
import com.zalrotra.app.adapters.ProgramAdapterNew
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.extention.animate
import com.zalrotra.app.listeners.DownloadAssetsServiceListener
import com.zalrotra.app.listeners.OnMenuItemClickListener
import com.zalrotra.app.listeners.OnSyncListener
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.AnimUtils
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.LearnUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.LearnViewModel
import com.zalrotra.app.viewModels.ProgressViewModel
import com.zalrotra.app.viewModels.SyncViewModel
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProgramFragment : Fragment(), DownloadAssetsServiceListener {

    /**
     * Bundle keys; newInstance writes them and onCreate reads them back, so both must use these
     * same strings.
     */
    private val GROUP_ID = "group_id"
    private val GROUP_NAME = "group_name"

    /**
     * Null means the fragment lists programs of every group, shows the drawer icon instead of a
     * back arrow, and uses the organisation name as its title.
     */
    internal var mGroupId: String? = null
    private var mGroupName: String? = null
    internal var mAdapter: ProgramAdapterNew? = null
    /**
     * Holds the batch most recently handed to DownloadService; onComplete divides by its size to
     * get each asset's share of the progress.
     */
    private var mDownloadAssetsList = ArrayList<DownloadObjectTable>()
    private var mLearnViewModel: LearnViewModel? = null
    private var mProgressViewModel: ProgressViewModel? = null
    private var mDataSyncViewModel: SyncViewModel? = null
    /**
     * Set once the view is torn down; every delayed Handler task checks it before touching
     * requireView(), which would throw without a view.
     */
    private var isViewDestroyed = false
    /**
     * Counts finished assets in the current batch, starting at 1 so the first onComplete already
     * counts its own item; it is reset to 1 when a batch reaches 100%.
     */
    private var mAssetsTotalDownload: Int = 1

    companion object {
        /**
         * Both arguments may be null; a null group id later selects the all-programs mode.
         */
        fun newInstance(groupId: String? = null, groupName: String? = null): ProgramFragment {
            val fragment = ProgramFragment()
            val bundle = Bundle()
            bundle.putString(fragment.GROUP_ID, groupId)
            bundle.putString(fragment.GROUP_NAME, groupName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_program, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewDestroyed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mGroupId = it.getString(GROUP_ID)
            mGroupName = it.getString(GROUP_NAME)
        }

        // All three view models are scoped to the host activity, so this fragment shares their
        // LiveData with other screens of the same activity.
        mLearnViewModel = activity?.run {
            ViewModelProvider(this).get(LearnViewModel::class.java)
        }

        mProgressViewModel = activity?.run {
            ViewModelProvider(this).get(ProgressViewModel::class.java)
        }

        mDataSyncViewModel = activity?.run {
            ViewModelProvider(this).get(SyncViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setRecyclerView must run before setHeaderAnimation, because the delayed setData and
        // observer steps write to mAdapter.
        setOnClickViews()
        setColorTheme()
        setRecyclerView()
        setHeaderAnimation()

        mProgressViewModel?.getProgress()?.observe(viewLifecycleOwner, {
            setDownloadProgress(it)
        })

        mProgressViewModel?.getAssetsList()?.observe(viewLifecycleOwner, {
            startDownloadingAssets(it)
        })
    }

    /**
     * Feedback and certificate state can change on other screens, so both lists are refreshed each
     * time the fragment returns to the foreground; mAdapter already exists here because
     * onViewCreated ran first.
     */
    override fun onResume() {
        super.onResume()
        checkFeedbackTable()
        checkCertificateGranted()
    }

    private fun setColorTheme() {
        activity?.let { activity ->
            val userObject = UserObjectSerializer.getSerializedObject(activity)
            val theme: UserObject.Theme? = userObject?.theme
            // Color.parseColor throws on a malformed string; the catch then skips the remaining
            // recolouring, and views already coloured keep their new colour.
            try {
                val statusNavBarColor = theme?.navBarColor
                if (statusNavBarColor != null) {
                    val statusBarColor = Color.parseColor(statusNavBarColor)
                    if (activity is AppCompatActivity) {
                        HTUtils.setStatusBarColor(activity, statusBarColor)
                    }
                    requireView().findViewById<ImageView>(R.id.ivShape1).setColorFilter(statusBarColor)
                    requireView().findViewById<ImageView>(R.id.ivShape2).setColorFilter(statusBarColor)
                    requireView().findViewById<ConstraintLayout>(R.id.layoutSync).setBackgroundColor(statusBarColor)
                    requireView().findViewById<View>(R.id.space).setBackgroundColor(statusBarColor)
                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setContentScrimColor(statusBarColor)
                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(statusBarColor)
                    requireView().findViewById<View>(R.id.vToolbarDummy).setBackgroundColor(statusBarColor)
                }
            } catch (e: Exception) {
            }

            // A separate try keeps a bad item colour from being affected by the background colour
            // step above, and the reverse.
            try {
                val statusNavBarItemColor = theme?.navBarItemColor
                if (statusNavBarItemColor != null) {
                    val statusBarItemColor = Color.parseColor(statusNavBarItemColor)

                    requireView().findViewById<ImageView>(R.id.ivNotification).setColorFilter(statusBarItemColor)
                    // One state with a single colour, so the title text uses the item colour
                    // whenever the toolbar is enabled.
                    val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)),
                            intArrayOf(statusBarItemColor))
                    requireView().findViewById<ImageView>(R.id.ivToolbar).setColorFilter(statusBarItemColor)
                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setCollapsedTitleTextColor(colorStateList)
                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleTextColor(colorStateList)
                }
            } catch (e: Exception) {
            }

            // With no group the screen is a top-level one and the icon opens the drawer; with a
            // group it acts as a back button.
            if (mGroupId == null) {
                requireView().findViewById<ImageView>(R.id.ivToolbar).setImageResource(R.drawable.ic_drawer)
                requireView().findViewById<ImageView>(R.id.ivToolbar).setOnClickListener {
                    if (activity is OnMenuItemClickListener) {
                        activity.openDrawer()
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivToolbar).setImageResource(R.drawable.ic_arrow_back)
                requireView().findViewById<ImageView>(R.id.ivToolbar).setOnClickListener {
                    activity.onBackPressed()
                }
            }

            val boldFont = ResourcesCompat.getFont(activity, R.font.opensans_bold)
            val regularFont = ResourcesCompat.getFont(activity, R.font.opensans_regular)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setCollapsedTitleTypeface(regularFont)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleTypeface(boldFont)
        }
    }

    private fun setOnClickViews() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutDownload).setOnClickListener {

        }

        requireView().findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            val activity = activity
            if (activity is OnMenuItemClickListener) {
                activity.gotoNotification()
            }
        }

        // Asks the host activity to sync; nothing happens if the activity does not implement
        // OnSyncListener.
        requireView().findViewById<ConstraintLayout>(R.id.btnSync).setOnClickListener {
            val activity = activity
            if (activity is OnSyncListener) {
                activity.syncDb(true, false, true)
            }
        }
    }

    /**
     * Runs on a background coroutine, so the database queries stay off the main thread; only the
     * adapter and view changes are sent to Dispatchers.Main.
     */
    private fun setData() = GlobalScope.launch {
        val notCourses: List<ProgramTable>? = LearnUtils.getNotCompletedPrograms(mGroupId)
        val courses: List<ProgramTable>? = LearnUtils.getCompletedPrograms(mGroupId)
        // Read before the new list is set, so that a count of 0 means this is the first load and
        // only then plays the fall-down animation.
        val count = mAdapter?.getProgramListCount() ?: 0
        GlobalScope.launch(Dispatchers.Main) {
            mAdapter?.setProgramList(notCourses?.toMutableList(), courses?.toMutableList())
        }
        // Called off the main thread; checkFeedbackTable sends its own adapter update to
        // Dispatchers.Main.
        checkFeedbackTable()
        // For example, an empty adapter (count 0) and 3 not-completed programs attach the layout
        // animation; a later refresh with count 3 skips it.
        if (notCourses?.isNotEmpty() == true && count == 0) {
            val activity = activity
            if (activity != null) {
                val animUp = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down)
                GlobalScope.launch(Dispatchers.Main) {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutAnimation = animUp
                }
            }
        }
    }

    private fun setRecyclerView() {
        activity?.let { activity ->
            val userObject: UserObject = UserObjectSerializer.getSerializedObject(activity)

            requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
            mAdapter = ProgramAdapterNew(
                    activity,
                    userObject,
                    null,
                    null,
                    null,
                    null
            )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

            // Guards against stacking a second spacing decoration if this runs again on the same
            // RecyclerView, which would double the gaps.
            if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
                val space = resources.getDimensionPixelSize(R.dimen._15sdp)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DiscussionQuestionDividerItemDecoration(space, true))
            }
        }

    }

    /**
     * Schedules the header entrance in steps on the main thread: the spacer grows at 300 ms, shape
     * 1 at 450 ms, and the toolbar placeholder and shape 2 at 500 ms. The title is set straight
     * away, data loads at 700 ms, and observers attach at 1200 ms.
     */
    private fun setHeaderAnimation() {
        Handler().postDelayed({
            if (!isViewDestroyed) {
                val startSize = resources.getDimension(R.dimen._1sdp).toInt()
                val endSize = resources.getDimension(R.dimen._85sdp).toInt()
                AnimUtils.slideAnimator(startSize, endSize, requireView().findViewById(R.id.space), 300).start()
            }
        }, 300)

        Handler().postDelayed({
            if (!isViewDestroyed) {
                AnimUtils.expand(requireView().findViewById(R.id.ivShape1))
            }
        }, 450)

        Handler().postDelayed({
            if (!isViewDestroyed) {
                requireView().findViewById<View>(R.id.vToolbarDummy).visibility = View.VISIBLE
                AnimUtils.expand(requireView().findViewById(R.id.ivShape2))
            }
        }, 500)

        activity?.let { activity ->
            if (isViewDestroyed) {
                return@let
            }

            val userObject = UserObjectSerializer.getSerializedObject(activity)
            // Fallback order for the title is the group name, then the organisation name, then the
            // org field, then the app name.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title = mGroupName
                    ?: userObject?.orgName ?: userObject?.org ?: activity.resources.getString(R.string.app_name)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleMarginBottom(activity.resources.getDimension(R.dimen._71sdp).toInt())
        }

        Handler().postDelayed({
            if (!isViewDestroyed) {
                setData()
            }
        }, 700)

        Handler().postDelayed({
            if (!isViewDestroyed) {
                // Each change signalled through updateViewList reloads both program lists through
                // setData.
                mLearnViewModel?.updateViewList?.observe(viewLifecycleOwner, {
                    setData()
                })

                val activity = activity
                if (activity != null) {
                    val userObject: UserObject = UserObjectSerializer.getSerializedObject(activity)
                    // The notification bell and its badge are shown only when course groups are
                    // not allowed; otherwise the whole notification area is hidden.
                    if (!userObject.isAllowCourseGroup) {
                        mLearnViewModel?.notificationBadge?.observe(viewLifecycleOwner, {
                            requireView().findViewById<View>(R.id.notificationBadge).visibility = if (it) View.VISIBLE else View.GONE
                        })
                        requireView().findViewById<ConstraintLayout>(R.id.layoutNotification).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.layoutNotification).visibility = View.GONE
                    }
                }

                // Captured by the observer below, it records whether the header has been enlarged
                // for the sync banner. It makes repeated identical sync values no-ops.
                var isAdded = false
                mDataSyncViewModel?.isDataSync()?.observe(viewLifecycleOwner, {
                    // Synced: hide the banner, restore the 71sdp title margin, and shrink the
                    // spacer from 135sdp back to 85sdp, but only if it was enlarged before.
                    if (it) {
                        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleMarginBottom(resources.getDimension(R.dimen._71sdp).toInt())
                        requireView().findViewById<ConstraintLayout>(R.id.layoutSync).visibility = View.GONE
                        if (isAdded) {
                            val startSize = resources.getDimension(R.dimen._135sdp).toInt()
                            val endSize = resources.getDimension(R.dimen._85sdp).toInt()
                            AnimUtils.slideAnimator(startSize, endSize, requireView().findViewById(R.id.space), 250).start()
                            isAdded = false
                        }
                    } else {
                        // Not synced: grow the spacer from 85sdp to 135sdp. After 500 ms, raise
                        // the title margin to 120sdp so the title clears the banner, then fade the
                        // banner in from alpha 0.
                        if (!isAdded) {
                            val startSize = resources.getDimension(R.dimen._85sdp).toInt()
                            val endSize = resources.getDimension(R.dimen._135sdp).toInt()
                            AnimUtils.slideAnimator(startSize, endSize, requireView().findViewById(R.id.space), 250).start()
                            Handler().postDelayed({
                                if (!isViewDestroyed) {
                                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setExpandedTitleMarginBottom(resources.getDimension(R.dimen._120sdp).toInt())
                                    requireView().findViewById<ConstraintLayout>(R.id.layoutSync).alpha = 0f
                                    requireView().findViewById<ConstraintLayout>(R.id.layoutSync).animate(true, 500)
                                }
                            }, 500)
                            isAdded = true
                        }
                    }
                })
            }
        }, 1200)
    }

    /**
     * Downloads fill the upper half of the bar, from 50% to 100%. Each asset adds 50 / batch size,
     * times the number finished so far. For example, with 4 assets the calls give 62.5, 75, 87.5
     * and 100, and the last one resets the counter and list. With an empty list the division gives
     * Infinity, which also takes the reset branch.
     */
    override fun onComplete(downloadObject: DownloadObjectTable?) {
        val percentage = 50.0
        val totalAssets = percentage / mDownloadAssetsList.size.toDouble()
        val percentageCompleted: Double = totalAssets * mAssetsTotalDownload.toDouble() + percentage

        setDownloadProgress(percentageCompleted);
        mAssetsTotalDownload++;

        if (percentageCompleted >= 100) {
            mAssetsTotalDownload = 1
            mDownloadAssetsList.clear()
            // Rebinds every row once the whole batch is done, so items whose assets just finished
            // are drawn again.
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Gathers the program ids that have a feedback record and passes them to the adapter on the
     * main thread. An empty or null table gives an empty list, which is still sent.
     */
    internal fun checkFeedbackTable() {
        val programFeedbackTables = ProgramFeedbackTable.getProgramList()
        val list = ArrayList<String>()
        if (programFeedbackTables != null && programFeedbackTables.isNotEmpty()) {
            for (table in programFeedbackTables) {
                list.add(table.programRefId)
            }
        }

        GlobalScope.launch(Dispatchers.Main) {
            mAdapter?.setFeedbackList(list)
        }
    }

    /**
     * Same pattern for granted certificates, but the adapter is updated on the calling thread; it
     * is only called from onResume, which runs on the main thread.
     */
    private fun checkCertificateGranted() {
        val certificateGrantTables = CertificateGrantTable.getProgramList()
        val strings = ArrayList<String>()
        if (certificateGrantTables != null && certificateGrantTables.isNotEmpty()) {
            for (table in certificateGrantTables) {
                strings.add(table.programRefId)
            }
        }

        mAdapter?.setCertificateList(strings)
    }

    private fun setDownloadProgress(progress: Double) {
    }

    /**
     * An empty list reports 100% at once. Otherwise the list is kept for onComplete's arithmetic
     * and the batch is started with this fragment as the listener. If there is no activity,
     * nothing is started.
     */
    private fun startDownloadingAssets(assetsList: ArrayList<DownloadObjectTable>) {
        if (assetsList.size > 0) {
            val activity = activity
            if (activity != null) {
                mDownloadAssetsList = assetsList
                val userObject = UserObjectSerializer.getSerializedObject(activity)
                DownloadService.getInstance().setBatch(assetsList, true, userObject, this)
            }
        } else {
            setDownloadProgress(100.0);
        }
    }

}
