/*
 * An Android fragment that shows the user's programs, either as a two-column grid of groups or as
 * a vertical list of programs, depending on the user's isAllowCourseGroup flag. Data first comes
 * from local tables through getProgramList. getProgramsDb then decides whether to patch already
 * downloaded courses, fetch groups or fetch programs, and the network results go to callback
 * objects built with this fragment. Asset downloads report back through setAssetsList and
 * onComplete, which move a progress overlay from 50 to 100 percent and finish by calling setData.
 * Shared mutable state (the lists, mDownloadState, isPatch, isApiCalled and the asset counter)
 * ties these steps together. The view models must be fetched in onCreate, and the adapters must be
 * built in setRecyclerView, before setData can fill them.
 */
package com.zalrotra.app.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.activities.ModuleActivity
import com.zalrotra.app.activities.ProgramActivityNew
import com.zalrotra.app.adapters.GroupAdapter
import com.zalrotra.app.adapters.ProgramSectionAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.CourseTable
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.GroupTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.listeners.DownloadAssetsServiceListener
import com.zalrotra.app.listeners.OnBackgroundViewListener
import com.zalrotra.app.listeners.OnChildHarmonyListener
import com.zalrotra.app.listeners.OnCourseClickListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.GroupObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.viewModels.SyncViewModel
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The fragment serves as its own listener for database progress, item clicks, asset download
 * completion and socket-driven program updates.
 */
class LearnFragment : Fragment(), OnDbListener, OnCourseClickListener, DownloadAssetsServiceListener, OnChildHarmonyListener {

    companion object {
        @JvmStatic
        fun newInstance() = LearnFragment()
    }

    val TAG = LearnFragment::class.simpleName

    /**
     * Set by onSync and read by programUpdateApi, which does nothing while this is null or empty.
     */
    private var mUpdateProgramRefId: String? = null

    /**
     * The percentage each downloaded asset adds to the last 50 percent of the bar. It is set in
     * downloadImage as 50 divided by the asset count, so 4 assets give 12.5 each.
     */
    private var mProgressAssets = 0.0

    /**
     * Once programApi has run, getProgramsDb stops starting the patch or fetch path and only calls
     * setData.
     */
    private var isApiCalled = false

    /**
     * True while a patch request is in flight, so that setAssetsList and onDbProgress ignore what
     * that request reports.
     */
    private var isPatch = false

    /**
     * Read from ProgramTable in getProgramList and handed to the program adapter.
     */
    private var isScheduled = false

    internal var mProgramTableList = ArrayList<ProgramTable>()
    /**
     * Ref ids of programs that have feedback rows. The list instance is only cleared and refilled,
     * never replaced, so the adapter given it in setRecyclerView keeps seeing the current ids.
     */
    private var mProgramFeedbackTableList = ArrayList<String>()
    var mGroupObjectList = ArrayList<GroupObject>()
    private var mDriveTableList = ArrayList<DSPTable>()

    /**
     * The queue of assets for the current batch. It is filled by setAssetsList and emptied in
     * onComplete once every asset has reported.
     */
    private var mDownloadAssetsList = ArrayList<DownloadObjectTable>()
    /**
     * The 1-based number of the asset whose completion is reported next. It returns to 1 when a
     * batch ends.
     */
    private var mAssetsTotalDownload = 1

    var mUserObject: UserObject? = null
    /**
     * The queue of already downloaded courses for patch, which sends or drops the head entry.
     */
    private var mOldCourseTableList: ArrayList<CourseTable>? = null

    var mProgramAdapter: ProgramSectionAdapter? = null
    var mGroupAdapter: GroupAdapter? = null
    var mUserObjectViewModel: UserObjectViewModel? = null

    var mDataSyncViewModel: SyncViewModel? = null

    /**
     * Tells which flow the current progress belongs to. It selects the progress message and the
     * final action in onComplete and downloadImage.
     */
    var mDownloadState: DOWNLOADSTATE? = null

    /**
     * The overlay progress, from 0 to 100. hideProgress resets it to 0.
     */
    var mDownloadProgress = 0f

    /**
     * DOWNLOAD is set by programApi, UPDATE by programUpdateApi and DELETE by onDelete. FRESH
     * selects the new-course message and a full rebuild.
     */
    enum class DOWNLOADSTATE {
        DOWNLOAD,
        UPDATE,
        FRESH,
        DELETE
    }

    /**
     * The view models are scoped to the host activity, so other fragments of the same activity
     * share them. If no activity is attached, both stay null and every later call on them is
     * skipped through the safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mUserObjectViewModel = activity?.let { ViewModelProvider(it).get(UserObjectViewModel::class.java) }
        mDataSyncViewModel = activity?.let {
            ViewModelProvider(it).get(SyncViewModel::class.java)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_learn, container, false)

    }

    /**
     * The user is read from serialized storage before setRecyclerView runs, because that method
     * picks the grid or list layout from mUserObject.isAllowCourseGroup. Later emissions from the
     * view model replace the user, but a null emission is ignored. All observers are bound to
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            mUserObject = UserObjectSerializer.getSerializedObject(activity)
            mUserObjectViewModel?.getUserObject()?.observe(viewLifecycleOwner, Observer { userObject ->
                if (userObject != null) {
                    mUserObject = userObject
                }
            })

            mDataSyncViewModel?.isDataSync()?.observe(viewLifecycleOwner, SyncLayoutObserver(activity, this))
            mDataSyncViewModel?.isAnimate()?.observe(viewLifecycleOwner, SyncSuccessObserver(activity, this))

            if (isAdded) setRecyclerView()
            requireView().findViewById<ConstraintLayout>(R.id.layoutSync).setOnClickListener(SyncClickListener(activity))
        }

    }


    /**
     * Runs on a background coroutine. The outer test passes when groups are off or the group list
     * is empty. The inner test passes when groups are not explicitly disabled (true or unknown
     * user) or the program list is empty, and the API has not been called yet. For example, with
     * groups disabled, 3 programs already loaded and isApiCalled false, the inner test fails and
     * only setData runs.
     */
    private fun getProgramsDb() {
        GlobalScope.launch {
            if (mUserObject?.isAllowCourseGroup != true || (mGroupObjectList.size <= 0)) {
                if (((mUserObject?.isAllowCourseGroup != false) || (mProgramTableList.size <= 0)) && !isApiCalled) {
                    // A null result becomes an empty list. If downloaded courses exist, they are
                    // patched starting with the first one; otherwise a network fetch starts.
                    mOldCourseTableList = CourseTable.getDownloadedCourseData() as ArrayList<CourseTable>? ?: ArrayList()
                    if (mOldCourseTableList?.isNotEmpty() == true) {
                        val programRefId = mOldCourseTableList?.get(0)?.refid
                        patch(programRefId)
                    } else {
                        getGroupsApi()
                    }
                } else {
                    setData()
                }
            } else {
                setData()
            }
        }
    }

    /**
     * Group-enabled users request their groups using the stored groups timestamp, or 0 when it is
     * missing, and GetGroupsCallback handles the reply. Other users go straight to programApi.
     * Nothing is requested while the fragment has no activity.
     */
    fun getGroupsApi() {
        if (mUserObject?.isAllowCourseGroup == true) {
            activity?.let { activity ->
                val mApiServiceQuantumListener = HTApplication.mApiServiceQuantum.getGroups(mUserObject?.clientId, mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId, mUserObject?.orgRefId, "android", mUserObject?.groupsApiTimestamp ?: 0, "Android")
                mApiServiceQuantumListener.enqueue(GetGroupsCallback(activity, this))
            }
        } else {
            programApi()
        }

    }


    /**
     * A non-empty refId causes a request for that course's modules with timestamp 0. isPatch is
     * set first so that asset lists and database progress from this request are ignored.
     * PatchCallback receives the refId it belongs to.
     */
    private fun patch(refId: String?) {

        // An entry without a ref id is dropped and the next one is patched. The list is rendered
        // once nothing is left to patch.
        if (refId.isNullOrEmpty()) {
            // This relies on refId having come from the head of mOldCourseTableList, which is how
            // getProgramsDb calls patch.
            mOldCourseTableList?.removeAt(0)
            if (mOldCourseTableList.isNullOrEmpty()) {
                setData()
            } else {
                patch(mOldCourseTableList?.get(0)?.refid)
            }
        } else {
            isPatch = true
            showProgress()
            activity?.let { activity ->
                val mApiServiceQuantumListener = HTApplication.mApiServiceQuantum.getModules(mUserObject?.clientId,
                        mUserObject?.accessToken,
                        HTApplication.mUserAgent,
                        mUserObject?.userRefId,
                        mUserObject?.orgRefId,
                        "android",
                        refId,
                        0,
                        "mobile",
                        "true")
                mApiServiceQuantumListener.enqueue(PatchCallback(activity, this, refId))
            }

        }
    }

    /**
     * isApiCalled is set before the request so that later getProgramsDb runs do not fetch again.
     * Clearing isPatch lets setAssetsList and onDbProgress accept what this response produces.
     * When offline, the lists are rebuilt from the local tables instead. Nothing happens without
     * an activity.
     */
    fun programApi() {
        isApiCalled = true
        isPatch = false
        mDownloadState = DOWNLOADSTATE.DOWNLOAD
        activity?.let {
            if (HTUtils.isNetworkAvailable(it)) {
                val mApiServiceQuantumListener = HTApplication.mApiServiceQuantum.getPrograms(mUserObject?.clientId, mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId, mUserObject?.orgRefId, "android", mUserObject?.programApiTimestamp ?: 0, "mobile")

                mApiServiceQuantumListener.enqueue(ProgramCallback(it, this))

            } else {
                setData()
            }
        }
    }

    /**
     * This fetches modules of mUpdateProgramRefId changed since diffTimeStamp. The UPDATE state
     * makes onComplete and downloadImage show update messages and the update toast. When offline,
     * only an alert is shown and the state is left unchanged.
     */
    private fun programUpdateApi(diffTimeStamp: Long, downloadOffline: Boolean) {
        if (mUpdateProgramRefId.isNullOrEmpty()) {
            return
        }

        activity?.let { activity ->
            if (HTUtils.isNetworkAvailable(activity)) {
                mDownloadState = DOWNLOADSTATE.UPDATE
                isPatch = false
                showProgress()
                val mApiServiceQuantumListener = HTApplication.mApiServiceQuantum.getModules(mUserObject?.clientId, mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId, mUserObject?.orgRefId, "android", mUpdateProgramRefId, diffTimeStamp, "mobile", "true")

                mApiServiceQuantumListener.enqueue(ProgramUpdateCallback(activity, this, diffTimeStamp, downloadOffline))

            } else {
                HTUtils.showAlertMessage(activity, resources.getString(R.string.err_internet_connection))
            }
        }
    }

    /**
     * This is called from the background coroutine in setData and directly from onResume. It reads
     * the tables synchronously and only posts adapter refreshes to the main thread. In group mode
     * it keeps groups that own at least one program and appends an "others" entry for programs
     * grouped as "others". For example, groups A with 3 programs and B with 0, plus 2 ungrouped
     * programs, give [A(3), Others(2)].
     */
    private fun getProgramList() {
        if (mUserObject?.isAllowCourseGroup == true) {

            val list = ArrayList<GroupObject>()
            // If the groups query does not yield an ArrayList, the method returns without touching
            // any list.
            val groupList: ArrayList<GroupTable> = GroupTable.getAllGroups() as? ArrayList
                    ?: return

            for (table in groupList) {
                val count = ProgramTable.getProgramCountByGroup(table.refid)
                if (count > 0) {
                    val groupObject = GroupObject()
                    groupObject.name = table.name
                    groupObject.refid = table.refid
                    groupObject.thumbnail = table.thumbnail
                    groupObject.programCount = count
                    list.add(groupObject)
                }
            }

            // mGroupObjectList now points at a new list. The adapter keeps the list it was given
            // until setData passes this one through setGroupList.
            mGroupObjectList = list

            val unGroupedList = ProgramTable.getProgramsByGroup("others")

            if (unGroupedList.isNotEmpty()) {
                val groupObject = GroupObject()
                groupObject.name = "others".capitalize()
                groupObject.refid = "others"
                groupObject.programCount = unGroupedList.size
                // contains depends on GroupObject's equals.
                if (!mGroupObjectList.contains(groupObject)) {
                    mGroupObjectList.add(groupObject)
                }
            }

            // RecyclerView adapters must be notified on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                mGroupAdapter?.notifyDataSetChanged()
            }
        } else {
            //request programs from db
            val list = ProgramTable.getPrograms()
            // A null or empty result leaves the previous program list and isScheduled unchanged.
            // Feedback ids are refreshed before the list is swapped.
            if (!list.isNullOrEmpty()) {
                updateProgramFeedback()
                mProgramTableList = list as ArrayList<ProgramTable>
                GlobalScope.launch(Dispatchers.Main) {
                    mProgramAdapter?.notifyDataSetChanged()
                }
                isScheduled = ProgramTable.getProgramScheduled()

            }
        }
    }

    /**
     * CompletionStatusTask is started from a background coroutine, with this fragment as its
     * argument.
     */
    private fun setCompletionStatus() {
        GlobalScope.launch {
            CompletionStatusTask(this@LearnFragment).execute()
        }
    }

    /**
     * When assets are queued, Glide's disk cache is cleared first, each asset's share of the
     * remaining 50 percent is set, and the batch is handed to DownloadService with this fragment
     * as the listener so that onComplete hears each asset. When no assets are queued, the bar
     * jumps to 100 and the flow is finished on the main thread according to mDownloadState.
     */
    private fun downloadImage() {
        GlobalScope.launch() {
            if (mDownloadAssetsList.isNotEmpty() == true) {
                activity?.let {
                    // Glide requires clearDiskCache to run off the main thread, which this
                    // coroutine provides.
                    Glide.get(it).clearDiskCache()
                    mProgressAssets = 50 / (mDownloadAssetsList.size.toDouble())
                    DownloadService.getInstance()
                            .setBatch(mDownloadAssetsList, true, mUserObject, this@LearnFragment)
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    requireView().findViewById<CircularProgressBar>(R.id.cpbDownload).progress = 100f
                    requireView().findViewById<HTRegularTextView>(R.id.tvProgress).text = String.format(resources.getString(R.string.percentage_symbol), 100)

                    // For an update, the overlay is hidden and a toast is shown. The active list
                    // is rebuilt when it is empty and only refreshed otherwise.
                    if (mDownloadState == DOWNLOADSTATE.UPDATE) {
                        mDownloadProgress = 100f
                        hideProgress()
                        activity?.let {
                            HTUtils.showToastMessage(it, resources.getString(R.string.course_updated_success_msg))
                        }
                        if (mUserObject?.isAllowCourseGroup == true) {
                            if (mGroupObjectList.isEmpty()) {
                                setData()
                            } else {
                                mGroupAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            if (mProgramTableList.isEmpty()) {
                                setData()
                            } else {
                                mProgramAdapter?.notifyDataSetChanged()
                            }
                        }

                    } else if (mDownloadState == DOWNLOADSTATE.FRESH) {
                        mDownloadProgress = 100f
                        activity?.let {
                            HTUtils.showToastMessage(it, it.resources.getString(R.string.course_new_success_msg))
                        }
                        setData()
                    } else {
                        // In other states no toast is shown. The active list is rebuilt when it is
                        // empty, otherwise its adapter is only refreshed.
                        if (mUserObject?.isAllowCourseGroup == true) {
                            if (mGroupObjectList.isEmpty()) {
                                setData()
                            } else {
                                mGroupAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            if (mProgramTableList.isEmpty()) {
                                setData()
                            } else {
                                mProgramAdapter?.notifyDataSetChanged()
                            }
                        }
                    }

                }

            }
        }

    }

    /**
     * This works in two stages. Tables are read off the main thread through getProgramList, then
     * views are updated on the main thread. isAdded is checked in both stages because the fragment
     * can detach between them. hideProgress always runs at the end of the second stage while the
     * fragment is attached.
     */
    fun setData() {
        GlobalScope.launch {
            if (isAdded) {
                getProgramList()
                GlobalScope.launch(Dispatchers.Main) {
                    if (isAdded) {
                        // The empty message appears only when the program, group and drive lists
                        // are all empty.
                        if (mProgramTableList.isEmpty() && mGroupObjectList.isEmpty() && mDriveTableList.isEmpty()) {
                            requireView().findViewById<HTBoldTextView>(R.id.tvEmpty).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<HTBoldTextView>(R.id.tvEmpty).visibility = View.GONE
                            // The adapters were created in setRecyclerView. If one is still null,
                            // the safe calls skip the update.
                            if (mUserObject?.isAllowCourseGroup == true) {
                                activity?.let { activity ->
                                    setGridLayoutManager(activity)
                                    if (isAdded) {
                                        mGroupAdapter?.setGroupList(mGroupObjectList)
                                        mGroupAdapter?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                if (isAdded) {
                                    mProgramAdapter?.setCourseList(mProgramTableList, isScheduled)
                                    mProgramAdapter?.setProgramFeedbackTableList(mProgramFeedbackTableList)
                                    mProgramAdapter?.notifyDataSetChanged()
                                }
                            }
                        }

                        hideProgress()

                    }
                }
            }

        }
    }

    //update list of ref ids of programs which have feedback data
    fun updateProgramFeedback() {
        // The feedback ids are cleared first, so programs whose feedback rows are gone drop out
        // even when the query returns nothing.
        val list = ProgramFeedbackTable.getProgramList()
        mProgramFeedbackTableList.clear()
        if (!list.isNullOrEmpty()) {
            for (table in list) {
                mProgramFeedbackTableList.add(table.programRefId)
            }
        }
    }

    /**
     * This picks a two-column grid with GroupAdapter for group-enabled users, or a vertical list
     * with ProgramSectionAdapter otherwise, and attaches the new adapter. Existing adapters are
     * notified first. isAdded is checked again before the adapter is created. Any exception thrown
     * inside is caught and ignored.
     */
    private fun setRecyclerView() {
        try {
            if (isAdded) {
                mGroupAdapter?.notifyDataSetChanged()
                mProgramAdapter?.notifyDataSetChanged()

                if (mUserObject?.isAllowCourseGroup == true) {
                    val context = activity ?: return
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                    setGridLayoutManager(context)
                    if (!isAdded) {
                        return
                    }
                    mGroupAdapter = GroupAdapter(context, this, mGroupObjectList, mUserObject)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mGroupAdapter

                } else {
                    val context = activity ?: return

                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                    val mLayoutManager = LinearLayoutManager(context)
                    mLayoutManager.orientation = RecyclerView.VERTICAL
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager

                    if (!isAdded) {
                        return
                    }
                    mProgramAdapter = ProgramSectionAdapter(context, this, mProgramTableList, mUserObject, isScheduled, mProgramFeedbackTableList)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mProgramAdapter

                }
            }

        } catch (e: Exception) {
        }
    }


    /**
     * Two columns, with each item's span taken from GridSpanSizeLookup.
     */
    private fun setGridLayoutManager(activity: Activity) {
        if (isAdded) {
            val gridLayoutManager = GridLayoutManager(activity, 2)
            gridLayoutManager.spanSizeLookup = GridSpanSizeLookup()

            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        }
    }

    /**
     * position indexes the active list. RecyclerView.NO_POSITION (-1) or an empty list ends the
     * call. A group opens ProgramActivityNew with its ref id and name. A locked program only shows
     * an alert. Other programs log an analytics event, remember the course and open ModuleActivity
     * with the program's fields as extras.
     */
    override fun onClick(position: Int) {
        if (mUserObject?.isAllowCourseGroup == true) {
            if (mGroupObjectList.isNullOrEmpty() || position == RecyclerView.NO_POSITION) return

            val group = mGroupObjectList[position]

            activity?.let {
                val intent = Intent(it, ProgramActivityNew::class.java)
                intent.putExtra("group_refid", group.refid)
                intent.putExtra("group_name", group.name)

                startActivity(intent)

            }

        } else {

            if (mProgramTableList.isNullOrEmpty() || position == RecyclerView.NO_POSITION) return

            val programTable = mProgramTableList[position]
            HTUtils.getTimeStamp()
            if (programTable.isLocked) {

                activity?.let {
                    HTUtils.showAlertMessage(it, resources.getString(R.string.err_program_locked))
                }

            } else {


                val label = arrayOf(programTable.refid)
                activity?.let { context ->

                    GAHelper.events(context, "course_click", "click", programTable.refid, label)
                    // Stores the opened program's ref id under HT_LATEST_COURSE_ID_PREFS in shared
                    // preferences.
                    HTConstants.SHARED_PREF.save(context, "HT_LATEST_COURSE_ID_PREFS", programTable.refid)

                    val intent = Intent(context, ModuleActivity::class.java)
                    intent.putExtra("course_name", programTable.name)
                    intent.putExtra("course_id", programTable.refid)
                    intent.putExtra("org_id", programTable.organization)
                    intent.putExtra("course_logo", programTable.thumbnail)
                    intent.putExtra("course_intro", programTable.introduction)
                    intent.putExtra("course_duration_value", programTable.humanize_value)
                    intent.putExtra("course_duration_unit", programTable.humanize_units)
                    intent.putExtra("course_coins", programTable.coins)
                    intent.putExtra("course_gems", programTable.gems)
                    intent.putExtra("is_certificate", programTable.certificates)
                    intent.putExtra("course_users", programTable.users_assigned)
                    intent.putExtra("course_num_modules", programTable.children)
                    intent.putExtra("course_avfetch", programTable.download_offline)
                    startActivity(intent)

                }
            }
        }
    }

    /**
     * Called once per finished asset. If the activity is finishing, it returns before touching any
     * view. Otherwise it updates the message for the current state and sets the progress to 50
     * plus the per-asset share times the asset number. With 4 assets, the first completion gives
     * 62.5 and the fourth gives 100.
     */
    override fun onComplete(downloadObject: DownloadObjectTable?) {
        activity?.let { activity ->
            if (activity.isFinishing) {
                return
            }

            if (mDownloadState != null) {
                when (mDownloadState) {
                    DOWNLOADSTATE.UPDATE -> {
                        requireView().findViewById<HTRegularTextView>(R.id.tvProgressMsg).text = resources.getString(R.string.updating_image_progress_msg)
                    }
                    DOWNLOADSTATE.FRESH -> {
                        requireView().findViewById<HTRegularTextView>(R.id.tvProgressMsg).text = resources.getString(R.string.fresh_image_progress_msg)
                    }
                    DOWNLOADSTATE.DOWNLOAD -> {
                        requireView().findViewById<HTRegularTextView>(R.id.tvProgressMsg).text = resources.getString(R.string.downloading_image_progress_msg)
                    }
                    else -> {
                    }
                }
            }

            // The counter is used before it is incremented, so the asset with number n sets the
            // bar to 50 + n × share.
            mDownloadProgress = ((mProgressAssets * mAssetsTotalDownload) + 50).toFloat()
            requireView().findViewById<CircularProgressBar>(R.id.cpbDownload).progress = mDownloadProgress
            requireView().findViewById<HTRegularTextView>(R.id.tvProgress).text = String.format(resources.getString(R.string.percentage_symbol), mDownloadProgress.toInt())

            // The batch is done once the counter exceeds the list size. With 4 assets, that
            // happens when the fourth completion raises the counter to 5.
            mAssetsTotalDownload++
            if (mDownloadAssetsList.size < mAssetsTotalDownload) {
                mAssetsTotalDownload = 1
                mDownloadAssetsList.clear()
                if (mDownloadState != null) {
                    when (mDownloadState) {
                        // A fresh download returns right after setData, which skips the
                        // memory-cache clear and the refresh below.
                        DOWNLOADSTATE.FRESH -> {
                            HTUtils.showToastMessage(activity, resources.getString(R.string.course_new_success_msg))
                            setData()
                            return
                        }
                        else -> {
                        }
                    }
                }
                activity.let {
                    Glide.get(it).clearMemory()
                }
                if (mUserObject?.isAllowCourseGroup == true) {
                    if (mGroupObjectList.isEmpty()) {
                        setData()
                    } else {
                        mGroupAdapter?.notifyDataSetChanged()
                        hideProgress()
                    }
                } else {
                    if (mProgramTableList.isEmpty()) {
                        setData()
                    } else {
                        mProgramAdapter?.notifyDataSetChanged()
                        hideProgress()
                    }
                }

                // The update toast comes after the list refresh.
                if (mDownloadState == DOWNLOADSTATE.UPDATE) {
                    HTUtils.showToastMessage(activity, resources.getString(R.string.course_updated_success_msg))
                }
            }
        }
    }

    /**
     * Assets from a non-patch response replace the queue. While a patch is in flight, the list is
     * ignored.
     */
    override fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>) {
        if (!isPatch) {
            mDownloadAssetsList = assetsList
        }
    }

    /**
     * Only values above 5 are shown. A value such as 37.6 shows "37%", because toInt truncates,
     * and sets the bar to 37.6. Nothing is shown during a patch or while the fragment is detached.
     */
    override fun onDbProgress(c: Double) {
        if (!isPatch && isAdded) {
            GlobalScope.launch(Dispatchers.Main) {
                if (c > 5 && isAdded) {
                    requireView().findViewById<HTRegularTextView>(R.id.tvProgress).text = String.format(resources.getString(R.string.percentage_symbol), c.toInt())
                    requireView().findViewById<CircularProgressBar>(R.id.cpbDownload).progress = c.toFloat()
                }
            }
        }
    }

    /**
     * The overlay is shown and the lists are rebuilt from the tables, and setData hides the
     * overlay at its end.
     */
    override fun onDelete() {
        mDownloadState = DOWNLOADSTATE.DELETE
        showProgress()
        setData()
    }

    override fun onInboxUpdate() {

    }
    /**
     * When courses were updated, the adapter of the active mode is refreshed if its list has
     * items. A pending delete list on the user object triggers onDelete.
     */
    override fun onProgramUpdate(driveCount: Int, courseUpdated: ArrayList<String>?, courseDeleted: Array<String>?) {

        if (!courseUpdated.isNullOrEmpty()) {
            if (mUserObject?.isAllowCourseGroup == true) {
                if (mGroupObjectList.isNotEmpty()) {
                    if (isAdded) {
                        mGroupAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                if (mProgramTableList.isNotEmpty()) {
                    if (isAdded) {
                        mProgramAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        val arr = mUserObject?.courseDeleteList
        if (!arr.isNullOrEmpty()) {
            // The delete list is cleared and saved before onDelete, so the same deletions are not
            // handled again after the user object is reloaded.
            mUserObject?.courseDeleteList = null
            activity?.let { activity ->
                UserObjectSerializer.serializeObject(activity, mUserObject)
            }
            onDelete()
        }

    }

    /**
     * ShowProgressTask runs on the main thread. Nothing happens while the fragment is detached.
     */
    fun showProgress() {
        if (isAdded) {
            activity?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    ShowProgressTask(it, this@LearnFragment).execute()
                }
            }
        }
    }

    /**
     * This touches views directly, so it must run on the main thread. Resetting the text to "0%"
     * and the bar to 0 makes the next flow start from zero. A host that implements
     * OnBackgroundViewListener is also told to hide its background.
     */
    fun hideProgress() {
        if (isAdded) {
            requireView().findViewById<RelativeLayout>(R.id.layoutDownload).visibility = View.GONE

            mDownloadProgress = 0f
            requireView().findViewById<HTRegularTextView>(R.id.tvProgress).text = "0%"
            requireView().findViewById<CircularProgressBar>(R.id.cpbDownload).progress = mDownloadProgress

            val baseActivity = activity
            if (baseActivity != null && baseActivity is OnBackgroundViewListener) {
                baseActivity.hideBackground()
            }
        }
    }

    /**
     * The fragment registers itself as HomeActivity's course click listener and as the socket
     * listener; onDestroy removes both. Loaded lists are simply rebuilt. Otherwise the tables are
     * read and getProgramsDb decides whether to fetch.
     */
    override fun onResume() {
        super.onResume()

        if (isAdded) {

            val activity = activity
            if (activity is HomeActivity) {
                activity.setOnCourseClickListener(this)
            }

            WebSocketManager.setChildHarmonyListener(this)

            //set completion status for all program
            if (mProgramTableList.isNotEmpty() && isAdded) {
                setCompletionStatus()
            }

            if (mProgramTableList.isNotEmpty() || mGroupObjectList.isNotEmpty()) {
                setData()
            } else {
                if (isAdded) {
                    // getProgramList fills the lists synchronously before getProgramsDb checks
                    // their sizes. When the tables already hold data, getProgramsDb then goes
                    // straight to setData instead of the network.
                    getProgramList()
                    getProgramsDb()
                }
            }
        }

    }

    /**
     * The ref id must be stored first, because programUpdateApi returns early when it is empty.
     */
    override fun onSync(refId: String, diffTimeStamp: Long, downloadOffline: Boolean) {
        mUpdateProgramRefId = refId
        programUpdateApi(diffTimeStamp, downloadOffline)
    }

    /**
     * The listeners are removed only while an activity is still attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            if (it is HomeActivity) {
                it.setOnCourseClickListener(null)
            }
            WebSocketManager.setChildHarmonyListener(null)
        }
    }
}
