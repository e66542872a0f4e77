/*
 * Shows a course certificate image in a zoomable view. If the intent carries an image URL, Glide
 * loads it as a bitmap and hands it to SubsamplingScaleImageView. Otherwise the URL is fetched
 * from the certificate API using the stored user's credentials, saved to the course's local grant
 * record on a background task, and then loaded the same way. The progress overlay is shown while a
 * request or load is running and hidden when it finishes or fails; failures are logged as
 * non-fatal and shown as alerts or empty-state text. onCreate must call initViews first, and
 * setColorTheme before setData, because setColorTheme loads the user object that both requests
 * read.
 */
package com.zalrotra.app.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.objects.CertificateUrlObject
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CertificateImageActivity : BaseActivity() {

    /**
     * Used as the screen label in analytics events and as the class name in exception logs.
     */
    private var TAG: String? = CertificateImageActivity::class.simpleName

    private var mImageView: SubsamplingScaleImageView? = null
    private var mToolbar: Toolbar? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mTvEmpty: TextView? = null

    /**
     * Set only by setColorTheme; stays null when no serialized user exists, and the Glide URL and
     * API call then receive null credentials.
     */
    private var mUserObject: UserObject? = null
    private var mCourseRefId: String? = null
    /**
     * Starts as the intent extra and is replaced by the API's URL; a non-empty value is what makes
     * setData load the image directly.
     */
    private var mCertificateImageUrl: String? = null

    //toolbar
    private var mIvBack: ImageView? = null
    private var mTvToolbar: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_image)
        mCourseRefId = intent.getStringExtra("course_id")
        mCertificateImageUrl = intent.getStringExtra("certificate_image_url")
        initViews()
        clickViews()
        // Must run before setData, since it fills mUserObject, which both the image load and the
        // API call use.
        setColorTheme()
        setData()
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    fun clickViews() {

        mIvBack?.setOnClickListener {
            finish()
        }

        // swallow taps while the progress overlay is shown
        mLayoutProgress?.setOnClickListener {

        }
    }

    fun initViews() {
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack)
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar)
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar)
        mTvEmpty = findViewById(com.zalrotra.gfi.R.id.tvEmpty)
        mImageView = findViewById(com.zalrotra.gfi.R.id.iv)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
    }

    fun setColorTheme() {
        // The elvis return exits before assigning, so without a stored user no theme is applied
        // and mUserObject remains null.
        mUserObject = UserObjectSerializer.getSerializedObject(this) ?: return

        val theme = mUserObject?.theme

        // Each color is parsed in its own try block, so an unparseable nav bar color does not stop
        // the item color from being applied. Color.parseColor throws on strings it cannot read,
        // and the toolbar then keeps its layout colors.
        try {
            if (theme?.navBarColor != null) {
                val navBarTextColor: Int = Color.parseColor(theme.navBarColor)

                mToolbar?.setBackgroundColor(navBarTextColor)

                HTUtils.setStatusBarColor(this, navBarTextColor)
            }
        } catch (e: Exception) {
            val exLog = ExceptionLogsObject()
            exLog.failure_key = "navbar color"
            exLog.reason = "navbar color is not correct color value"
            exLog.stackTrace = e
            exLog.className = TAG
            ExceptionLogs.nonFatalLogs(exLog)
        }

        try {
            if (theme?.navBarItemColor != null) {
                val navBarItemTextColor: Int =
                    Color.parseColor(theme.navBarItemColor)

                mTvToolbar?.setTextColor(navBarItemTextColor)
                mIvBack?.setColorFilter(navBarItemTextColor)
            }
        } catch (e: Exception) {
            val exLog = ExceptionLogsObject()
            exLog.failure_key = "navbar item color"
            exLog.reason = "navbar item color is not correct color value"
            exLog.stackTrace = e
            exLog.className = TAG
            ExceptionLogs.nonFatalLogs(exLog)
        }
    }

    /**
     * isApiCall is true only when called after the API supplied a URL. If the URL is still empty
     * in that case, nothing happens, which stops a fetch from triggering another fetch.
     */
    fun setData(isApiCall: Boolean = false) {
        if (!mCertificateImageUrl.isNullOrEmpty()) {
            val url: GlideUrl =
                HTUtils.getGlideUrl(mCertificateImageUrl, mUserObject)


            // Glide is tied to this activity's lifecycle. The bitmap goes to a custom target
            // rather than an ImageView because the zoomable view takes an ImageSource.
            Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(RequestOptions().dontAnimate().placeholder(R.drawable.unit_default_placeholder))
                .into(object : SimpleTarget<Bitmap>() {

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        mLayoutProgress?.visibility = View.GONE
                    }

                    // The overlay appears when Glide starts the load and is hidden again in both
                    // onLoadFailed and onResourceReady.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        mLayoutProgress?.visibility = View.VISIBLE
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        mLayoutProgress?.visibility = View.GONE
                        mImageView?.setImage(ImageSource.bitmap(resource))
                    }

                })
        } else {
            if (!isApiCall) {
                getCertificateImage()
            }
        }
    }

    private fun getCertificateImage() {
        // The overlay stays visible across the request and, on success, through the database save
        // and the image load that follows.
        mLayoutProgress?.visibility = View.VISIBLE
        HTApplication.mApiServiceQuantum.getCertificateUrl(
            mCourseRefId,
            mUserObject?.clientId,
            mUserObject?.accessToken, HTApplication.mUserAgent, mUserObject?.userRefId,
            mUserObject?.orgRefId, "android"
        )
            .enqueue(object : Callback<CertificateUrlObject> {
                override fun onFailure(call: Call<CertificateUrlObject>, t: Throwable) {
                    mLayoutProgress?.visibility = View.GONE

                    // A missing connection gets its own alert and is not logged. Any other failure
                    // is logged with the endpoint path and shows a server-down message.
                    if (!HTUtils.isNetworkAvailable(this@CertificateImageActivity)) {
                        HTUtils.showAlertMessage(
                            this@CertificateImageActivity,
                            resources.getString(R.string.err_internet_connection)
                        )
                    } else {
                        val exLog = ExceptionLogsObject()
                        exLog.reason = "onFailure"
                        exLog.API = "/api/v1/certificates/usercertificate"
                        exLog.className = TAG
                        exLog.failure_key = t.message
                        ExceptionLogs.nonFatalLogs(exLog)

                        HTUtils.showAlertMessage(
                            this@CertificateImageActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                }

                override fun onResponse(
                    call: Call<CertificateUrlObject>,
                    response: Response<CertificateUrlObject>
                ) {
                    // Success needs an HTTP 2xx status, a non-null body and a status of "success"
                    // compared without case, so "SUCCESS" also passes.
                    if (response.isSuccessful && response.body() != null) {
                        val certificateObject = response.body()
                        if (certificateObject?.status != null && certificateObject.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            if (certificateObject.data != null) {
                                if (certificateObject.data.url != null && certificateObject.data.url.isNotEmpty()) {
                                    // Stores the URL before starting CertificateGrant, which reads
                                    // it on a background thread and passes it to setData.
                                    mCertificateImageUrl = certificateObject.data.url
                                    CertificateGrant().execute()
                                    return
                                }
                            }
                            // A successful response without data or a URL shows the empty-state
                            // text instead of an alert.
                            mLayoutProgress?.visibility = View.GONE
                            // Unlike the failure branches, this path returns early and shows no
                            // alert.
                            mTvEmpty?.visibility = View.VISIBLE
                            return
                        } else {
                            mLayoutProgress?.visibility = View.GONE
                            val exLog = ExceptionLogsObject()
                            exLog.reason = "status is null or not success"
                            exLog.API = "/api/v1/certificates/usercertificate"
                            exLog.className = TAG
                            exLog.failure_key = "status"
                            ExceptionLogs.nonFatalLogs(exLog)
                        }
                    } else {
                        mLayoutProgress?.visibility = View.GONE
                        val exLog = ExceptionLogsObject()
                        exLog.reason = "response null"
                        exLog.API = "/api/v1/certificates/usercertificate"
                        exLog.className = TAG
                        exLog.failure_key = "response"
                        ExceptionLogs.nonFatalLogs(exLog)
                    }

                    // Reached only from the non-success-status branch and the
                    // unsuccessful-or-empty-body branch, because both success paths return before
                    // this point.
                    HTUtils.showAlertMessage(
                        this@CertificateImageActivity,
                        resources.getString(R.string.certificate_not_found_msg)
                    )
                }

            })
    }

    /**
     * Saves the fetched URL to the course's local grant record off the main thread, then displays
     * the image from onPostExecute on the main thread.
     */
    private inner class CertificateGrant :
        AsyncTask<String?, String?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            val certificateGrantTable: CertificateGrantTable? =
                CertificateGrantTable.getCertificate(
                    mCourseRefId
                )
            // If no row exists for the course, nothing is saved, but the image still loads
            // afterwards.
            if (certificateGrantTable != null) {
                certificateGrantTable.viewUrl = mCertificateImageUrl
                certificateGrantTable.save()
            }
            // The result string is not used; onPostExecute ignores it.
            return ""
        }

        override fun onPostExecute(result: String?) {
            // setData now takes the loading branch because mCertificateImageUrl is non-empty, and
            // the true flag prevents a second API call.
            setData(true)
            // Hidden right after the Glide load begins. Glide's onLoadStarted may already have
            // shown the overlay again, so it can be hidden while the image is still loading.
            mLayoutProgress?.visibility = View.GONE
            super.onPostExecute(result)
        }
    }

}
