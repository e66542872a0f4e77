/*
 * Lists the user's locally stored programs with a certificate percentage and a grant count for
 * each row, then syncs progress from the server. On create, a background task reads the programs
 * from the database, raises stored scores to the module max score and fills two lists that run
 * parallel to the program list. When it finishes, it binds the adapter and calls the progress API.
 * A successful response with data starts a second background task that recomputes each matching
 * row and raises stored score and progress, then refreshes the adapter. Both tasks and the adapter
 * share mProgramList and the two lists, so index i in each list must belong to the same program.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.adapters.ProgramAssignedAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.CertificateRuleTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProfileLearningObject
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.gfi.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgramAssignedActivity : BaseActivity() {
    //analytics and log TAG
    private var TAG = ProgramAssignedActivity::class.simpleName

    //layout views
    private var mLayoutProgress: RelativeLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: ProgramAssignedAdapter? = null
    private var mIvBack: ImageView? = null
    private var mTvToolbar: TextView? = null
    private var mToolbar: Toolbar? = null
    private var mTvEmpty: TextView? = null

    //global variables
    private var mProgramList: List<ProgramTable>? = null
    /**
     * One entry per program, at the same index as mProgramList. It holds 100 or 0 after the first
     * task and a rule-based percentage after the server sync. The adapter gets this list object
     * itself, so later writes show up on notifyDataSetChanged.
     */
    private var mCertificatePercentageList: MutableList<Float> = ArrayList()
    /**
     * Grant count per row, at the same index as mProgramList: 1 or 0 after the first task, then
     * the number of unique grants after the server sync.
     */
    private var mCertificateGrantList: MutableList<Int> = ArrayList()
    /**
     * Loaded in setColorTheme. setRecyclerView builds the adapter only when it is non-null, and
     * its ids and token go into the progress request.
     */
    private var mUserObject: UserObject? = null

    //on create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_program_assigned)
        initViews()
        clickViews()
        setColorTheme()
        // Runs after setColorTheme, so mUserObject is already loaded when onPostExecute builds the
        // adapter.
        getAllCourseDbAsyncTask().execute()
    }

    //on pause
    override fun onPause() {
        super.onPause()
        // Each lifecycle callback sends one analytics event with the class name as its label.
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    //on resume
    override fun onResume() {
        super.onResume()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    //on start
    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    //on stop
    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    //init views
    fun initViews() {
        mIvBack = findViewById(R.id.ivBack)
        mToolbar = findViewById(R.id.toolbar)
        mTvToolbar = findViewById(R.id.tvToolbar)
        mTvEmpty = findViewById(android.R.id.empty)
        mRecyclerView = findViewById(R.id.recyclerView)
        mLayoutProgress = findViewById(R.id.layoutProgressbar)
    }

    //click views
    fun clickViews() {
        mIvBack?.setOnClickListener {
            finish()
        }
        // Setting a listener makes the overlay clickable, so it takes taps while it is shown
        // instead of passing them to the list below.
        mLayoutProgress?.setOnClickListener {
            //do nothing
        }
    }

    //set color theme
    fun setColorTheme() {
        // If no user is saved, this returns and the default colors stay. setRecyclerView then
        // never builds the adapter, because it needs a user.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        val userObject = mUserObject ?: return
        val theme = userObject.theme
        // Each color is parsed in its own try, so a bad bar color still lets the item color apply.
        // Color.parseColor throws on a string it cannot read, and that is logged as a non-fatal
        // exception.
        try {
            val navBarColor = theme.navBarColor
            if (navBarColor != null) {
                val themeColor = Color.parseColor(navBarColor)
                mToolbar?.setBackgroundColor(themeColor)
                //set status bar color
                HTUtils.setStatusBarColor(this, themeColor)
            }
        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar color"
            exceptionLogsObject.reason = "navbar color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }
        try {
            val navBarItemColor = theme.navBarItemColor
            if (navBarItemColor != null) {
                val themeNavItemColor = Color.parseColor(navBarItemColor)
                mTvToolbar?.setTextColor(themeNavItemColor)
                mIvBack?.setColorFilter(themeNavItemColor)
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

    //set adapter
    fun setRecyclerView() {
        // Only an empty, non-null list shows the empty view. The adapter is built once, with a
        // saved user and a list, and later calls only refresh it with notifyDataSetChanged.
        if (mProgramList != null && mProgramList!!.size == 0) {
            mRecyclerView?.visibility = View.GONE
            mTvEmpty?.visibility = View.VISIBLE
        } else if (mAdapter == null && mUserObject != null && mProgramList != null) {
            val linearLayoutManager = LinearLayoutManager(this)
            mAdapter = ProgramAssignedAdapter(this, mUserObject!!, mProgramList!!, mCertificatePercentageList, mCertificateGrantList)
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.layoutManager = linearLayoutManager
            mRecyclerView?.adapter = mAdapter
        } else {
            // Also reached when the program list or the user is null; mAdapter is then still null,
            // so nothing happens and neither the list nor the empty view changes.
            mAdapter?.notifyDataSetChanged()
        }
    }

    //NOTE: only set the highest score if score present is less than highest. Don't set for lower
    //get program data from db
    private inner class getAllCourseDbAsyncTask : AsyncTask<String?, String?, String?>() {
        /**
         * Shows the progress overlay before the database work starts off the main thread.
         */
        override fun onPreExecute() {
            mLayoutProgress?.visibility = View.VISIBLE
            super.onPreExecute()
        }

        /**
         * Sets the activity fields from the worker thread. onPostExecute reads them later on the
         * main thread.
         */
        override fun doInBackground(vararg strings: String?): String? {
            //get program list from database
            mProgramList = ProgramTable.getPrograms()
            // Fresh lists each run, with exactly one entry added per program in list order, so
            // they match mProgramList in size and index.
            mCertificatePercentageList = ArrayList()
            mCertificateGrantList = ArrayList()
            if (mProgramList != null && mProgramList!!.size != 0) {
                for (programTable in mProgramList!!) {
                    // Programs with a null or empty refid get no score sync and count as 0% with
                    // no grant.
                    if (programTable.refid != null && programTable.refid?.length!! > 0) {
                        val refId = programTable.refid
                        // The stored score is replaced only when it is non-null and lower. For
                        // example, 40 with a max of 65 is saved as 65, while 80 stays 80 and a
                        // null score stays null.
                        val courseMaxScore = ModuleTable.getCourseMaxScore(refId!!)
                        if (programTable.score != null && programTable.score!! < courseMaxScore) {
                            programTable.score = courseMaxScore
                            programTable.save()
                        }
                        // A granted certificate counts as 100% with one grant. Programs without a
                        // grant count as 0% with none.
                        if (CertificateGrantTable.getCertificate(refId) != null) {
                            mCertificatePercentageList.add(100.0f)
                            mCertificateGrantList.add(1)
                        } else {
                            mCertificatePercentageList.add(0.0f)
                            mCertificateGrantList.add(0)
                        }
                    } else {
                        mCertificatePercentageList.add(0.0f)
                        mCertificateGrantList.add(0)
                    }
                }
            }
            // The result is not used; onPostExecute ignores it.
            return ""
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // Binds the list first, then hides the overlay, then starts the network sync that
            // updates the same rows.
            setRecyclerView()
            mLayoutProgress?.visibility = View.GONE
            getProgramProgressApi()
        }
    }

    //get program progress api
    private fun getProgramProgressApi() {
        // The overlay covers the request only when the database returned an empty list; a null
        // list does not show it.
        if (mProgramList != null && mProgramList!!.size == 0) {
            mLayoutProgress?.visibility = View.VISIBLE
        }
        val profileRequest = ProfileRequest(false, true, false, false)
        // The request body is the ProfileRequest serialized to a JSON string by Gson.
        val requestBodyString = Gson().toJson(profileRequest)
        // Each user field is null when no user was saved.
        val call = HTApplication.mApiServiceQuantum.getProgramAccessed(mUserObject?.userRefId, requestBodyString, mUserObject?.clientId,
                mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId, mUserObject?.orgRefId, "android")
        call.enqueue(object : Callback<ProfileLearningObject?> {
            // The failure is logged only while a network is available, so failures while offline
            // are not reported.
            override fun onFailure(call: Call<ProfileLearningObject?>, t: Throwable) {
                mLayoutProgress?.visibility = View.GONE
                if (HTUtils.isNetworkAvailable(this@ProgramAssignedActivity)) {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "/api/users/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.failure_key = t.message
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                }
            }

            override fun onResponse(call: Call<ProfileLearningObject?>, response: Response<ProfileLearningObject?>) {
                // An update task started below shows the spinner again while no programs are listed.
                mLayoutProgress?.visibility = View.GONE
                val profileLearningObject: ProfileLearningObject? = response.body()
                // Three outcomes: "success" with non-empty data starts the update task, "success"
                // with null or empty data does nothing, and any other status is logged. A failed
                // HTTP status or a null body is logged as "response null".
                if (response.isSuccessful && profileLearningObject != null) {
                    if (profileLearningObject.status != null && profileLearningObject.status == "success") {
                        if (profileLearningObject.data != null && profileLearningObject.data?.size != 0) {
                            val getCourseDbAsyncTask = getCourseDbAsyncTask()
                            // Passed through the field before execute, because doInBackground
                            // reads it from there.
                            getCourseDbAsyncTask.profileLearningObject = profileLearningObject
                            getCourseDbAsyncTask.execute()
                        }
                    } else {
                        //log exceptions
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status is null or not success"
                        exceptionLogsObject.API = "/api/users/{userRefId}?info=learning"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "status"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                } else {
                    //log exceptions
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "/api/users/{userRefId}?info=learning"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.failure_key = "response"
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                }
            }
        })
    }

    //update program progress and certificate details in db
    private inner class getCourseDbAsyncTask : AsyncTask<String?, String?, String?>() {
        /**
         * Must be set before execute. When it is null, or its data is null, both lists and the
         * database stay unchanged.
         */
        var profileLearningObject: ProfileLearningObject? = null
        override fun onPreExecute() {
            // Shows the overlay only when no local programs are listed.
            if (mProgramList == null || mProgramList!!.size == 0) {
                mLayoutProgress?.visibility = View.VISIBLE
            }
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: String?): String? {
            val programList: List<ProfileLearningObject.Data>? = profileLearningObject?.data
            // The lists the adapter holds are updated in place, at the row of each local program.
            // Null data leaves both lists as they are.
            if (programList != null) {
                for (data in programList) {
                    if (data.refid != null) {
                        if (data.refid?.length!! > 0) {
                            val refId = data.refid
                            val programTable = ProgramTable.getProgram(refId!!)
                            // The rule count is the denominator and the grant count the numerator
                            // for getPercentage. The percentage stays 0 when the course has no
                            // rules, so getPercentage is never called with zero rules.
                            val certifiedCount = CertificateRuleTable.getUniqueRulesByCourseCount(refId)
                            val earnedCount = CertificateGrantTable.getUniqueGrantByCourseCount(refId)
                            val size = certifiedCount.size
                            val certifiedSize = earnedCount.size
                            var percentage = 0.0f
                            if (size > 0) {
                                percentage = HTUtils.getPercentage(certifiedSize, size)
                            }
                            // A server program replaces the entry of its local program. One
                            // that is not listed locally has no entry.
                            val index = mProgramList?.indexOfFirst { it.refid == refId } ?: -1
                            if (index >= 0) {
                                // The index is in range because the first task gave both lists one
                                // entry per program in mProgramList. These writes, made on the
                                // worker thread, reach the screen with the refresh in
                                // onPostExecute.
                                mCertificatePercentageList[index] = percentage
                                mCertificateGrantList[index] = certifiedSize
                            }
                            if (programTable != null) {
                                // Score and progress are only raised, never lowered. For example,
                                // progress 30 with a server value of 55 becomes 55, while a server
                                // value of 20 keeps 30. The row is saved either way.
                                if (programTable.score != null && programTable.score!! < data.highest_score) {
                                    programTable.score = data.highest_score
                                }
                                if (programTable.progress < data.progress) {
                                    programTable.progress = data.progress
                                }
                                programTable.save()
                            }
                        }
                    }
                }
            }
            return ""
        }

        override fun onPostExecute(s: String?) {
            // The adapter already exists after the first task when a user and list were present,
            // so this only calls notifyDataSetChanged.
            setRecyclerView()
            mLayoutProgress?.visibility = View.GONE
            super.onPostExecute(s)
        }
    }
}
