/*
 * Shows the skills and their parameters for one drive, read from the local DSPUserTable store and
 * refreshed at most once from the API when no parameters are stored locally. onCreate checks the
 * intent extras, sets up views and theme, then starts DataAsyncTask, which fills mSkillList and
 * mParameterHash off the main thread. Its onPostExecute either calls getApi or renders the list
 * through setRecyclerView. Every API outcome ends by running DataAsyncTask again, directly or
 * after InsertDbAsyncTask saves the fetched rows, and isApiCalled sends that second run straight
 * to rendering.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.FeedbackViewAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DSPUserTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProfileObjectV2
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.ProfileTypeObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer

import pl.openrnd.multilevellistview.MultiLevelListAdapter
import pl.openrnd.multilevellistview.MultiLevelListView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackViewActivity : BaseActivity() {

    /**
     * Set in getApi before any request, so a second DataAsyncTask run never asks the API again.
     * Without it, an empty response would lead to another request on every run.
     */
    private var isApiCalled = false

    private val TAG = FeedbackViewActivity::class.simpleName
    private var mToolbar: Toolbar? = null
    private var mIvBack: ImageView? = null
    private var mTvToolbar: TextView? = null
    private var mTvEmpty: TextView? = null
    private var mListView: MultiLevelListView? = null
    private var mLayoutProgress: RelativeLayout? = null
    /**
     * Rebuilt by each DataAsyncTask run on a background thread and read on the main thread by
     * setRecyclerView. When any skills exist, its first item is a blank DSPUserTable.
     */
    private var mSkillList = ArrayList<DSPUserTable>()
    /**
     * Keyed by skill refid. Only skills with at least one parameter get an entry.
     */
    private var mParameterHash = HashMap<String, List<DSPUserTable>>()
    private var mDriveRefId: String? = null
    /**
     * Falls back to 0 when the intent has no drive_freq_no extra.
     */
    private var mDriveFreqNo: Int = 0
    private var mDriveName: String? = null
    private var mUserObject: UserObject? = null
    /**
     * Stays null unless the network is found to be down, in which case setRecyclerView shows this
     * text instead of the server-down string.
     */
    private var mEmptyMsg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_view)

        mDriveRefId = intent.getStringExtra("refid")
        mDriveName = intent.getStringExtra("drive_name")
        mDriveFreqNo = intent.getIntExtra("drive_freq_no", 0)

        // Both refid and drive_name must be non-null and non-empty. Otherwise the activity closes
        // before any view or task is set up.
        if (mDriveRefId == null || mDriveRefId?.isEmpty() == true || mDriveName == null || mDriveName?.isEmpty() == true) {
            finish()
            return
        }

        initViews()
        clickViews()
        // setColorTheme also loads mUserObject, whose userRefId the database queries and API call
        // use, so it has to run before DataAsyncTask starts.
        setColorTheme()

        DataAsyncTask().execute()
    }

    private fun initViews() {
        // The toolbar, back icon and progress layout ids come from the com.zalrotra.gfi R class,
        // while the list id comes from this app's R.
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar)
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack)
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar)
        mTvEmpty = findViewById(android.R.id.empty)
        mListView = findViewById(R.id.listView)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mTvToolbar?.text = mDriveName
    }

    private fun clickViews() {
        mIvBack?.setOnClickListener { onBack() }

        // swallows clicks while the progress overlay is shown
        mLayoutProgress?.setOnClickListener { }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DataAsyncTask : AsyncTask<String, String, String>() {

        /**
         * Holds the refids of the skills read in this run, which onPostExecute hands to getApi.
         */
        private var skillRefIdList = ArrayList<String>()

        override fun doInBackground(vararg params: String): String? {

            // Clearing the list keeps a rerun from adding skills twice. mParameterHash is not
            // cleared: each rerun overwrites entries per refid, and older entries remain.
            mSkillList.clear()

            var list = DSPUserTable.getSkillList(mUserObject?.userRefId, mDriveRefId, mDriveFreqNo)

            if(list != null && !list.isEmpty()) {
                // The blank row goes in only when skills exist, so three stored skills give
                // mSkillList four items.
                var content = DSPUserTable()
                mSkillList.add(content)

                mSkillList.addAll(list)

                for( item in list) {
                    skillRefIdList.add(item.refid)

                    var l = DSPUserTable.getParameterList(mUserObject?.userRefId, item.refid, mDriveRefId, item.freq_no)

                    if(l != null && l.size > 0) {
                        mParameterHash[item.refid] = l
                    }
                }

            }

            return null
        }

        override fun onPostExecute(result: String?) {
            // The first run with no stored parameters goes to the API. Any later run, or a run
            // that found parameters, hides the progress overlay and renders.
            if (mParameterHash.isEmpty() && !isApiCalled) {
                getApi(skillRefIdList)
            } else {
                mLayoutProgress?.visibility = View.GONE
                setRecyclerView()
            }
        }
    }

    private fun getApi(skillRefIdList: ArrayList<String>) {
        isApiCalled = true

        // Needs both a connection and at least one skill. Otherwise it sets the internet-error
        // text and reruns DataAsyncTask, which then renders because isApiCalled is already true.
        if (HTUtils.isNetworkAvailable(this) && !mSkillList.isEmpty()) {
            mLayoutProgress?.visibility = View.VISIBLE

            val p = ProfileRequest(true, false, false, false)

            // The ProfileRequest flags are sent as a JSON string parameter.
            val parms = Gson().toJson(p)

            // Turns the list into a JSON string array. For example, [a1, b2] becomes "[a1, b2]",
            // then ["a1, b2"], then ["a1,b2"] once spaces are removed, then ["a1","b2"]. This only
            // works when refids contain no spaces, commas or brackets.
            val w = skillRefIdList.toString()
            val whom = w
                    .replace("[", "[\"")
                    .replace("]", "\"]")
                    .replace(" ", "")
                    .replace(",", "\",\"")

            val call = HTApplication.mApiService.getUserDataType(mUserObject?.userRefId, "skill", parms, whom, "for", mUserObject?.clientId, mUserObject?.accessToken, HTApplication.mUserAgent, "android")
            call.enqueue(object : Callback<ProfileTypeObject> {
                // With a connection, the failure is logged as non-fatal. Without one, the
                // internet-error text is set. Either way, local data is shown by rerunning
                // DataAsyncTask.
                override fun onFailure(call: Call<ProfileTypeObject>, t: Throwable) {

                    //add exception
                    if (HTUtils.isNetworkAvailable(this@FeedbackViewActivity)) {
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "onFailure"
                        exceptionLogsObject.API = "/api/v2/users/"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = t.message
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    } else {
                        mEmptyMsg = resources.getString(R.string.err_internet_connection)
                    }
                    DataAsyncTask().execute()
                }

                override fun onResponse(call: Call<ProfileTypeObject>, response: Response<ProfileTypeObject>) {
                    if (response.isSuccessful && response.body() != null) {
                        val profileObject = response.body()

                        // Only a "success" status with non-empty data counts. The
                        // check_new_feedback flag is saved, and InsertDbAsyncTask stores the rows
                        // and reruns DataAsyncTask itself, so the return skips the fallback rerun
                        // below.
                        if (profileObject?.status != null && profileObject.status == "success" && profileObject.data != null && !profileObject.data.isEmpty()) {
                            Prefs.with(applicationContext).save("check_new_feedback", true)

                            InsertDbAsyncTask().apply {
                                parameterList = profileObject.data
                            }.execute()
                            return
                        }

                        // A body with another status or no data still renders whatever is stored
                        // locally, then logs the case.
                        DataAsyncTask().execute()
                        //add exception
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status is null or not success"
                        exceptionLogsObject.API = "/api/v2/users/"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "status"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                    } else {
                        // A non-2xx response or a missing body takes the same fallback path.
                        DataAsyncTask().execute()
                        //add exception
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "/api/v2/users/"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }

            })
        } else {
            mEmptyMsg = resources.getString(R.string.err_internet_connection)
            DataAsyncTask().execute()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class InsertDbAsyncTask : AsyncTask<String, String, String>() {

        /**
         * Assigned through apply just before execute, and read only in doInBackground.
         */
        var parameterList: List<ProfileObjectV2.Data.Engagement>? = null

        override fun doInBackground(vararg params: String): String? {

            if (parameterList != null && !parameterList!!.isEmpty()) {
                for (content in parameterList!!) {
                    // Only engagements whose which is non-null and whose what equals "parameter",
                    // ignoring case, are stored. All others are skipped.
                    if (content.which != null && content.what.equals("parameter", true)) {

                        // Reuses the row getParameter finds for this parameter, owner, drive and
                        // frequency. A new row gets refid and type_name only when none is found,
                        // and every field below is then overwritten.
                        var type = DSPUserTable.getParameter(content.which, content.whose, mDriveRefId, content.frequency)

                        if (type == null) {
                            type = DSPUserTable()
                            type.refid = content.which
                            type.type_name = content.what
                        }

                        type.parent_refid = content.whose
                        type.drive_refid = mDriveRefId
                        type.choice = content.choice
                        type.freq_no = content.frequency
                        // A null title or organization is stored as an empty string.
                        type.title = content.title ?: ""
                        type.organization = content.organization ?: ""
                        type.timestamp = content.timestamp
                        type.to_user_refid = mUserObject?.userRefId ?: ""

                        type.save()
                    }
                }
            }

            return null
        }

        /**
         * Runs after saving even when nothing was stored. Because isApiCalled is true, this run
         * renders instead of fetching.
         */
        override fun onPostExecute(result: String?) {
            DataAsyncTask().execute()
        }
    }

    /**
     * Both the back icon and the system back button come here, and they always return RESULT_OK
     * with an empty intent.
     */
    private fun onBack() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        // Without a stored user object, theming is skipped and mUserObject stays null for the
        // queries that follow.
        if (mUserObject == null) {
            return
        }

        val theme = mUserObject?.theme

        // Each color has its own try, so an unparseable nav bar color, which makes
        // Color.parseColor throw, does not stop the item color from being applied. A null theme
        // makes the !! throw inside the try, and that is logged too.
        try {
            if (theme!!.navBarColor != null) {
                val navBarColor = Color.parseColor(theme.navBarColor)
                mToolbar?.setBackgroundColor(navBarColor)
                HTUtils.setStatusBarColor(this, navBarColor)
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
            if (theme!!.navBarItemColor != null) {
                val navBarItemColor = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(navBarItemColor)
                mIvBack?.setColorFilter(navBarItemColor)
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

    private fun setRecyclerView() {
        // The empty view is shown when there are no skills or no parameters at all, with mEmptyMsg
        // or else the server-down text.
        if (mSkillList.isEmpty() || mParameterHash.isEmpty()) {
            mListView?.visibility = View.GONE
            mTvEmpty?.text = mEmptyMsg ?: resources.getString(R.string.err_server_down)
            mTvEmpty?.visibility = View.VISIBLE

        } else {
            mListView?.visibility = View.VISIBLE
            mTvEmpty?.visibility = View.GONE
            // The adapter gets the parameter map for child rows, and setDataItems supplies
            // mSkillList, blank first item included, as the top level.
            val adapter: MultiLevelListAdapter = FeedbackViewAdapter(this, mListView!!, mParameterHash )
            mListView?.setAdapter(adapter)
            adapter.setDataItems(mSkillList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle callback sends an analytics event tagged with this class's simple name.
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }
}
