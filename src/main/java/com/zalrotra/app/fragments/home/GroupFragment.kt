/*
 * Shows a home screen with a two-column grid of groups, a collapsing header themed from the stored
 * user object, and an overlay with download progress for assets. onViewCreated wires clicks,
 * applies the theme, builds the recycler and starts a staggered header animation, then observes
 * ProgressViewModel for progress values and asset lists. Asset lists go to DownloadService, whose
 * per-item onComplete callbacks move the bar from 50 toward 100 percent. The view models are
 * scoped to the activity, and their LiveData drives list refreshes, the notification badge and the
 * sync bar. Delayed Handler callbacks check isViewDestroyed before touching any view.
 */
package com.zalrotra.app.fragments.home

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.zalrotra.app.R
import com.zalrotra.app.activities.ProgramActivityNew
import com.zalrotra.app.adapters.GroupAdapterNew
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.extention.animate
import com.zalrotra.app.listeners.DownloadAssetsServiceListener
import com.zalrotra.app.listeners.OnGroupClickListener
import com.zalrotra.app.listeners.OnMenuItemClickListener
import com.zalrotra.app.listeners.OnSyncListener
import com.zalrotra.app.utils.AnimUtils
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.LearnUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.LearnViewModel
import com.zalrotra.app.viewModels.ProgressViewModel
import com.zalrotra.app.viewModels.SyncViewModel
import com.zalrotra.app.views.MedalSpacingItemDecoration

import kotlinx.android.synthetic.main.fragment_group.*
import kotlinx.android.synthetic.main.fragment_group.view.*

import java.util.ArrayList

class GroupFragment : Fragment(), OnGroupClickListener, DownloadAssetsServiceListener {

    /**
     * Holds the batch most recently passed to startDownloadingAssets. Its size is the divisor in
     * onComplete, and it is cleared once progress reaches 100.
     */
    private var mDownloadAssetsList: ArrayList<DownloadObjectTable> = ArrayList()
    /**
     * One-based number of the completion being reported. onComplete reads it before incrementing
     * it, and resets it to 1 when a batch finishes.
     */
    private var mAssetsTotalDownload = 1

    private var mAdapter: GroupAdapterNew? = null
    private var mLearnViewModel: LearnViewModel?= null
    private var mDataSyncViewModel: SyncViewModel? = null
    private var mProgressViewModel: ProgressViewModel?= null

    /**
     * Set in onDestroyView and checked by the posted Handler callbacks. Those callbacks are never
     * cancelled, so they can fire after the synthetic view references are gone.
     */
    private var isViewDestroyed = false

    /**
     * Each color has its own try block, so a string that Color.parseColor rejects skips only that
     * block and leaves the layout's default colors in place. A null theme or null color also skips
     * the block.
     */
    private fun setColorTheme(){
        activity?.let {
            val userObject = UserObjectSerializer.getSerializedObject(it)
            val boldTypeface = ResourcesCompat.getFont(it, R.font.opensans_bold)
            val regularTypeface = ResourcesCompat.getFont(it, R.font.opensans_regular)
            collapsingToolbar.setCollapsedTitleTypeface(regularTypeface)
            collapsingToolbar.setExpandedTitleTypeface(boldTypeface)
                val theme = userObject?.theme
                try {
                    if (theme?.navBarColor!=null){
                        val navbarColor = Color.parseColor(theme.navBarColor)
                        if (it is AppCompatActivity){
                            HTUtils.setStatusBarColor(it, navbarColor)
                        }
                        // The nav bar color is applied to the shapes, spacer, scrim, toolbar and
                        // dummy views alike, so the expanded and collapsed header show one color.
                        ivShape1.setColorFilter(navbarColor)
                        ivShape2.setColorFilter(navbarColor)
                        space.setBackgroundColor(navbarColor)
                        collapsingToolbar.setContentScrimColor(navbarColor)
                        toolbar.setBackgroundColor(navbarColor)
                        vDummy.setBackgroundColor(navbarColor)
                        vToolbarDummy.setBackgroundColor(navbarColor)
                    }
                }catch (e: Exception){}

                try {
                    if (theme?.navBarItemColor!=null){
                        val navItemColor = Color.parseColor(theme.navBarItemColor)
                        ivNotification.setColorFilter(navItemColor)
                        // A ColorStateList with a single state_enabled entry applies the item
                        // color to the title text in both collapsed and expanded states.
                        collapsingToolbar.setCollapsedTitleTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(navItemColor)))
                        collapsingToolbar.setExpandedTitleTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(navItemColor)))

                    }
                }catch (e: Exception){}

        }
    }

    /**
     * Called once when the 700 ms header delay ends and again on every updateViewList emission.
     * prevListCount is read before setGroupList, so it reflects the old list. For example, a first
     * call with 6 groups sees 0 and sets the animation, while a later refresh sees 6 and does not.
     */
    private fun setData(){
        val mList = LearnUtils.getGroups()
        val prevListCount = mAdapter?.groupsCount ?: 0
        mAdapter?.setGroupList(mList)
        // Play the fall-down animation only when the list is filled for the first time
        if (!(mList == null || mList.isEmpty()) && prevListCount == 0 ) {
            activity?.let {
                val animation = AnimationUtils.loadLayoutAnimation(
                    it,
                    R.anim.layout_animation_fall_down
                )
                recyclerView.layoutAnimation = animation
            }
        }
    }

    /**
     * Text and bar share one value. For example, 62.5 shows 62 (toInt truncates) with the bar at
     * 62.5f and the overlay visible. Any value of 100 or more hides the overlay.
     */
    private fun setDownloadProgress(progress : Double){
        val percentage = progress.toInt()
        tvProgress.text = String.format(resources.getString(R.string.percentage_symbol), percentage)
        cpbDownload.progress = progress.toFloat()
        if (progress >= 100){
            layoutDownload.visibility = View.GONE
        }else{
            layoutDownload.visibility = View.VISIBLE
        }
    }

    /**
     * Runs a timeline on the main thread. At 300 ms the spacer and vDummy grow from _1sdp to
     * _80sdp over 300 ms. At 450 ms ivShape1 expands, and at 500 ms vToolbarDummy appears and
     * ivShape2 expands. At 700 ms the data loads and the observers attach. The title is set
     * immediately.
     */
    private fun setHeaderAnimation(){

        Handler().postDelayed({
            if(!isViewDestroyed) {
                AnimUtils.slideAnimator(
                    resources.getDimension(R.dimen._1sdp).toInt(),
                    resources.getDimension(R.dimen._80sdp).toInt(),
                    space,
                    300
                ).start()
                AnimUtils.slideAnimator(
                    resources.getDimension(R.dimen._1sdp).toInt(),
                    resources.getDimension(R.dimen._80sdp).toInt(),
                    vDummy,
                    300
                ).start()
            }
        },300)

        Handler().postDelayed({
            if(!isViewDestroyed) {
                AnimUtils.expand(ivShape1)
            }
        },150+300)

        Handler().postDelayed({
            if(!isViewDestroyed) {
                vToolbarDummy.visibility = View.VISIBLE
                AnimUtils.expand(ivShape2)
            }
        },200+300)

        // Title priority is orgName when it is non-empty, then the app name when org is empty,
        // otherwise org.
        val activity = activity
        if (activity!=null &&!isViewDestroyed){
            val userObject = UserObjectSerializer.getSerializedObject(activity)
            val title = userObject.orgName
            when {
                !title.isNullOrEmpty() -> { collapsingToolbar.title = title }

                userObject.org.isNullOrEmpty() -> {
                    collapsingToolbar.title = activity.resources.getString(R.string.app_name)
                }

                else -> { collapsingToolbar.title = userObject.org }
            }

            // _15sdp is the expanded title margin while the sync bar is hidden. The sync observer
            // raises it to _70sdp when the bar is shown.
            collapsingToolbar.setExpandedTitleMarginBottom(activity.resources.getDimension(R.dimen._15sdp).toInt())
        }

        // The observers are registered only after the header animation, so the list fill and its
        // fall-down animation follow it. Using viewLifecycleOwner removes them when the view is
        // destroyed.
        Handler().postDelayed({
            if (!isViewDestroyed) {
                setData()
                // The emitted Boolean is ignored, so any emission reloads the list.
                mLearnViewModel?.updateViewList?.observe(viewLifecycleOwner, Observer<Boolean> { setData() })
                mLearnViewModel?.notificationBadge?.observe(viewLifecycleOwner, Observer<Boolean> {
                    if (it){
                        requireView().notificationBadge.visibility = View.VISIBLE
                    }else{
                        requireView().notificationBadge.visibility = View.GONE
                    }
                })

                // Set while the sync bar is expanded
                var isSyncEndAnimationDone = false
                // When true, the sync bar is hidden, and the header shrinks from _135sdp back to
                // _80sdp only if it had been grown. When false, the header grows to _135sdp once,
                // and the bar appears 500 ms later. The flag keeps repeated emissions of the same
                // value from replaying the animation.
                mDataSyncViewModel?.isDataSync()?.observe(viewLifecycleOwner, Observer<Boolean> {
                    if (it){
                        collapsingToolbar.setExpandedTitleMarginBottom(resources.getDimension(R.dimen._15sdp).toInt())
                        layoutSync.visibility = View.GONE
                        if (isSyncEndAnimationDone){
                            isSyncEndAnimationDone = false
                            AnimUtils.slideAnimator(
                                resources.getDimension(R.dimen._135sdp).toInt(),
                                resources.getDimension(R.dimen._80sdp).toInt(),
                                space,
                                250
                            ).start()
                            AnimUtils.slideAnimator(
                                resources.getDimension(R.dimen._135sdp).toInt(),
                                resources.getDimension(R.dimen._80sdp).toInt(),
                                vDummy,
                                250
                            ).start()
                        }
                    }else{
                        if (!isSyncEndAnimationDone){
                            isSyncEndAnimationDone = true
                            AnimUtils.slideAnimator(
                                resources.getDimension(R.dimen._80sdp).toInt(),
                                resources.getDimension(R.dimen._135sdp).toInt(),
                                space,
                                250
                            ).start()
                            AnimUtils.slideAnimator(
                                resources.getDimension(R.dimen._80sdp).toInt(),
                                resources.getDimension(R.dimen._135sdp).toInt(),
                                vDummy,
                                250
                            ).start()
                            // The 500 ms wait lets the 250 ms header growth finish before the
                            // title margin moves and the bar appears.
                            Handler().postDelayed({
                                if (!isViewDestroyed) {
                                    collapsingToolbar.setExpandedTitleMarginBottom(resources.getDimension(R.dimen._70sdp).toInt())
                                    layoutSync.alpha = 0F
                                    layoutSync.animate(true, 500)
                                }
                            }, 500)
                        }
                    }
                })
            }
        }, 700)
    }

    /**
     * Drawer and notification taps reach the host only if it implements OnMenuItemClickListener.
     * Otherwise they do nothing.
     */
    private fun setOnClickViews(){
        requireView().icDrawer.setOnClickListener {
            if(activity!=null && activity is OnMenuItemClickListener)
                (activity as OnMenuItemClickListener).openDrawer()
        }
        // An empty listener makes the overlay clickable, so it consumes taps instead of passing
        // them to the views beneath it.
        layoutDownload.setOnClickListener {}
        ivNotification.setOnClickListener {
            if(activity!=null && activity is OnMenuItemClickListener)
                (activity as OnMenuItemClickListener).gotoNotification()
        }
        // Requests a sync that shows progress and calls the API without logging out, provided the
        // host implements OnSyncListener.
        layoutSync.setOnClickListener {
            if (activity is OnSyncListener){
                (activity as OnSyncListener).syncDb(isProgressVisible = true,
                    isLogout = false,
                    isCallApi = true)
            }
        }
    }

    /**
     * The adapter starts with a null list, which setData fills later. The spacing decoration is
     * added only when none exists, so calling this again does not stack padding.
     */
    private fun setRecyclerView(){
        activity?.let { activity ->
            val userObject = UserObjectSerializer.getSerializedObject(activity)

            recyclerView.setHasFixedSize(true)
            val layoutManager = GridLayoutManager(activity,2)
            recyclerView.layoutManager = layoutManager
            // Passing the fragment as onGroupClickListener routes taps on grid items to
            // onGroupClick.
            this.mAdapter = GroupAdapterNew(context = activity, groupObjectList = null, userObject = userObject, onGroupClickListener = this)
            recyclerView.adapter = mAdapter
            if (recyclerView.itemDecorationCount == 0) {
                val largePadding = resources.getDimensionPixelSize(R.dimen._15sdp)
                recyclerView.addItemDecoration(MedalSpacingItemDecoration(2, largePadding, true))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group, container, false)
    }

    /**
     * The activity-scoped providers return the same view model instances that the activity and its
     * other fragments use, and those instances outlive this fragment's view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLearnViewModel = activity?.let { ViewModelProvider(it).get(LearnViewModel::class.java) }
        mProgressViewModel = activity?.let { ViewModelProvider(it).get(ProgressViewModel::class.java) }
        mDataSyncViewModel = activity?.let { ViewModelProvider(it).get(SyncViewModel::class.java) }
    }

    /**
     * setRecyclerView must run before the delayed setData. Otherwise mAdapter is still null, and
     * setGroupList is silently skipped through the safe call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickViews()
        setColorTheme()
        setRecyclerView()
        setHeaderAnimation()
        mProgressViewModel?.getProgress()?.observe(viewLifecycleOwner,
            Observer{
                setDownloadProgress(it)
            }
        )
        // Each emitted list starts a new batch. An empty list sets 100 percent at once, which
        // hides the overlay.
        mProgressViewModel?.getAssetsList()?.observe(viewLifecycleOwner,
            Observer{
                startDownloadingAssets(it)
            }
        )
    }

    /**
     * The group id and name are passed under the keys group_refid and group_name.
     */
    override fun onGroupClick(groupId: String, groupName : String) {
        activity?.let {
            val intent = Intent(it, ProgramActivityNew::class.java)
            intent.putExtra("group_refid", groupId)
            intent.putExtra("group_name", groupName)
            startActivity(intent)
        }
    }

    /**
     * The batch is stored so onComplete can size its steps, and the fragment registers itself as
     * the listener for completions.
     */
    private fun startDownloadingAssets(assetsList : ArrayList<DownloadObjectTable>){
        if (assetsList.size>0){
            activity?.let {
                mDownloadAssetsList = assetsList
                val userObject = UserObjectSerializer.getSerializedObject(it)
                val downloadService = DownloadService.getInstance()
                downloadService.setBatch(assetsList,true,userObject,this)
            }
        }else{
            setDownloadProgress(100.0)
        }
    }

    override fun onComplete(downloadObject: DownloadObjectTable?) {
        // Completions fill the bar's second half in equal steps. With 4 assets, progress goes
        // 62.5, 75, 87.5 and then 100. At 100 the counter returns to 1, the list is cleared and
        // the adapter redraws.
        val progress = (50.0/ mDownloadAssetsList.size.toDouble() * mAssetsTotalDownload.toDouble() ) + 50
        setDownloadProgress(progress)
        mAssetsTotalDownload++
        if (progress >= 100){
            mAssetsTotalDownload = 1
            mDownloadAssetsList.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only sets the flag. Pending callbacks still run later and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isViewDestroyed = true
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance() : GroupFragment{
            return GroupFragment()
        }
    }
}
