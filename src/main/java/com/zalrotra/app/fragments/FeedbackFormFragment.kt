/*
 * Shows a bottom-sheet form where the user gives a star rating and optional text, posts it to the
 * feedback endpoint and records the outcome on a local FormsTable row. setupDialog drives setup:
 * it reads the form ref id from the arguments and configures the sheet. It then calls initViews,
 * clickViews, setColorTheme and setData in that order, because the later steps use the views
 * initViews finds. FormTableAsync loads the row by ref id and fills the toolbar title. Submitting
 * goes through feedbackSubmitApi, and a "success" status leads to BadgeEventAsync, which marks the
 * row FILLED, shows a toast and dismisses. The close icon marks the row CANCELLED, while the back
 * key and outside taps are ignored.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.FormsTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.FeedbackObject
import com.zalrotra.app.objects.FeedbackPostRequest
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Layout Fragment to show feedback form ,where user can rate and give their opinion.
 */
class FeedbackFormFragment : BottomSheetDialogFragment() {
    private var mEtFeedback: EditText? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mLayoutFeedback: RelativeLayout? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null
    private var mUserObject: UserObject? = null
    private var mBtnSubmit: Button? = null
    private var mRbRating: RatingBar? = null
    /**
     * Passed as className in every non-fatal exception record this fragment logs.
     */
    private var TAG = FeedbackFormFragment::class.simpleName
    private var mIvClose: ImageView? = null
    private var mBehavior: BottomSheetBehavior<View>? = null
    /**
     * Same key is written by newInstance and read back in setupDialog.
     */
    private val REFID = "refid"
    private var mFormRefId: String? = null
    /**
     * Filled on a background thread by FormTableAsync and stays null until it finishes, so the ?.
     * calls on it in the close and success paths do nothing before then.
     */
    private var mFormTable: FormsTable? = null

    /* REST Call for feedback submission */
    private fun feedbackSubmitApi(rating: String, feedback: String) {
        // Overlay shown for the request and hidden again at the start of both callbacks.
        mLayoutProgress?.visibility = View.VISIBLE
        // The rating arrives as a float string, e.g. 3 stars gives "3.0".
        val feedbackJson = FeedbackPostRequest.Feedback_json(null, rating, feedback)
        val feedbackPostRequest = FeedbackPostRequest(feedbackJson)
        val clientID = UserObjectSerializer.getSerializedObject(activity).clientId
        val accessToken = UserObjectSerializer.getSerializedObject(activity).accessToken
        // The last two arguments are the app-wide user agent and a literal platform string.
        val apiCall = HTApplication.mApiService.postFeedback(feedbackPostRequest, clientID, accessToken, HTApplication.mUserAgent, "android")
        // enqueue returns at once, and Retrofit on Android delivers these callbacks on the main
        // thread, so views can be touched in them.
        apiCall!!.enqueue(object : Callback<FeedbackObject> {
            override fun onFailure(call: Call<FeedbackObject>, t: Throwable) {
                mLayoutProgress?.visibility = View.GONE
                var message: String? = null
                // No network picks the connection message and logs nothing. Any other failure is
                // logged with its throwable and shows the server-down message.
                message = if (!HTUtils.isNetworkAvailable(activity)) resources.getString(R.string.err_internet_connection) else {
                    val exceptionLogs = ExceptionLogsObject()
                    exceptionLogs.reason = "onFailure"
                    exceptionLogs.API = "app/feedback/submit"
                    exceptionLogs.className = (TAG)
                    exceptionLogs.stackTrace = (t)
                    ExceptionLogs.nonFatalLogs(exceptionLogs)
                    resources.getString(R.string.err_server_down)
                }
                HTUtils.showAlertMessage(activity, message)
            }

            override fun onResponse(call: Call<FeedbackObject>, response: Response<FeedbackObject>) {
                mLayoutProgress?.visibility = View.GONE
                // An HTTP error and an empty body are logged alike under failure_key "response",
                // then fall through to the alert below.
                if (!response.isSuccessful || response.body() == null) {
                    val exceptionLogs = ExceptionLogsObject()
                    exceptionLogs.reason = ("response null")
                    exceptionLogs.API = ("app/feedback/submit")
                    exceptionLogs.className = (TAG)
                    exceptionLogs.failure_key = ("response")
                    ExceptionLogs.nonFatalLogs(exceptionLogs)
                } else {
                    // Case-insensitive match, so "SUCCESS" also counts.
                    if (response.body()!!.status != null &&
                        (response.body()!!.status.equals("success", true))
                    ) {
                        BadgeEventAsync().execute()
                        // Skips the alert; the success path continues in BadgeEventAsync.
                        return
                    } else {
                        val exceptionLogs = ExceptionLogsObject()
                        exceptionLogs.reason = ("status is null or not success")
                        exceptionLogs.API = ("app/feedback/submit")
                        exceptionLogs.className = (TAG)
                        exceptionLogs.failure_key = ("status")
                        ExceptionLogs.nonFatalLogs(exceptionLogs)
                    }
                }
                // Reached for every response that is not a success status.
                HTUtils.showAlertMessage(
                    activity, resources.getString
                        (R.string.err_server_down)
                )
            }
        })
    }

    /* Listener for views */
    fun clickViews() {
        // Setting a listener makes these layouts clickable, so taps on them are consumed and do
        // not reach views beneath, including while the progress overlay is up.
        mLayoutFeedback?.setOnClickListener {}
        mLayoutProgress?.setOnClickListener {}
        mBtnSubmit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A missing rating bar counts as 0, which fails the check below.
                val rating: Float = mRbRating?.let { it.getRating() } ?: 0f
                val feedback = mEtFeedback?.text.toString()
                // Only the rating is required; a zero rating shows an error and sends no request.
                if (rating <= 0)
                    HTUtils.showAlertMessage(
                        activity,
                        resources.getString(R.string.err_feedback_rating)
                    )
                else {
                    feedbackSubmitApi(rating.toString(), feedback)
                }
            }
        })

        mIvClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saved on the main thread before dismiss.
                mFormTable?.state = ("CANCELLED")
                mFormTable?.save()
                dismiss()
            }
        })
    }

    /*  Method to initialized views */
    fun initViews(contentView: View) {
        mBtnSubmit = contentView.findViewById<View>(com.zalrotra.gfi.R.id.btnPublish) as Button
        mRbRating = contentView.findViewById<View>(com.zalrotra.gfi.R.id.rbRating) as RatingBar
        mLayoutProgress = contentView.findViewById<View>(com.zalrotra.gfi.R.id.layoutProgressbar) as RelativeLayout
        mToolbar = contentView.findViewById<View>(com.zalrotra.gfi.R.id.toolbar) as Toolbar
        mTvToolbar = contentView.findViewById(com.zalrotra.gfi.R.id.tvToolbar)
        mIvClose = contentView.findViewById(com.zalrotra.gfi.R.id.ivClose)
        mEtFeedback = contentView.findViewById(R.id.etFeedback)
    }

    /**
     * setupDialog reads this argument with !!, so the fragment must carry these arguments when
     * shown.
     */
    fun newInstance(refID: String): FeedbackFormFragment {
        val args = Bundle()
        val feedbackFormFragment = FeedbackFormFragment()
        args.putString(REFID, refID)
        feedbackFormFragment.arguments = args
        return feedbackFormFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*  Method to Set Theme's preference as per saved to client  */
    fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(activity)
        // With no serialized user, the toolbar keeps its layout colors.
        if (null == mUserObject) return
        var theme = mUserObject!!.theme
        // Separate try blocks let a bad navbar color still allow the item color to apply. A null
        // theme throws inside each try and is logged like a bad value.
        try {
            //set the navbar color
            if (theme!!.navBarColor != null)
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise, which the catch logs.
                mToolbar?.setBackgroundColor(Color.parseColor(theme.navBarColor))
        } catch (e: Exception) {
            val exceptionLogs = ExceptionLogsObject()
            exceptionLogs.failure_key = "navbar color"
            exceptionLogs.reason = "navbar color is not correct color value"
            exceptionLogs.stackTrace = (e)
            exceptionLogs.className = (TAG)
            ExceptionLogs.nonFatalLogs(exceptionLogs)
        }
        try {
            // set navbar item color
            if (theme!!.navBarItemColor != null) {
                // One parsed color tints both the title text and the close icon.
                val navBarItemColor = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(navBarItemColor)
                mIvClose?.setColorFilter(navBarItemColor)
            }
        } catch (e: Exception) {
            val exceptionLogs = ExceptionLogsObject()
            exceptionLogs.failure_key = "navbar item color"
            exceptionLogs.reason = "navbar item color is not correct color value"
            exceptionLogs.stackTrace = (e)
            exceptionLogs.className = (TAG)
            ExceptionLogs.nonFatalLogs(exceptionLogs)
        }
    }

    /* Method to set data to views */
    fun setData() {
        //        Set data to views
        mRbRating?.stepSize = 1f
        // The step size set above limits the rating to whole stars. The title appears only once
        // the row has loaded.
        FormTableAsync().execute()
    }

    /* Async method to load formtable and use it to  populate views */
    private inner class FormTableAsync : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            // The result is handed over through mFormTable, not the return value; mFormRefId must
            // already be set by setupDialog.
            mFormTable = FormsTable.getFormsByRefId(mFormRefId)
            return null
        }

        override fun onPostExecute(result: String?) {
            // Runs on the main thread; the title becomes null if no row matched.
            mTvToolbar?.text = mFormTable?.title
        }

        override fun onPreExecute() {}
    }

    /* Asynchronous task that saves the filled state to DB, then confirms and closes the form */
    private inner class BadgeEventAsync : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String?): String? {
            // The state is saved off the main thread before the toast and dismiss in
            // onPostExecute.
            mFormTable?.state = ("FILLED")
            mFormTable?.save()
            return null
        }

        override fun onPostExecute(result: String?) {
            HTUtils.showToastMessage(activity, resources.getString(R.string.feedback_success))
            dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The layout is inflated and attached here by hand because this override builds the dialog
        // content itself.
        val contentView = View.inflate(context, R.layout.fragment_feedback_form, null)
        dialog.setContentView(contentView)
        val arguments = arguments
        // Throws if the fragment was not created with arguments holding REFID.
        mFormRefId = arguments!!.getString(REFID)
        val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any drag is pushed back to expanded so the sheet cannot be pulled down; if it
                // does reach hidden, the fragment is dismissed.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

        // The parent is the sheet container that exists only after setContentView above, so this
        // must follow it.
        mBehavior = BottomSheetBehavior.from<View>(contentView.parent as View)
        mBehavior?.setBottomSheetCallback(bottomSheetBehaviorCallback)
        (contentView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Peek height equals the full screen height, so the sheet opens at full size.
        val height = displayMetrics.heightPixels
        mBehavior?.peekHeight = height
        // initViews must come first, since the next three calls use the views it assigns.
        initViews(contentView)
        clickViews()
        setColorTheme()
        setData()
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK)
                // Consuming the back key, together with outside touches being disabled, leaves the
                // close icon, a successful submit or the hidden state as the ways to close.
                return@OnKeyListener true
            false
        })
        dialog.setCanceledOnTouchOutside(false)
    }
}
