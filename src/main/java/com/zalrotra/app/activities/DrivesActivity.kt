/*
 * Shows the user's drives: it fetches them from the server, saves them to the local ActiveAndroid
 * database and lists them with a rating count for each drive. onCreate loads the user, themes the
 * toolbar, builds the shimmer list and adapter, then calls the drive API. The API callback, on
 * success or failure, passes the body to getData, which saves it on a background coroutine and
 * then calls setData to refresh the screen on the main thread. onResume separately counts ratings
 * per drive in the background. Both paths write the shared mDriveTableList and
 * mEmployeeRatingTableList and push them into the adapter.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.DriveAdapter
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.objects.DriveDataObject
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.shimmer.ShimmerRecyclerView

import kotlinx.android.synthetic.main.activity_drives.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DrivesActivity : BaseActivity() {
    private var TAG = this::class.java.simpleName
    private lateinit var mUserObject: UserObject
    @Volatile
    private var mDriveTableList = ArrayList<DSPTable>()
    private var mDriveAdapter: DriveAdapter? = null
    /**
     * Maps a drive refid to the number of rating rows for that drive's current freq_no. It is
     * filled with putAll, so keys from earlier runs stay in the map.
     */
    private var mEmployeeRatingTableList = HashMap<String, Int>()
    /**
     * Order matters: mUserObject must be loaded before setColorTheme and getDriveApi read it.
     * setRecyclerView must create mDriveAdapter before any callback calls setList, or that update
     * is silently skipped through the null-safe call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drives)
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        clickViews()
        setColorTheme()
        setRecyclerView()
        getDriveApi()
    }

    /**
     * Runs on first start too, so the rating count usually runs alongside the API call in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        getEmployeeRating()
    }

    private fun clickViews() {
        ivBack.setOnClickListener { finish() }
    }

    private fun getDriveApi() {
        // Stays null on the failure path, so getData skips saving and setData shows whatever
        // mDriveTableList already holds.
        var driveDataObject: DriveDataObject? = null
        val driveCall = HTApplication.mApiServiceQuantum.getNewDriveData(mUserObject.clientId,
            mUserObject.accessToken, HTApplication.mUserAgent, mUserObject.userRefId, mUserObject.orgRefId, "android")
        driveCall.enqueue(object : Callback<DriveDataObject> {
            override fun onFailure(call: Call<DriveDataObject>, t: Throwable) {
                getData(driveDataObject)
               // Failures are logged only when a network is available. The screen is still filled
               // by the getData call above either way.
               if(HTUtils.isNetworkAvailable(this@DrivesActivity)) {
                   val logsObject = ExceptionLogsObject()
                   logsObject.reason = "onFailure"
                   logsObject.API = "api/voice/assign"
                   logsObject.className = TAG
                   logsObject.stackTrace = t
                   ExceptionLogs.nonFatalLogs(logsObject)
               }
            }

            override fun onResponse(call: Call<DriveDataObject>, response: Response<DriveDataObject>) {
                // The body can be null for a non-2xx response; getData treats null like an empty
                // list.
                driveDataObject = response.body()
                getData(driveDataObject)
                // && binds tighter than ||, so this logs when the HTTP call failed, or when a
                // status is present and is not "success" (case-insensitive). A successful response
                // with a null status is not logged.
                if (!response.isSuccessful || driveDataObject?.status!= null && !driveDataObject?.status.equals("success", true)) {
                    val logsObject = ExceptionLogsObject()
                    logsObject.reason = "response null or status not success"
                    logsObject.API = "api/voice/assign"
                    logsObject.className = TAG
                    logsObject.failure_key = "response or status"
                    ExceptionLogs.nonFatalLogs(logsObject)
                }
            }
        })
    }

    private fun getData(driveAssignObject: DriveDataObject?){
        // Runs on the default background dispatcher because saving does database work. A save
        // error is logged, and setData still runs so the shimmer is hidden.
        GlobalScope.launch {
                val data = driveAssignObject?.data
                if (data!= null && data.size > 0) {
                    try {
                        saveDriveData(data)
                    } catch (e: Exception) {
                        val logsObject = ExceptionLogsObject()
                        logsObject.reason = "saving drive data failed"
                        logsObject.className = TAG
                        logsObject.stackTrace = e
                        ExceptionLogs.nonFatalLogs(logsObject)
                    }
                }
                setData()
        }

    }

    /**
     * Upserts each drive, its family rows, parameter values, employees and their ratings inside
     * one transaction. If any step throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back the whole batch. The exception then reaches getData, and mDriveTableList is not
     * reloaded.
     */
    private fun saveDriveData(driveAssignObjectList: List<DriveDataObject.Data>) {
        ActiveAndroid.beginTransaction()

        try {
            for (x in driveAssignObjectList) {
                val root:DriveDataObject.Root? = x.voice_metadata?.root
                val familyList:List<DriveDataObject.Family>? = x.voice_metadata?.family
                val targetsList:List<DriveDataObject.Targets>? = x.targets

                // Reuses the stored drive row with this refid and type "drive" if one exists;
                // otherwise a new row is created. Every field below is then overwritten.
                val dspTable = DSPTable.getDrive(root?.refid, "drive")?: DSPTable().apply {
                    this.refid = root?.refid
                }
                dspTable.description = root?.description?: ""
                dspTable.end_timestamp = root?.end_date?: 0L
                dspTable.is_download = true
                dspTable.state = root?.state?: ""
                dspTable.organization = root?.organization?: ""
                dspTable.title = root?.title?: ""
                dspTable.timestamp = HTUtils.getTimeStamp()
                dspTable.type_id = root?.type_id?: ""
                dspTable.type_name = root?.type_name?: ""
                // freq_no is reset to 0 on every sync. Employee rows and the rating lookup below
                // also use 0.
                dspTable.freq_no = 0
                dspTable.no_targets = targetsList?.size ?: 0

                dspTable.save()

                if (familyList != null && familyList.size > 0){
                    val share = 100 / familyList.size
                    for (y in familyList){
                        // Family entries with a null or empty refid are skipped entirely.
                        if (y.refid != null && y.refid!!.isNotEmpty()){
                            val dspDriveChildTable = DSPTable.getChild(y.refid, dspTable.refid)?: DSPTable().apply {
                                this.refid = y.refid
                            }
                            dspDriveChildTable.drive_refid = dspTable.refid
                            dspDriveChildTable.organization = y.organization?: ""
                            dspDriveChildTable.description = y.description?: ""
                            // Non-parameter rows keep the server's parent_id and parent_type. For
                            // a parameter whose refid no family member lists among its children,
                            // parent_id is kept but the type still becomes "skill".
                            var parent = y.parent_id?: ""
                            var parent_type = y.parent_type?: ""
                            // a parameter's parent is the skill that lists it among its children
                            if (y.type_name != null && y.type_name == "parameter"){
                                // Example: if the family holds skill S with children [P] and
                                // parameter P, then P gets parent S. The child match ignores case.
                                familyList.find { sk ->
                                    sk.children != null && sk.children!!.find { ch -> ch.equals(y.refid, true) } != null
                                }?.apply {
                                    parent = this.refid?: parent
                                }
                                parent_type = "skill"
                            }
                            dspDriveChildTable.parent_refid = parent
                            dspDriveChildTable.parent_type = parent_type
                            dspDriveChildTable.state = y.state?: ""
                            dspDriveChildTable.template = y.template?: ""
                            dspDriveChildTable.title = y.title?: ""
                            dspDriveChildTable.type_id = y.type_id?: ""
                            dspDriveChildTable.type_name = y.type_name?: ""
                            dspDriveChildTable.timestamp = HTUtils.getTimeStamp()
                            dspDriveChildTable.save()
                            // Existing values for this parameter, parent and drive are removed
                            // first, so a re-sync replaces them instead of adding duplicates.
                            if (y.type_name != null && y.type_name == "parameter"){
                                ParameterValueTable.deleteValue(y.refid, parent, dspTable.refid)
                            }
                            if (y.values != null && y.values!!.size > 0){
                                for (z in y.values!!){
                                    ParameterValueTable().apply {
                                        this.drive_refid = dspTable.refid
                                        this.description = z.description?: ""
                                        this.value = z.value?: ""
                                        // A null order throws here, which aborts the transaction
                                        // and rolls back everything saved in this call.
                                        this.order = z.order!!
                                        this.parent_refid = parent
                                        this.parent_type = parent_type
                                        this.refid = y.refid
                                        this.timestamp = HTUtils.getTimeStamp()
                                        this.save()
                                    }
                                }
                            }
                        }
                    }
                }


                if (targetsList != null) {
                    for (z in targetsList) {
                        // A target needs both a non-empty refid and a non-empty name to be stored.
                        if (z.refid != null && z.refid!!.isNotEmpty() && z.name != null && z.name!!.isNotEmpty()){
                            val dspDriveEmployeeTable = DriveEmployeeTable.getEmployee(z.refid, dspTable.refid)?: DriveEmployeeTable().apply {
                                this.refid = z.refid
                                this.drive_refid = dspTable.refid
                            }
                            dspDriveEmployeeTable.freq_no = 0
                            dspDriveEmployeeTable.name = z.name
                            dspDriveEmployeeTable.profile_pic = z.profile_pic?:""
                            dspDriveEmployeeTable.save()
                            val ratingsObject = z.ratings
                            val parameters = ratingsObject?.parameters
                            if (parameters != null && parameters.size > 0) {
                                for (parameter in parameters) {
                                    // Only parameters with a non-empty refid and whose are saved.
                                    // Together with drive, frequency 0 and employee, they form the
                                    // lookup key.
                                    if (parameter != null && parameter.refid != null && parameter.refid!!.isNotEmpty() && parameter.whose != null && parameter.whose!!.isNotEmpty()) {
                                        val userRating : EmployeeRatingTable =
                                            EmployeeRatingTable.getUserRating(dspTable.refid,0, parameter.refid, parameter.whose!!, z.refid)?:
                                            EmployeeRatingTable().apply {
                                                this.employee_refid = z.refid
                                                this.refid = parameter.refid
                                                this.parent_refid = parameter.whose
                                                this.drive_refid = dspTable.refid
                                            }
                                        // An existing rating found by that key is overwritten with
                                        // the server's frequency, timestamp and choice.
                                        userRating.freq_no = parameter.frequency
                                        userRating.timestamp = parameter.timestamp
                                        // The choice is stored as its string form. sync_status is
                                        // the string "true", not a Boolean.
                                        userRating.value = "${parameter.choice}"
                                        userRating.sync_status = "true"
                                        userRating.save()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }

        // Reloads every stored drive, not just this batch. The cast assumes getAllDrive returns an
        // ArrayList.
        mDriveTableList = DSPTable.getAllDrive() as ArrayList<DSPTable>
    }

    /**
     * The two colors sit in separate try blocks, so an invalid navBarColor string does not stop
     * navBarItemColor from being applied. Color.parseColor throws IllegalArgumentException on
     * unknown values, which is logged here.
     */
    private fun setColorTheme() {
        val tm = mUserObject.theme
        try {
            if (tm.navBarColor != null) {
                val nc = Color.parseColor(tm.navBarColor)
                toolbar?.setBackgroundColor(nc)
                HTUtils.setStatusBarColor(this, nc)
            }
        } catch (e: Exception) {
            val logsObject = ExceptionLogsObject()
            logsObject.failure_key = "navbar color"
            logsObject.reason = "navbar color is not correct color value"
            logsObject.stackTrace = e
            logsObject.className = TAG
            ExceptionLogs.nonFatalLogs(logsObject)
        }
        try {
            if (tm.navBarItemColor != null) {
                val ic = Color.parseColor(tm.navBarItemColor)
                tvToolbar?.setTextColor(ic)
                ivBack?.setColorFilter(ic)
            }
        } catch (e: Exception) {
            val logsObject = ExceptionLogsObject()
            logsObject.failure_key = "navbar item color"
            logsObject.reason = "navbar item color is not correct color value"
            logsObject.stackTrace = e
            logsObject.className = TAG
            ExceptionLogs.nonFatalLogs(logsObject)
        }
    }

    private fun setData() {
        // Switches to the main thread because it touches views. The shimmer is hidden in both
        // branches, so loading ends even when no drives exist.
        GlobalScope.launch(Dispatchers.Main){
            if (!mDriveTableList.isNullOrEmpty()) {
                tvEmpty.visibility = View.GONE
                // Passes the shared rating map. Its counts may still be empty if getEmployeeRating
                // has not finished yet.
                mDriveAdapter?.setList(mDriveTableList, mEmployeeRatingTableList)
            } else {
                tvEmpty.visibility = View.VISIBLE
            }
            recyclerView.hideShimmerAdapter()
        }
    }

    /**
     * Counts rating rows per stored drive for that drive's freq_no, and a null result counts as 0.
     * For example, drive A with 3 rows and drive B with none give {A: 3, B: 0}.
     */
    private fun getEmployeeRating(){
        GlobalScope.launch {
            val list = DSPTable.getAllDrive()
            if(list != null) {
                val counts = HashMap<String, Int>()
                for (dspTable in list) {
                    val driveRatingList = EmployeeRatingTable.getRatings(dspTable.refid, dspTable.freq_no)
                    if (driveRatingList == null) {
                        counts[dspTable.refid] = 0
                    } else {
                        counts[dspTable.refid] = driveRatingList.size
                    }
                }

                // Merging and list replacement happen on the main thread before the adapter
                // update. Unlike setData, this path does not change tvEmpty or the shimmer.
                GlobalScope.launch(Dispatchers.Main) {
                    mEmployeeRatingTableList.putAll(counts)
                    mDriveTableList = list as ArrayList<DSPTable>
                    mDriveAdapter?.setList(mDriveTableList, mEmployeeRatingTableList)
                }
            }

        }
    }

    private fun setRecyclerView(){
        // Until setData calls hideShimmerAdapter, the list shows 10 placeholder rows using the
        // shimmer item layout.
        recyclerView.setHasFixedSize(true)
        recyclerView.setDemoLayoutReference(R.layout.shimmer_item_program_view)
        recyclerView.setDemoChildCount(10)
        recyclerView.setDemoLayoutManager(ShimmerRecyclerView.LayoutMangerType.LINEAR_VERTICAL)
        val ln = LinearLayoutManager(this)
        ln.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = ln
        // The adapter starts with the initial empty list and the shared map instance. Later
        // setList calls pass the current list.
        mDriveAdapter = DriveAdapter(this, mDriveTableList, mEmployeeRatingTableList)
        recyclerView.adapter = mDriveAdapter
    }
}
