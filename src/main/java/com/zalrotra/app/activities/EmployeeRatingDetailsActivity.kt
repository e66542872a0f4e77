/*
 * Shows a drive's employee ratings in a tabbed pager and downloads that drive's data into the
 * local database. onCreate reads the drive reference, frequency number and download flag from the
 * intent, wires the back button, themes the toolbar from the stored user object and attaches the
 * pager adapter. getApi requests the drive from the server. On success, SaveDataAsyncTask upserts
 * the drive, its employees and their ratings inside one ActiveAndroid transaction, then pushes
 * progress to each fragment the adapter returns. isBackAllowed is cleared when the request starts
 * and set again on every outcome, so back navigation is blocked only while a download is in
 * flight.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.activeandroid.ActiveAndroid
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.EmployeeRatingViewPagerAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.objects.DriveQuantumDataObject
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTRegularTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fields below are shared between the lifecycle methods, the network callbacks and the inner
 * SaveDataAsyncTask, which reads mDriveRefId, mDriveFreqNo and mAdapter directly.
 */
class EmployeeRatingDetailsActivity: BaseActivity() {
    private var TAG = EmployeeRatingDetailsActivity::class.simpleName
    var mViewPager: ViewPager? = null
    var mAdapter: EmployeeRatingViewPagerAdapter? = null
    /**
     * From the "refid" extra. It names the drive requested and is the key every saved employee and
     * rating row is filed under.
     */
    var mDriveRefId: String? = null
    /**
     * From the "drive_freq_no" extra, 0 when absent. It is copied into freq_no of every employee
     * row saved.
     */
    var mDriveFreqNo: Int = 0
    /**
     * False from the start of getApi until the response, the failure or the save finishes; onBack
     * checks it.
     */
    var isBackAllowed = true
    var isDriveDownload = false
    /**
     * Holds the server-down, no-internet or no-data message chosen by the last failed or empty
     * fetch.
     */
    var mEmpty: String? = null
    var mUserObject: UserObject? = null

    override fun onBackPressed() {
        onBack()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_employee_rating_details)

        mDriveRefId = intent.getStringExtra("refid")
        mDriveFreqNo = intent.getIntExtra("drive_freq_no", 0)
        isDriveDownload = intent.getBooleanExtra("is_download", false)

        // Order matters: initViews must find the pager before setupViewPager sets the adapter, or
        // mViewPager is still null and the adapter is never attached. setColorTheme also loads
        // mUserObject, which getApi later reads.
        initViews()
        clickViews()
        setColorTheme()
        setupViewPager()
    }

    private fun clickViews() {
        val mBack = findViewById<ImageView>(R.id.ivBack)
        mBack?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                onBack()
            }

        })
    }

    private fun initViews() {
        mViewPager = findViewById<ViewPager>(com.zalrotra.gfi.R.id.viewpager)
    }

    private fun onBack() {
        if (isBackAllowed) {
            // Calls the base class directly, since calling this.onBackPressed would loop back into
            // onBack.
            super@EmployeeRatingDetailsActivity.onBackPressed()
        } else {
            // A download is still running, so the screen stays and a toast explains why.
            HTUtils.showToastMessage(this@EmployeeRatingDetailsActivity, resources.getString(com.zalrotra.app.R.string.downloading_msg))
        }
    }

    private fun setColorTheme() {
        // Loaded even if no theme applies, because getApi sends its client id, access token and
        // ref ids; each is passed as null if no user object was stored.
        mUserObject = UserObjectSerializer.getSerializedObject(this@EmployeeRatingDetailsActivity)

        val userObject = mUserObject
        if (userObject == null) return
        val theme = userObject.theme

        // Each color is parsed in its own try. A value Color.parseColor rejects, such as "#12",
        // only loses that one color and is logged as non-fatal, while the other still applies.
        try {
            if (theme.navBarColor != null) {
                val `navbar-color` = Color.parseColor(theme.navBarColor)

                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                toolbar?.setBackgroundColor(`navbar-color`)

                HTUtils.setStatusBarColor(this@EmployeeRatingDetailsActivity, `navbar-color`)
            }
        } catch (e: Exception) {
            val `object` = ExceptionLogsObject()
            `object`.failure_key = "navbar color"
            `object`.reason = "navbar color is not correct color value"
            `object`.stackTrace = e
            `object`.className = TAG
            ExceptionLogs.nonFatalLogs(`object`)
        }

        try {
            if (theme.navBarItemColor != null) {
                // The same color tints both the title text and the back arrow.
                val `item-color` = Color.parseColor(theme.navBarItemColor)
                val tvToolbar = findViewById<HTRegularTextView>(R.id.tvToolbar)

                tvToolbar?.setTextColor(`item-color`)

                val mBack = findViewById<ImageView>(R.id.ivBack)
                mBack?.setColorFilter(`item-color`)
            }
        } catch (e: Exception) {
            val `object` = ExceptionLogsObject()
            `object`.failure_key = "navbar item color"
            `object`.reason = "navbar item color is not correct color value"
            `object`.stackTrace = e
            `object`.className = TAG
            ExceptionLogs.nonFatalLogs(`object`)
        }

    }

    private fun setupViewPager() {
        val mFragmentManager = supportFragmentManager
        mAdapter = EmployeeRatingViewPagerAdapter(mFragmentManager, this@EmployeeRatingDetailsActivity)
        mViewPager?.adapter = mAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout?.setupWithViewPager(mViewPager)
    }

     /**
      * Reads locale_mirror_flip. Only when it equals 180 is the pager flipped around its vertical
      * axis; any other value leaves the rotation as it was. Runs on every resume and after a save.
      */
     internal fun checkRTL() {
        val rotationY = resources.getInteger(com.zalrotra.app.R.integer.locale_mirror_flip).toFloat()
        if (rotationY == 180f) {
            mViewPager?.rotationY = rotationY
        }
    }

    /**
     * Each lifecycle step sends an analytics event named after it, with TAG as the label.
     */
    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        checkRTL()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null )
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    /**
     * Fetches the live data for the intent's drive. Every path ends with isBackAllowed true again;
     * the save path sets it in onPostExecute.
     */
    fun getApi() {
        isBackAllowed = false

        // Serializes to the JSON text ["drive"], the list of data kinds requested.
        val arg0 = Gson().toJson(arrayOf("drive"))
        HTApplication.mApiServiceQuantum.getQuantumDriveData(arg0,
            mDriveRefId,"0", "live", mUserObject?.clientId,
            mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId,
        mUserObject?.orgRefId, "android")
            .enqueue(object : Callback<DriveQuantumDataObject> {
                override fun onResponse(call: Call<DriveQuantumDataObject>, response: Response<DriveQuantumDataObject>) {
                    val callBack = response.body()
                    // An HTTP error code and an empty body are handled alike: logged, the
                    // server-down message is set, and -1 is sent to each fragment.
                    if (!response.isSuccessful || callBack == null) {
                        val `object` = ExceptionLogsObject()
                        `object`.reason = "response null"
                        `object`.API = "api/voice/{driveRefId}"
                        `object`.className = TAG
                        `object`.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(`object`)

                        isBackAllowed = true
                        mEmpty = resources.getString(R.string.err_server_down)

                        // If getBaseFragment returns null or an empty list, no fragment is told.
                        val fragmentList = mAdapter?.getBaseFragment()
                        if (fragmentList != null && !fragmentList.isEmpty()) {
                            for (fragment in fragmentList) {
                                fragment.updateProgress(-1);
                            }
                        }
                    } else {
                        val status = callBack.status
                        // Compared without regard to case, so "SUCCESS" and "Success" both pass. A
                        // null status falls to the else branch.
                        if (status != null && status.equals("success", ignoreCase = true)) {
                            val data = callBack.data
                            // Picks the first drive whose refid equals the requested one, so the
                            // ids saved later match mDriveRefId.
                            val drive = data?.drives?.find { it.refid == mDriveRefId }

                            // A successful status with no data or without the asked drive shows
                            // the no-data message instead of an error.
                            if (data == null || drive == null) {
                                isBackAllowed = true
                                mEmpty = resources.getString(R.string.no_data)

                                val fragmentList = mAdapter?.getBaseFragment()
                                if (fragmentList != null && !fragmentList.isEmpty()) {
                                    for (fragment in fragmentList) {
                                        fragment.updateProgress(-1);
                                    }
                                }
                            } else {
                                // Saving runs off the main thread, and isBackAllowed stays false
                                // until onPostExecute.
                                val saveDataAsyncTask = SaveDataAsyncTask()
                                saveDataAsyncTask.driveDataObject = drive
                                saveDataAsyncTask.execute()
                            }
                        } else {
                            val `object` = ExceptionLogsObject()
                            `object`.reason = "status is null or not success"
                            `object`.API = "api/voice/{driveRefId}"
                            `object`.className = TAG
                            `object`.failure_key = "status"
                            ExceptionLogs.nonFatalLogs(`object`)

                            isBackAllowed = true
                            mEmpty = resources.getString(R.string.err_server_down)

                            val fragmentList = mAdapter?.getBaseFragment()
                            if (fragmentList != null && !fragmentList.isEmpty()) {
                                for (fragment in fragmentList) {
                                    fragment.updateProgress(-1);
                                }
                            }
                        }
                    }

                }

                override fun onFailure(call: Call<DriveQuantumDataObject>, t: Throwable) {
                    // Network state decides the message. With a connection, the failure is logged
                    // with its throwable and the server-down message is set; without one, only the
                    // no-internet message is set.
                    if (HTUtils.isNetworkAvailable(this@EmployeeRatingDetailsActivity)) {
                        val `object` = ExceptionLogsObject()
                        `object`.reason = "onFailure"
                        `object`.API = "api/voice/assign"
                        `object`.className = TAG
                        `object`.stackTrace = t
                        ExceptionLogs.nonFatalLogs(`object`)

                        mEmpty = resources.getString(R.string.err_server_down)
                    } else {
                        mEmpty = resources.getString(R.string.err_internet_connection)
                    }

                    isBackAllowed = true

                    val fragmentList = mAdapter?.getBaseFragment()
                    if (fragmentList != null && !fragmentList.isEmpty()) {
                        for (fragment in fragmentList) {
                            fragment.updateProgress(-1);
                        }
                    }

                }

            })
    }

    /**
     * An inner class, so it can read and write the activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SaveDataAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Must be set before execute, because the description line dereferences it with !!.
         */
        var driveDataObject: DriveQuantumDataObject.Drive? = null
        var progress = 0
        /**
         * Each record is upserted: look it up by its key, create it with that key when missing,
         * then overwrite the remaining fields and save.
         */
        override fun doInBackground(vararg params: String?): String? {
            // All saves join one transaction. setTransactionSuccessful is reached only if nothing
            // threw, and endTransaction in finally then either commits or rolls back every row
            // together.
            ActiveAndroid.beginTransaction()
            try {
                val targetsList = driveDataObject?.targets
                val driveId = driveDataObject?.refid
                // The drive row is looked up by ref id and the "drive" kind. A new row gets only
                // its ref id before the shared field updates.
                var drive = DSPTable.getDrive(driveId, "drive")
                if (drive == null) {
                    drive = DSPTable()
                    drive.refid = driveId
                }
                drive.description = driveDataObject!!.description ?: ""
                drive.is_download = true
                drive.state = driveDataObject?.state ?: ""
                drive.organization = driveDataObject?.organization ?: ""
                drive.title = driveDataObject?.title ?: ""

                val timeStamp = HTUtils.getTimeStamp()
                drive.timestamp = timeStamp
                drive.type_name = driveDataObject?.type_name ?: ""

                drive.save()

                val skillsList = driveDataObject?.skills
                skillsList?.isEmpty()

                if (targetsList != null) {
                    for (employee in targetsList) {
                        // Targets without a ref id or a name are skipped. For example, a target
                        // with name "" gets no employee row and none of its ratings are saved.
                        if (employee.refid == null || employee.refid.isEmpty() || employee.name == null ||
                            employee.name.isEmpty()
                        ) {
                            continue
                        }

                        // Keyed by employee ref id and the activity's drive ref id. This equals
                        // the saved drive's ref id because of the find in getApi.
                        var driveEmployeeTable = DriveEmployeeTable.getEmployee(employee.refid, mDriveRefId)
                        if (driveEmployeeTable == null) {
                            driveEmployeeTable = DriveEmployeeTable()
                            driveEmployeeTable.refid = employee.refid
                            driveEmployeeTable.drive_refid = mDriveRefId
                        }

                        driveEmployeeTable.freq_no = mDriveFreqNo
                        driveEmployeeTable.name = employee.name
                        driveEmployeeTable.profile_pic = employee.profile_pic ?: ""
                        driveEmployeeTable.save()

                        // An employee with no ratings, or an empty parameter list, still keeps the
                        // employee row saved above.
                        if (employee.ratings == null || employee.ratings.parameters == null ||
                            employee.ratings.parameters.size <= 0
                        ) {
                            continue
                        }

                        for (parameters in employee.ratings.parameters) {
                            // Parameters without a ref id or a whose value cannot form a key, so
                            // they are skipped.
                            if (parameters == null || parameters.refid == null || parameters.refid.isEmpty() ||
                                parameters.whose == null || parameters.whose.isEmpty()) {
                                continue
                            }

                            // The key is drive, frequency, parameter ref id, whose and employee,
                            // so a repeat download updates existing rows rather than adding
                            // duplicates.
                            var userRatingTable = EmployeeRatingTable.getUserRating(mDriveRefId, parameters.frequency, parameters.refid, parameters.whose, employee.refid)
                            if (userRatingTable == null) {
                                userRatingTable = EmployeeRatingTable()
                                userRatingTable.employee_refid = employee.refid
                                userRatingTable.refid = parameters.refid
                                userRatingTable.parent_refid = parameters.whose
                                userRatingTable.drive_refid = mDriveRefId
                            }

                            userRatingTable.freq_no = parameters.frequency
                            userRatingTable.timestamp = parameters.timestamp
                            // Stored as the text form of choice.
                            userRatingTable.value = parameters.choice.toString()
                            // Marked as already synced, since the value came from the server.
                            userRatingTable.sync_status = "true"
                            userRatingTable.save()
                        }

                    }
                }

                // progress is a field because onProgressUpdate reads it rather than the published
                // values. publishProgress delivers that call on the main thread.
                progress = 100
                publishProgress()
                isDriveDownload = true
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }

            return null
        }

        /**
         * Runs on the main thread after the transaction has ended. It re-applies the mirror flip
         * and allows back navigation again.
         */
        override fun onPostExecute(result: String?) {
            checkRTL()
            isBackAllowed = true
        }

        /**
         * Sends 100 to every fragment, the counterpart of the -1 sent on the failure paths.
         */
        override fun onProgressUpdate(vararg values: String?) {
            val fragmentList = mAdapter?.getBaseFragment()
            if (fragmentList != null && !fragmentList.isEmpty()) {
                for (fragment in fragmentList) {
                    fragment.updateProgress(progress);
                }
            }
        }
    }

}
