/*
 * Shows one program's modules, header, certificate entry and progress, keeping the program's
 * stored progress in step with the module records. Startup loads the ProgramTable off the main
 * thread, then wires clicks, applies the user's theme colours, fills the header and plays a staged
 * entry animation that ends by building the list. When the program has no modules yet, the
 * download button starts a fake progress tick, fetches modules and follows asset downloads, with
 * progress split into a first half for data and a second half for assets. mProgramState is the
 * shared flag for an active download or update; back navigation is blocked while it is set, and it
 * is cleared when progress reaches 100. Database work runs on GlobalScope and view changes are
 * posted to Dispatchers.Main.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.zalrotra.app.R
import com.zalrotra.app.adapters.ModuleAdapterNew
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.fragments.FeedbackDialogFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.DownloadAssetsServiceListener
import com.zalrotra.app.listeners.OnAssessmentStartListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.operations.ApiCalls
import com.zalrotra.app.operations.ModuleDataNew
import com.zalrotra.app.utils.AnimUtils
import com.zalrotra.app.utils.CertificatePredict
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.activities.setModuleData as showModuleData
import kotlinx.android.synthetic.main.activity_module_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements the database-progress, asset-download and assessment-start listener interfaces, so
 * the override methods near the end are callbacks, not steps this class calls in sequence itself.
 */
class ModuleActivityNew : BaseActivity(),
    OnDbListener,
    DownloadAssetsServiceListener,
    OnAssessmentStartListener {

    /**
     * A null mProgramState means neither a download nor an update is running; handleOnBack and
     * onDownloadDone branch on which of these two values is set.
     */
    enum class ProgramState {

        // Downloading
        program_downloading_state,

        // Updating
        program_updating_state
    }

    /**
     * Set once in onCreate from the "course_id" extra, and used as the key for every program,
     * module, certificate and feedback lookup in this class.
     */
    internal lateinit var mProgramRefId: String
    internal var mProgramTable: ProgramTable? = null

    /**
     * Cached module list, refreshed by headerData, setModuleData and the download flow; null means
     * not loaded yet, while an empty list means the program has no modules, which the download
     * button treats differently.
     */
    internal var mModuleList: List<ModuleTable>? = null

    /**
     * Filled by headerData only when the program has certificates, and read by the certificate
     * click handler to pick which screen to open.
     */
    private var mCertificateGrantTable: CertificateGrantTable? = null
    private var mFeedbackDialogFragment: FeedbackDialogFragment? = null

    // Program Download/Update Work
    private val mHandler = Handler()
    /**
     * Set on download or update start and cleared by onDbProgress at 100 or by updateFailed.
     */
    private var mProgramState: ProgramState? = null
    /**
     * Replaced by setAssetsList, and its size is the count onComplete compares against to detect
     * the last asset.
     */
    private var mAssetsList = ArrayList<DownloadObjectTable>()
    /**
     * Counts finished assets plus one, so with N assets the batch ends on the N-th completion,
     * when the counter moves past N; updateProgram resets it to 1.
     */
    private var mAssetsTotalDownload = 1
    /**
     * Percentage points each finished asset adds on top of the 50 reached when the asset list
     * arrives, 50 divided by the asset count.
     */
    private var mProgressAssets: Double = 0.0

    internal var mLinearLayoutManager: LinearLayoutManager? = null
    internal var mAdapter: ModuleAdapterNew? = null

    /**
     * Program In-App Feedback
     */
    private fun checkForFeedback() {

        // A local feedback record for this program means feedback was already given or stored,
        // which suppresses the dialog.
        val feedbackProgram = ProgramFeedbackTable.getProgram(mProgramRefId)

        // Every condition must hold: feedback enabled, progress at or over 100, no stored user
        // rating and no local feedback record; otherwise nothing is shown.
        if (mProgramTable != null &&
            mProgramTable!!.feedback &&
            mProgramTable!!.progress >= 100f &&
            mProgramTable!!.userFeedback <= 0f &&
            feedbackProgram == null
        ) {
            // To open FeedbackAlert
            if (mFeedbackDialogFragment == null ||
                !mFeedbackDialogFragment!!.isVisible
            ) {

                // A new dialog is made only when none exists or the last one is hidden, so
                // repeated progress refreshes do not stack dialogs.
                mFeedbackDialogFragment = FeedbackDialogFragment.newInstance(mProgramRefId)
                mFeedbackDialogFragment?.let { it.show(supportFragmentManager, it.tag) }
            }
        }
    }

    /**
     * Used when there are no modules: the header wraps its content and stays collapsed instead of
     * scrolling away.
     */
    internal fun fixedConstraintLayout() {
        coordinatorLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val p = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        p.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED)
        collapsingToolbar.layoutParams = p
    }

    /**
     * Fetches the module tree for a first download; both error and empty responses fall back to
     * building the list from what is already stored.
     */
    private fun getModulesApi() {

        APIManager.getModuleApi(mProgramRefId, object : DataManagerListener {

            override fun onError(error: Any?) {
                // Reporting 100 clears mProgramState and hides the progress views, so the back
                // button works again after a failure.
                onDbProgress(100.0)
                // Removes the pending tick from startDummyProgress so the fake progress stops.
                mHandler.removeCallbacksAndMessages(null)

                setRecyclerView()
                setModuleData(true)

                HTUtils.showAlertMessage(
                    this@ModuleActivityNew,
                    if (HTUtils.isNetworkAvailable(this@ModuleActivityNew))
                        resources.getString(R.string.err_server_down)
                    else resources.getString(R.string.err_internet_connection)
                )
            }

            override fun onSuccess(response: Any?) {
                // A value of 5 does not redraw the bar, since onDbProgress only updates the UI
                // above 5; it only marks that the data phase began.
                onDbProgress(5.0)
                mHandler.removeCallbacksAndMessages(null)

                val moduleUnitObject = response as? ModuleUnitObjectNew

                if (moduleUnitObject != null) {
                    GlobalScope.launch {
                        // Inserts the response into the database in the background, passing this
                        // activity and the program's offline-download flag.
                        ModuleDataNew(
                            this@ModuleActivityNew,
                            moduleUnitObject,
                            mProgramTable?.download_offline ?: false,
                            false
                        ).insertDb().await()
                    }
                } else {
                    // A response of another type is handled like an error, but without the alert.
                    onDbProgress(100.0)
                    mHandler.removeCallbacksAndMessages(null)

                    setRecyclerView()
                    setModuleData(true)
                }
            }
        })
    }

    private fun handleOnBack() {

        // While a download or update runs, back only shows a toast and the user stays on this
        // screen.
        if (mProgramState != null && mProgramState == ProgramState.program_downloading_state) {
            HTUtils.showToastMessage(this, resources.getString(R.string.downloading_msg))
        } else if (mProgramState != null && mProgramState == ProgramState.program_updating_state) {
            HTUtils.showToastMessage(this, resources.getString(R.string.updating_msg))
        } else {
            val userObj = UserObjectSerializer.getSerializedObject(this)
            // Users allowed course groups return to the group's program list; others go to the
            // home screen's learn tab. Both paths finish this activity.
            if (userObj.isAllowCourseGroup) {

                val programIntent = Intent(this, ProgramActivityNew::class.java)
                programIntent.putExtra("group_refid", mProgramTable?.group_refid)
                programIntent.putExtra("group_name", mProgramTable?.group_name)
                startActivity(programIntent)
                finish()
            } else {
                val homeIntent = Intent(this, HomeActivity::class.java)
                homeIntent.putExtra("go_to_learn_tab", true)
                startActivity(homeIntent)
                finish()
            }
        }
    }

    /**
     * c forces the module list to reload and then refreshes it through setModuleData(d); with c
     * false, d has no effect and modules reload only if the cache is null or empty. Example:
     * headerData(false, false) from onResume only refreshes the certificate header.
     */
    private fun headerData(c: Boolean, d: Boolean): Job {
        return GlobalScope.launch {

            if (mModuleList == null
                || mModuleList!!.isEmpty()
                || c
            ) {
                mModuleList = ModuleTable.getModuleByProgram(mProgramRefId)
            }

            // The certificate row is shown only for programs whose table has certificates set;
            // otherwise the row and its dotted line are hidden.
            if (mProgramTable != null && mProgramTable!!.certificates) {

                mCertificateGrantTable = CertificateGrantTable.getCertificate(mProgramRefId)

                GlobalScope.launch(Dispatchers.Main) {

                    // The image URL is read on the main thread, after the background lookup above
                    // has stored the table.
                    val certificateImageUrl = mCertificateGrantTable?.viewUrl

                    // Certificate layout updates run on the main dispatcher
                    if (mCertificateGrantTable != null &&
                        mCertificateGrantTable!!.isShown &&
                        !certificateImageUrl.isNullOrEmpty()
                    ) {
                        // Certificate is shown and has an image url
                        tvCertificate.text = resources.getString(R.string.show_my_certificate)
                    } else {
                        // No certificate to show yet
                        tvCertificate.text = resources.getString(R.string.earn_a_certificate)
                    }

                    //Certificate Button will be disabled if it have 0 modules
                    if (mModuleList == null || mModuleList!!.isEmpty()) {
                        // An empty or missing module list dims the certificate row and disables
                        // its click.
                        tvCertificate.alpha = 0.5f
                        ivCertificate.alpha = 0.5f
                        layoutCertificate.isEnabled = false
                    } else {
                        tvCertificate.alpha = 1.0f
                        ivCertificate.alpha = 1.0f
                        layoutCertificate.isEnabled = true
                    }

                    vDottedLine.visibility = View.VISIBLE
                    layoutCertificate.visibility = View.VISIBLE
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    vDottedLine.visibility = View.GONE
                    layoutCertificate.visibility = View.GONE
                }
            }

            if (c) setModuleData(d)
        }
    }

    /**
     * After an update the success screen is shown; after a first download modules are reloaded
     * from the database and the list refreshed with false.
     */
    private fun onDownloadDone(programState: ProgramState?) {
        if (programState != null && programState == ProgramState.program_updating_state) {
            updateSuccess()
        } else {
            headerData(true, false)
        }
    }

    /**
     * Spins the empty-state image around its centre, one turn every 400 ms, until updateFailed or
     * updateSuccess clears the animation.
     */
    internal fun rotateImage() {
        val rotate = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 400
        rotate.repeatCount = Animation.INFINITE
        ivEmptyState.startAnimation(rotate)
    }

    /**
     * Used when modules exist: the header fills the screen and scrolls until it collapses.
     */
    internal fun scrollConstraintLayout() {
        coordinatorLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        val p = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        p.scrollFlags =
            (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
        collapsingToolbar.layoutParams = p
    }

    /**
     * Runs timed steps off fresh Handlers, not mHandler, so clearing mHandler never cancels them:
     * at 300 ms the spacer grows to the header height, at 450 and 500 ms the shapes expand and the
     * header appears, and at 800 ms the list is built.
     */
    private fun setAnimation() {

        Handler().postDelayed(
            {
                layoutHeader.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed at once so the slide runs on the first layout pass only, when
                        // layoutHeader has a measured height.
                        layoutHeader.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val layoutHeaderHeight = layoutHeader.measuredHeight.toFloat()
                        // Slides the spacer from one sdp up to the measured header height over 300
                        // ms.
                        AnimUtils.slideAnimator(
                            resources.getDimension(R.dimen._1sdp).toInt(),
                            layoutHeaderHeight.toInt(),
                            space,
                            300
                        ).start()
                    }
                })
            }, 300
        )

        Handler().postDelayed(
            {
                AnimUtils.expand(ivShape1)
            }, 450
        )

        Handler().postDelayed(
            {

                vToolbarDummy.visibility = View.VISIBLE
                AnimUtils.expand(ivShape2)
                layoutHeader.visibility = View.VISIBLE
            }, 500
        )

        Handler().postDelayed(
            {
                // The adapter is created here, after the header is visible, and setModuleData then
                // loads modules and notifies it.
                setRecyclerView()
                setModuleData(true)
            }, 800
        )

    }

    private fun setColorTheme() {

        val userObj = UserObjectSerializer.getSerializedObject(this)
        // A missing user or theme leaves every view in its layout colour.
        val theme = userObj?.theme

        // Color.parseColor throws on a malformed string; the empty catch keeps the default
        // colours, and the two blocks are separate so a bad bar colour does not skip the item
        // colour.
        try {
            if (theme?.navBarColor != null) {

                val color = Color.parseColor(theme.navBarColor)
                HTUtils.setStatusBarColor(this, color)

                ivShape1.setColorFilter(color)
                ivShape2.setColorFilter(color)
                space.setBackgroundColor(color)

                toolbar.setBackgroundColor(color)
                collapsingToolbar.setContentScrimColor(color)
                vToolbarDummy.setBackgroundColor(color)

                btnDownloadProgram.setBackgroundColor(color)
            }
        } catch (e: Exception) {
        }

        try {
            if (theme?.navBarItemColor != null) {

                val color = Color.parseColor(theme.navBarItemColor)
                // Only an enabled state is given, so the title colour applies to the collapsing
                // toolbar's enabled title.
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled)),
                    intArrayOf(color)
                )

                collapsingToolbar.setCollapsedTitleTextColor(colorStateList)
                collapsingToolbar.setExpandedTitleTextColor(colorStateList)

                ivBack.setColorFilter(color)
                ivSearch.setColorFilter(color)

                tvToolbar.setTextColor(color)

                tvProgramIntro.setTextColor(color)
                tvProgramProgress.setTextColor(color)
                tvProgramCompleted.setTextColor(color)
                tvProgramDuration.setTextColor(color)
                tvProgramDurationApprox.setTextColor(color)

                vDivider1.setBackgroundColor(color)
                btnDownloadProgram.setTextColor(color)
            }
        } catch (e: Exception) {
        }
    }

    private fun setData() {

        tvToolbar.text = mProgramTable?.name
        tvProgramIntro.text = mProgramTable?.introduction

        // Unit names are matched case-insensitively: "Hours" becomes "hr" and "minute" becomes
        // "min", while any other unit such as "days" passes through unchanged, and a null unit
        // becomes an empty string.
        val humanizeUnits = when {
            (mProgramTable?.humanize_units).equals("hour", true) -> "hr"
            (mProgramTable?.humanize_units).equals("hours", true) -> "hr"
            (mProgramTable?.humanize_units).equals("minute", true) -> "min"
            (mProgramTable?.humanize_units).equals("minutes", true) -> "min"
            else -> mProgramTable?.humanize_units ?: ""
        }

        tvProgramDuration.text =
            resources.getString(R.string.program_humanize_value, mProgramTable?.humanize_value?.toInt() ?: 0, humanizeUnits)

        tvProgramProgress.text =
            resources.getString(
                R.string.percentage_symbol,
                mProgramTable?.progress?.toInt() ?: 0
            )
    }

    /**
     * Reloads modules from the database, switches the header between fixed and scrolling by
     * whether any exist, refreshes the adapter, then hands isUpdateCheck to the imported
     * showModuleData.
     */
    private fun setModuleData(isUpdateCheck: Boolean) {
        GlobalScope.launch {
            mModuleList = ModuleTable.getModuleByProgram(mProgramRefId)

            GlobalScope.launch(Dispatchers.Main) {
                // Header stays fixed while the program has no modules
                if (mModuleList.isNullOrEmpty()) {
                    fixedConstraintLayout()
                } else {
                    scrollConstraintLayout()
                }

                mAdapter?.notifyDataSetChanged()
                showModuleData(isUpdateCheck)
            }
        }
    }

    private fun setOnClickViews() {
        ivBack.setOnClickListener { handleOnBack() }

        ivSearch.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }

        // A shown certificate with an image URL opens the image; without a stored certificate,
        // CertificatePredict decides between the generated and earn screens in the background; a
        // stored certificate without a shown image opens the generated screen.
        layoutCertificate.setOnClickListener {

            if (mCertificateGrantTable != null && mCertificateGrantTable!!.isShown && !mCertificateGrantTable?.viewUrl.isNullOrEmpty()) {

                val intent = Intent(this, CertificateImageActivity::class.java)
                intent.putExtra("course_id", mProgramRefId)
                intent.putExtra("certificate_image_url", mCertificateGrantTable?.viewUrl)
                startActivity(intent)

                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

            } else {

                if (mCertificateGrantTable == null) {
                    GlobalScope.launch {

                        val isCertEarn = CertificatePredict.isCertificateGranted(mProgramRefId)
                        GlobalScope.launch(Dispatchers.Main) {
                            startActivity(
                                if (isCertEarn)
                                    Intent(this@ModuleActivityNew, CertificateGeneratedActivity::class.java)
                                else
                                    Intent(this@ModuleActivityNew, CertificateEarnActivity::class.java)
                            )
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                        }
                    }
                } else {
                    startActivity(Intent(this@ModuleActivityNew, CertificateGeneratedActivity::class.java))
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                }
            }
        }

        btnDownloadProgram.setOnClickListener {

            // Only a loaded but empty module list starts a download; a null list or existing
            // modules reloads through headerData, which is also what the button does after its
            // text becomes Okay or Proceed.
            if (mModuleList != null && mModuleList!!.isEmpty()) {

                mProgramState = ProgramState.program_downloading_state

                btnDownloadProgram.visibility = View.INVISIBLE
                tvEvenInternet.visibility = View.INVISIBLE
                tvDownload.visibility = View.INVISIBLE

                tvGetReady.visibility = View.VISIBLE
                pbDownload.visibility = View.VISIBLE
                tvDownloadMsg.visibility = View.VISIBLE

                startDummyProgress()
                getModulesApi()
            } else {
                headerData(true, false)
            }
        }
    }

    private fun setProgramDownloadUI(progress: Double) {
        pbDownload.progress = progress.toInt()
        tvDownloadMsg.text =
            resources.getString(R.string.downloading_progress, progress.toInt())
    }

    /**
     * Each call builds a new layout manager and adapter from the current ProgramTable, so it must
     * run after mProgramTable is loaded.
     */
    private fun setRecyclerView() {

        val userObj = UserObjectSerializer.getSerializedObject(this)

        recyclerView.setHasFixedSize(false)

        mLinearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLinearLayoutManager

        mAdapter = ModuleAdapterNew(
            this, mProgramRefId,
            mProgramTable?.name ?: "",
            mProgramTable?.download_offline ?: false,
            userObj,
            null,
            null,
            mProgramTable?.is_linear ?: false,
            false
        )
        recyclerView.adapter = mAdapter
    }

    /**
     * Moves the bar from 1 to 5 percent, one step every 500 ms on mHandler, and stops at 5 or when
     * an API response clears mHandler.
     */
    private fun startDummyProgress() {
        var b = 0.0
        runOnUiThread(object : Runnable {
            override fun run() {

                if (b == 5.0) {
                    mHandler.removeCallbacksAndMessages(null)
                } else {
                    b += 1.0
                    setProgramDownloadUI(b)
                    mHandler.postDelayed(this, 500)
                }
            }
        })
    }

    /**
     * Clearing the state first lets the user leave the screen again after the failure.
     */
    private fun updateFailed() {

        mProgramState = null

        ivEmptyState.clearAnimation()
        ivEmptyState.setImageResource(R.drawable.ic_program_update_fail)
        tvUpdate.text = resources.getString(R.string.program_update_fail)
        btnDownloadProgram.text = resources.getString(R.string.okay_small)
        btnDownloadProgram.visibility = View.VISIBLE
    }

    private fun updateModuleProgress(moduleTable: ModuleTable?) {
        if (moduleTable != null) {

            // Random modules count only random_set children; random_enabled with random_set 0
            // falls back to the full children count.
            val childrenCount =
                if (moduleTable.random_enabled && moduleTable.random_set != 0) {
                    moduleTable.random_set
                } else {
                    moduleTable.children
                }

            // A module already at 100 keeps 100, which cannot be greater than itself, so it is
            // skipped without querying nodes.
            var progressValue = "100.0".toFloat()
            if (moduleTable.progress != progressValue) {

                val nodesList = ArticleQuizUpdateTable.getNodesDatabyParentId(moduleTable.refid)

                progressValue = HTUtils.getPercentage(
                    nodesList.size,
                    childrenCount
                )
            }

            // Progress is only raised, never lowered; a raise marks the row unsynced with a fresh
            // timestamp before saving.
            if (moduleTable.progress < progressValue && progressValue > 0) {
                moduleTable.progress = progressValue
                moduleTable.sync_status = "false"
                moduleTable.timestamp = HTUtils.getTimeStamp()
                moduleTable.save()
            }
        }
    }

    /**
     * Resets the completion counter so onComplete counts this update's assets from the start, and
     * sets the updating state that blocks back navigation until it ends.
     */
    internal fun updateProgram() {

        mAssetsTotalDownload = 1

        mProgramState = ProgramState.program_updating_state

        ApiCalls.getProgramUpdateApi(
            this,
            mProgramRefId,
            mProgramTable?.sync_time ?: 0L,
            mProgramTable?.download_offline ?: false,
            object : DataManagerListener {
                override fun onError(error: Any?) {
                    updateFailed()
                }

                override fun onSuccess(response: Any?) {
                    GlobalScope.launch {
                        // On success only the program row is reloaded; the success screen comes
                        // from onDownloadDone via updateSuccess.
                        mProgramTable = ProgramTable.getProgram(mProgramRefId)
                    }
                }
            })
    }

    internal fun updateProgress() {

        GlobalScope.launch {

            // When a latest node id is stored, only the cached module with that refid is
            // rechecked; otherwise every cached module is.
            val latestNodeId =
                HTConstants.SHARED_PREF.getStringValue(
                    this@ModuleActivityNew,
                    "HT_LATEST_NODE_ID_1_PREFS"
                )
            if (latestNodeId != null) {

                val foundModuleTable = mModuleList?.find {
                    it.refid.equals(latestNodeId, true)
                }

                updateModuleProgress(foundModuleTable)

            } else {
                mModuleList?.forEach { updateModuleProgress(it) }
            }

            // Program progress is the average of its module progress.
            val moduleList = ModuleTable.getModuleByProgram(mProgramRefId)
            if (moduleList != null && moduleList.isNotEmpty()) {

                var sum = 0f
                for (i in moduleList) {
                    sum += i.progress
                }

                val programProgress = sum / moduleList.size

                mProgramTable?.progress = programProgress
                mProgramTable?.save()
            }

            GlobalScope.launch(Dispatchers.Main) {

                tvProgramProgress.text = resources.getString(
                    R.string.percentage_symbol,
                    mProgramTable?.progress?.toInt() ?: 0
                )

                mAdapter?.notifyDataSetChanged()

                // Runs after progress is saved, so a program that just reached 100 can open the
                // feedback dialog.
                checkForFeedback()
            }
        }
    }

    private fun updateSuccess() {

        GlobalScope.launch {

            mProgramTable = ProgramTable.getProgram(mProgramRefId)

            GlobalScope.launch(Dispatchers.Main) {

                ivEmptyState.clearAnimation()
                ivEmptyState.setImageResource(R.drawable.ic_program_update_success)

                tvUpdate.text = resources.getString(R.string.program_update_success)
                btnDownloadProgram.text = resources.getString(R.string.proceed)
                btnDownloadProgram.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Moves the bar to 50 and splits the remaining 50 across the assets; with 4 assets each
     * completion adds 12.5.
     */
    override fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>) {

        val userObj = UserObjectSerializer.getSerializedObject(this)

        mAssetsList = assetsList

        setProgramDownloadUI(50.0)

        if (mAssetsList.isNotEmpty()) {
            mProgressAssets = 50.0 / mAssetsList.size.toDouble()
            DownloadService.getInstance().setBatch(
                mAssetsList,
                true,
                userObj,
                this
            )
        } else {
            // The state is read before onDbProgress(100) clears it, so onDownloadDone still knows
            // whether an update was running.
            val state = mProgramState
            onDbProgress(100.0)
            onDownloadDone(state)
        }
    }

    //Download-Callback Method
    override fun onComplete(downloadObject: DownloadObjectTable?) {

        if (!isFinishing) {

            var state: ProgramState? = null

            // Example with 4 assets: the first completion gives 50 + 12.5 × 1 = 62.5 and the
            // fourth gives 100, which is when the state is captured.
            val progress = 50 + (mProgressAssets * mAssetsTotalDownload.toDouble())
            when {
                // Captured here because the UI call below sets mProgramState to null once progress
                // reaches 100.
                progress >= 100 -> state = mProgramState
                else -> state = null
            }

            runOnUiThread {
                onDbProgress(progress)
            }

            mAssetsTotalDownload += 1

            // After the N-th completion the counter is N + 1, which ends the batch and runs the
            // finish step.
            if (mAssetsList.size < mAssetsTotalDownload) {
                DownloadService.getInstance().cancelBatch()
                onDownloadDone(state)
            }
        }
    }

    fun handoutsOpened() {
        // Scrolls toward the end of the list, where the item count is the target position.
        recyclerView.smoothScrollToPosition(mAdapter?.itemCount ?: 0)
    }

    override fun onAssessmentStartListener(moduleTable: ModuleTable) {
        mAdapter?.gotoUnit(moduleTable)
    }

    override fun onBackPressed() {
        handleOnBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_new)

        // Everything below keys on this id, so the activity needs the "course_id" extra.
        mProgramRefId = intent.getStringExtra("course_id")

        GlobalScope.launch {

            mProgramTable = ProgramTable.getProgram(mProgramRefId)

            // Check ProgramTable
            if (mProgramTable == null) {
                finish()
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    // Clicks, theme and text are set before headerData and the animation, which
                    // shows the header and builds the list.
                    setOnClickViews()
                    setColorTheme()
                    setData()
                    headerData(false, true)

                    setAnimation()
                }
            }
        }
    }

    /**
     * Values of 5 or below do not move the bar; 100 or more ends the active download or update and
     * hides the progress views.
     */
    override fun onDbProgress(progress: Double) {
        if (progress > 5.0) {
            setProgramDownloadUI(progress)
        }

        if (progress >= 100.0) {

            mProgramState = null

            pbDownload.visibility = View.GONE
            tvDownloadMsg.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        WebSocketManager.sendUser()
        // Recomputes module and program progress on every return, and headerData(false, false)
        // refreshes the certificate row without forcing a module reload.
        updateProgress()
        headerData(false, false)
    }
}
