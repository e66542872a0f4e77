/*
 * Shows the signed-in user's certificates in a list, refreshing the local certificate table from
 * the server before drawing it. onCreate binds the views, applies the stored theme colours (which
 * also loads mUserObject), then calls the certificate API with that user's ids and token. Whatever
 * the outcome, a CertificateDbAsyncTask runs. With server data it inserts or updates
 * CertificateGrantTable rows off the main thread, then reads every stored row into
 * mCertificateGrantList. Its onPostExecute fills the RecyclerView or shows the empty text, then
 * hides the progress overlay, so a failed call still shows certificates already stored locally.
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

import com.zalrotra.app.HTApplication
import com.zalrotra.app.adapters.CertificateViewAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.CertificateObject
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.gfi.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("PrivatePropertyName")
class CertificateViewActivity : BaseActivity() {
    /**
     * Class simple name, used as className in every non-fatal log and as the label of each
     * lifecycle analytics event.
     */
    private var TAG: String = this.javaClass.simpleName
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null
    private var mIvBack: ImageView? = null
    /**
     * Set by setColorTheme and left null when no user is stored; the request then sends null ids
     * and token, and the adapter receives a null user.
     */
    private var mUserObject: UserObject? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTvEmpty: TextView? = null
    /**
     * Written on the AsyncTask's background thread in doInBackground and read on the main thread
     * in onPostExecute, which runs only after doInBackground has returned.
     */
    private var mCertificateGrantList: List<CertificateGrantTable>? = null
    private var mLayoutProgress: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_certificate_view)
        initViews()
        clickViews()
        // Must come before getCertificateApi, because setColorTheme is what loads mUserObject,
        // whose fields the request sends.
        setColorTheme()
        getCertificateApi()
    }

    fun getCertificateApi() {
        // The overlay stays up until CertificateDbAsyncTask.onPostExecute hides it, and every
        // response and failure path below starts that task.
        mLayoutProgress?.visibility =
            View.VISIBLE
        HTApplication.mApiServiceQuantum.getCertificateQuantum(
            mUserObject?.clientId,
            mUserObject?.accessToken,
            HTApplication.mUserAgent,
            mUserObject?.userRefId,
            mUserObject?.orgRefId,
            "android"
        )
            .enqueue(object : Callback<CertificateObject?> {
                override fun onResponse(
                    call: Call<CertificateObject?>,
                    response: Response<CertificateObject?>
                ) {

                    // An HTTP error or empty body still reloads whatever is stored locally, then
                    // logs a non-fatal record; the return skips the status check.
                    if (!response.isSuccessful || response.body() == null) {
                        CertificateDbAsyncTask().execute("")
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "/api/v1/certificates/usercertificate"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        return
                    }
                    // Only a status equal to "success", ignoring case, lets server data reach the
                    // database task.
                    if (response.body()?.status != null && response.body()?.status.equals(
                            "success",
                            ignoreCase = true
                        )
                    ) {
                        var certificateApiData: List<CertificateObject.Data>? = null
                        certificateApiData = response.body()?.data
                        // A null or empty data list runs the task with its default empty
                        // certificateData, so it only reads back the stored rows.
                        if (certificateApiData.isNullOrEmpty()) {
                            CertificateDbAsyncTask().execute("")
                        } else {
                            val certificateDbAsyncTask = CertificateDbAsyncTask()
                            certificateDbAsyncTask.certificateData = certificateApiData
                            certificateDbAsyncTask.execute("")
                        }
                    } else {
                        CertificateDbAsyncTask().execute("")
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status is null or not success"
                        exceptionLogsObject.API = "/api/v1/certificates/usercertificate"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = "status"
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }

                override fun onFailure(call: Call<CertificateObject?>, t: Throwable) {
                    // A failed call also falls back to the local table; the failure is logged only
                    // when a network is available, so offline use goes unreported.
                    CertificateDbAsyncTask().execute("")
                    if (HTUtils.isNetworkAvailable(this@CertificateViewActivity)) {
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "onFailure"
                        exceptionLogsObject.API = "/api/v1/certificates/usercertificate"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.failure_key = t.message
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }
            })
    }

    fun initViews() {
        mIvBack = findViewById(R.id.ivBack)
        mToolbar = findViewById(R.id.toolbar)
        mTvToolbar = findViewById(R.id.tvToolbar)
        mTvEmpty = findViewById(android.R.id.empty)
        mRecyclerView = findViewById(R.id.recyclerView)
        mLayoutProgress = findViewById(R.id.layoutProgressbar)
    }

    fun clickViews() {
        mIvBack?.setOnClickListener { finish() }
        // Swallow touches while the progress overlay is shown
        mLayoutProgress?.setOnClickListener {

        }
    }

    override fun onPause() {
        // Each lifecycle callback sends one analytics event named after its phase and tagged with
        // TAG.
        super.onPause()
        GAHelper.events(this@CertificateViewActivity, "activity_pause", "user_action", TAG, null);
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(this@CertificateViewActivity, "activity_resume", "user_action", TAG, null);
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this@CertificateViewActivity, "activity_start", "user_action", TAG, null);
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this@CertificateViewActivity, "activity_stop", "user_action", TAG, null);
    }

    fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this@CertificateViewActivity)
        // Without a stored user no colours are applied and mUserObject stays null.
        if (mUserObject == null) return
        val colorsObject = mUserObject!!.theme
        // Each colour is parsed in its own try, so a bad nav bar colour does not stop the item
        // colour from being applied. Color.parseColor accepts forms such as "#3F51B5" or
        // "#803F51B5" and throws IllegalArgumentException otherwise, which lands in the catch.
        try {
            if (colorsObject.navBarColor != null) {
                val bgColor = Color.parseColor(colorsObject.navBarColor)
                if (mToolbar != null) mToolbar?.setBackgroundColor(bgColor)
                HTUtils.setStatusBarColor(this@CertificateViewActivity, bgColor)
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
            // The item colour tints both the toolbar title and the back icon; "#FFFFFF" turns both
            // white.
            if (colorsObject.navBarItemColor != null) {
                val itemColor = Color.parseColor(colorsObject.navBarItemColor)
                if (mTvToolbar != null) {
                    mTvToolbar!!.setTextColor(itemColor)
                }
                if (mIvBack != null)
                    mIvBack!!.setColorFilter(itemColor)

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

    private inner class CertificateDbAsyncTask :
        AsyncTask<String, String, String>() {
        /**
         * Empty by default, so a task started without data skips the loop and only reads back the
         * table.
         */
        var certificateData: List<CertificateObject.Data> = ArrayList()
        override fun doInBackground(vararg strings: String): String {
            for (certificateObject in certificateData) {
                // Items without a refid are skipped, since the refid keys both the certificate
                // lookup and the program name lookup.
                if (certificateObject.refid.isNullOrEmpty()) continue
                // Upsert keyed by refid. An existing row has its timestamp, program name, URL and
                // sync flag overwritten, and otherwise a new row is built from the same fields. A
                // refid with no ProgramTable match gives a null programName.
                val certificate = CertificateGrantTable.getCertificate(certificateObject.refid)
                if (certificate == null) {
                    val programTable =
                        ProgramTable.getProgram(certificateObject.refid)
                    val certificateGrantTable = CertificateGrantTable()
                    certificateGrantTable.programName = programTable?.name
                    certificateGrantTable.isSync = true
                    certificateGrantTable.timestamp = certificateObject.timestamp
                    certificateGrantTable.programRefId = certificateObject.refid
                    certificateGrantTable.viewUrl = certificateObject.url
                    certificateGrantTable.save()
                } else {
                    val programTable =
                        ProgramTable.getProgram(certificateObject.refid)
                    certificate.timestamp = certificateObject.timestamp
                    certificate.programName = programTable?.name
                    certificate.isSync = true
                    certificate.viewUrl = certificateObject.url
                    certificate.save()
                }
            }
            // Read after the loop, so the list holds the rows just saved plus older rows absent
            // from this response.
            mCertificateGrantList = CertificateGrantTable.getAllCertificates()
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // onPostExecute runs on the main thread, where the RecyclerView and overlay can be
            // changed.
            setRecyclerView()
            mLayoutProgress?.visibility = View.GONE
        }
    }

    fun setRecyclerView() {
        var adapter: CertificateViewAdapter? = null
        var layoutManager: LinearLayoutManager? = null
        // In effect the list is shown only when mCertificateGrantList is non-null and has at least
        // one row; otherwise the RecyclerView is hidden and the empty text shown.
        if (mCertificateGrantList != null && (mCertificateGrantList == null || !(mCertificateGrantList!!.isEmpty()))) {
            layoutManager =
                LinearLayoutManager(this@CertificateViewActivity)
            adapter =
                CertificateViewAdapter(
                    this@CertificateViewActivity,
                    mCertificateGrantList as List<CertificateGrantTable>,
                    mUserObject
                )
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.layoutManager = layoutManager
            mRecyclerView?.adapter = adapter
        } else {
            mRecyclerView?.visibility = View.GONE
            mTvEmpty?.visibility = View.VISIBLE
        }
    }
}
