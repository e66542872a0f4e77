/*
 * Lets a user who forgot their user ID enter a number, registers the device, then looks the number
 * up before handing off to the password screen. A tap on the sign-in image or the button, or the
 * keyboard's Go action, runs login, which trims the input, shows the progress overlay and calls
 * registerDeviceApi. When registration succeeds, the server's version numbers are compared with
 * the build's version code, and the flow either blocks with a force-update dialog, asks with a
 * cancellable one, or calls getLoginApi straight away with the returned client id and secret. If
 * the lookup succeeds, LoginPwdActivity takes over. Offline, HTTP and status failures hide the
 * overlay and either show an alert or mark the number incorrect, and every failure except the
 * offline case is logged as a non-fatal record.
 */
package com.zalrotra.app.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.LoginObject
import com.zalrotra.app.objects.LoginRequest
import com.zalrotra.app.objects.RegisterObject
import com.zalrotra.app.objects.RegisterRequest
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.HTRegularTextButton
import com.zalrotra.app.views.HTRegularTextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotUserIdActivity : AppCompatActivity() {

    /**
     * Used as the className in every non-fatal log record and as the label of the lifecycle
     * analytics events.
     */
    private val TAG: String = ForgotUserIdActivity::class.java.simpleName

    /**
     * Read once in onCreate and sent in the RegisterRequest that login builds for each attempt.
     */
    private var mDeviceId: String? = null
    /**
     * Set by login to the trimmed input on every attempt and later forwarded as the "number"
     * extra, so it always matches the value passed to getLoginApi.
     */
    private var mNumber: String? = null
    private var mUserId: String? = null
    /**
     * Both credentials stay null until a registration response succeeds without forcing an update.
     * They are then sent with the login call and forwarded to LoginPwdActivity.
     */
    private var mClientId: String? = null
    private var mClientSecret: String? = null

    private var mLayoutProgress: RelativeLayout? = null
    private var mLayoutLogin: RelativeLayout? = null
    private var mIvSignIn: ImageView? = null
    private var mPbLogin: ProgressBar? = null
    private var mEtNumber: EditText? = null
    private var mTvRaiseIssue: TextView? = null
    private var mTvIncorrect: TextView? = null
    private var mTvIncorrectIcon: TextView? = null
    private var mTilUId: TextInputLayout? = null
    /**
     * Holds the last update dialog shown. Both dialog methods return early while it is showing, so
     * two update dialogs never stack.
     */
    private var dialog: AlertDialog? = null

    /**
     * Second network step. It posts the number together with the client credentials from
     * registration, so it must only run after registerDeviceApi has stored them.
     */
    private fun getLoginApi(number: String) {
        val loginRequest = LoginRequest(number, true)
        val loginResponse = HTApplication.mApiServiceQuantum.loginType(
            loginRequest, mClientId, mClientSecret,
            HTApplication.mUserAgent, "android"
        )
        loginResponse.enqueue(object : Callback<LoginObject> {
            // Transport failure. When the device is offline it only shows a connection alert. Any
            // other failure is logged with its throwable and reported as a server problem.
            override fun onFailure(call: Call<LoginObject>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdActivity))
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                else {
                    val exceptionLog = ExceptionLogsObject()
                    exceptionLog.reason = "onFailure"
                    exceptionLog.API = "app/auth/"
                    exceptionLog.className = TAG
                    exceptionLog.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLog)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(call: Call<LoginObject>, response: Response<LoginObject>?) {

                // Retrofit gives a null body for non-2xx responses, so an HTTP error ends in the
                // outer else branch with the server-down alert.
                var loginObject = response?.body()

                if (loginObject != null) {

                    // The lookup counts as successful only when the status matches "success"
                    // ignoring case and data is present. In that case the overlay is left visible
                    // because this activity finishes right away.
                    if (loginObject.status != null && loginObject.status.equals(
                            "success",
                            ignoreCase = true
                        ) && loginObject.data != null
                    ) {

                        gotoForgotUserIdPwdActivity(loginObject)
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE

                        val exceptionLog = ExceptionLogsObject()
                        exceptionLog.reason = "status null or not success or loginObject data null"
                        exceptionLog.API = "app/auth/"
                        exceptionLog.failure_key = "status or loginObject.data"
                        exceptionLog.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLog)
                        // An unknown number hides the raise-issue link and puts the
                        // incorrect-number text in the inline error, then shows that error.
                        if (mTvRaiseIssue != null)
                            mTvRaiseIssue!!.visibility = View.GONE
                        if(mTvIncorrect != null)
                            mTvIncorrect!!.text = resources.getString(R.string.incorrect_number)
                        isInCorrectUIdVisible(true)
                    }
                } else {
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE

                    val exceptionLog = ExceptionLogsObject()
                    exceptionLog.reason = "response null"
                    exceptionLog.API = "app/auth/"
                    exceptionLog.failure_key = "response"
                    exceptionLog.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLog)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Hands the lookup result, the number and both client credentials to the password screen, with
     * a flag telling it that it came from the forgot-user-ID flow.
     */
    private fun gotoForgotUserIdPwdActivity(loginObject: LoginObject) {

        val loginPwdIntent = Intent(this@ForgotUserIdActivity, LoginPwdActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the password
        // screen cannot return here. finish() also ends this screen.
        loginPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        loginPwdIntent.putExtra("is_forgot_user_id", true)
        loginPwdIntent.putExtra("number", mNumber)
        loginPwdIntent.putExtra("login_object", loginObject)
        loginPwdIntent.putExtra("client_id", mClientId)
        loginPwdIntent.putExtra("client_secret", mClientSecret)
        startActivity(loginPwdIntent)
        finish()
        overridePendingTransition(
            R.anim.enter_from_right, R.anim.exit_to_left
        )
    }

    /**
     * Must run before listenerViews in onCreate, because the listeners are attached through these
     * fields and a null field silently gets no listener.
     */
    private fun initViews() {
        mIvSignIn = findViewById(R.id.ivSignIn)
        mEtNumber = findViewById(R.id.etNumber)
        mLayoutLogin = findViewById(R.id.layoutLogin)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvRaiseIssue = findViewById(R.id.tvRaiseIssue)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilUId = findViewById(R.id.tilUId)
    }

    /**
     * Shows or hides the error icon and the error text together, so the two never disagree.
     */
    private fun isInCorrectUIdVisible(isVisible: Boolean) {
        if (isVisible) {
            if (mTvIncorrectIcon != null)
                mTvIncorrectIcon!!.visibility = View.VISIBLE

        } else {
            if (mTvIncorrectIcon != null)
                mTvIncorrectIcon!!.visibility = View.GONE
        }
        mTvIncorrect?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun listenerViews() {

        // Tints the spinner's indeterminate drawable orange. SRC_IN keeps the drawable's shape and
        // replaces its colour.
        if (mPbLogin?.indeterminateDrawable != null) {
            mPbLogin?.indeterminateDrawable?.setColorFilter(
                resources.getColor(R.color.colorOrange),
                PorterDuff.Mode.SRC_IN
            )
        }

        mTvIncorrectIcon?.setOnClickListener {
        }

        mEtNumber?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only the enabled look of the button and image follows the input. For example, "  "
            // trims to empty and shows the disabled drawables, yet a click still calls login,
            // which rejects blank input itself.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.trim().isNotEmpty()) {
                    findViewById<HTRegularTextButton>(R.id.btnLogin).setBackgroundResource(
                        R.drawable.bg_onboarding_start
                    )

                    if (mIvSignIn != null) {
                        mIvSignIn!!.setImageResource(R.drawable.enable_signin)
                    }
                } else {
                    if (mIvSignIn != null) {
                        mIvSignIn!!.setImageResource(R.drawable.disable_signin)
                    }
                    findViewById<HTRegularTextButton>(R.id.btnLogin).setBackgroundResource(
                        R.drawable.bg_btn_disable
                    )
                }
                // Any edit clears a previous incorrect-number error, so a stale error never stays
                // beside corrected input.
                isInCorrectUIdVisible(false)
            }
        })
        mIvSignIn?.setOnClickListener {
            login()
        }


        findViewById<HTRegularTextButton>(R.id.btnLogin).setOnClickListener {
            login()
        }

        // Returning false lets the platform also run its default handling of the action after
        // login starts.
        mEtNumber?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login()
            }
            false
        }

        // Opens the issue screen and finishes this one, so Back does not return to the number
        // form.
        mTvRaiseIssue?.setOnClickListener {
            val intent = Intent(
                this@ForgotUserIdActivity,
                RaiseIssueActivity::class.java
            )
            startActivity(intent)
            finish()
            this.overridePendingTransition(
                R.anim.enter_from_right,
                R.anim.exit_to_left
            )
        }
    }

    /**
     * Starts one attempt. It is reached from the image, the button and the Go key, so repeated
     * taps each start a new registration call.
     */
    private fun login() {
        if (mLayoutProgress != null)
            // The overlay is shown before validation and hidden again on blank input, so an empty
            // submit only flashes it.
            mLayoutProgress!!.visibility = View.VISIBLE
        mNumber = mEtNumber?.text.toString().trim()

        HTUtils.closeKeyboard(this@ForgotUserIdActivity)
        // isNullOrBlank also catches whitespace, although the trim on the line above already
        // reduces such input to an empty string.
        if (mNumber.isNullOrBlank()) {
            if (mLayoutProgress != null)
                mLayoutProgress!!.visibility = View.GONE
            return
        }


        // Clears any earlier error before the new attempt, then records the click event.
        isInCorrectUIdVisible(false)
        GAHelper.events(
            this@ForgotUserIdActivity,
            "login",
            "click",
            "UserValidation", null
        )

        val registerRequest = RegisterRequest(mDeviceId, "android")
        registerDeviceApi(registerRequest, mNumber!!)
    }


    /**
     * First network step. A successful response supplies the client id and secret that getLoginApi
     * needs, and inputId is carried through to that call.
     */
    private fun registerDeviceApi(registerRequest: RegisterRequest, inputId: String) {

        val registerResponse = HTApplication.mApiServiceQuantum.registerDevice(
            registerRequest, HTApplication.mUserAgent, "android"
        )

        registerResponse.enqueue(object : Callback<RegisterObject> {
            override fun onFailure(call: Call<RegisterObject>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdActivity))
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                else {
                    val exceptionLog = ExceptionLogsObject()
                    exceptionLog.reason = "onFailure"
                    exceptionLog.API = "app/auth/register/"
                    exceptionLog.className = TAG
                    exceptionLog.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLog)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(
                call: Call<RegisterObject>,
                response: Response<RegisterObject>?
            ) {
                var registerObject = response?.body()
                if (registerObject != null) {
                    // Only a "success" status (ignoring case) reaches the version check. Any other
                    // status marks the input incorrect without changing its text.
                    if (registerObject.status != null && registerObject.status.equals("success", ignoreCase = true)) {
                        var showForceUpdateDialog = false
                        var showUpdateCancelDialog = false

                        // A current version above 783 asks for an update; a force version above 783 as well makes it mandatory
                        if (registerObject.data?.version != null && registerObject.data.version?.current.isNullOrEmpty() == false) {
                            // A current value that is not a number makes parseInt throw, which
                            // counts as no update. For example, with version code 100, current
                            // "120" gives true, while "abc" or "100" gives false.
                            val isNewerVersion = try {
                                Integer.parseInt(registerObject.data.version.current) > BuildConfig.VERSION_CODE
                            } catch (e: Exception) {
                                false
                            }

                            if (isNewerVersion) {
                                showUpdateCancelDialog = true
                                // Force is checked only once current is already newer. With code
                                // 100 and current "120", force "110" makes the update mandatory,
                                // while force "90", an empty force or a non-numeric force falls
                                // back to the cancellable dialog.
                                showForceUpdateDialog = try {
                                    registerObject.data.version?.force.isNullOrEmpty() == false && Integer.parseInt(registerObject.data.version.force) > BuildConfig.VERSION_CODE
                                } catch (e: Exception) {
                                    false
                                }
                            }
                        }

                        // On the forced path no credentials are stored and getLoginApi is not
                        // called, so the user stays on the blocking dialog.
                        if (showForceUpdateDialog) {
                            showUpdateForceDialog()
                        } else if (showUpdateCancelDialog) {
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret
                            showUpdateCancelDialog()
                            // Replaces the builder's dismiss-only cancel handler on the shown
                            // dialog, so that Cancel closes it and then continues to the lookup.
                            // If a dialog was already showing, this targets that earlier dialog.
                            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener {
                                dialog?.dismiss()
                                getLoginApi(inputId)
                            }
                        } else {
                            // The client id and secret are stored on the paths that log in. getLoginApi
                            // sends them with the login call, so it must run after they are set.
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret
                            getLoginApi(inputId)
                        }
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE

                        // Logs the failed registration status with "status" as the failure key, so
                        // these records can be told apart from null-response ones.
                        val exceptionLog = ExceptionLogsObject()
                        exceptionLog.reason = "status null or status is not success"
                        exceptionLog.API = "app/auth/register/"
                        exceptionLog.failure_key = "status"
                        exceptionLog.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLog)

                        if (mTvRaiseIssue != null)
                            mTvRaiseIssue!!.visibility = View.GONE
                        isInCorrectUIdVisible(true)
                    }
                } else {
                    // A null body here means an HTTP error or an empty response from registration.
                    // It is logged and reported as the server being down.
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE

                    val exceptionLog = ExceptionLogsObject()
                    exceptionLog.reason = "response is null"
                    exceptionLog.API = "app/auth/register/"
                    exceptionLog.failure_key = "response"
                    exceptionLog.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLog)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Order matters: the layout must be set before the views are found, and the views must be
     * found before listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_userid)
        mDeviceId = HTUtils.getDeviceId(this@ForgotUserIdActivity)
        initViews()
        listenerViews()
        val span = SpannableStringBuilder(
            resources
                .getString(R.string.contact_zalrotra)
        )
        // The colour, underline and click spans all cover the same range. It starts where the
        // address first appears in the string and ends that many characters later, so only the
        // address is styled and tappable.
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorFauxBlue)
            ),
            span.indexOf("support@helpdesk.example", 0, false),
            span.indexOf("support@helpdesk.example", 0, false) + "support@helpdesk.example".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        span.setSpan(
            UnderlineSpan(),
            span.indexOf("support@helpdesk.example", 0, false),
            span.indexOf("support@helpdesk.example", 0, false) + "support@helpdesk.example".length,
            0
        )

        // Tapping the address opens an email composer addressed to support, with a fixed subject.
        // The mailto: data with ACTION_SENDTO limits the handlers to email apps.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {

                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")

                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Can't Sign In")
                // Starts the composer only when some app can handle the intent, so a device with
                // no email app does nothing instead of throwing.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        }

        span.setSpan(
            clickableSpan,
            span.indexOf("support@helpdesk.example", 0, false),
            span.indexOf("support@helpdesk.example", 0, false) + "support@helpdesk.example".length,
            0
        )

        findViewById<HTRegularTextView>(R.id.tvContact).text = span
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        findViewById<HTRegularTextView>(R.id.tvContact).movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Each lifecycle callback sends a "user_action" event named after the callback, labelled with
     * this screen's TAG.
     */
    override fun onPause() {
        super.onPause()
        GAHelper.events(
            this@ForgotUserIdActivity,
            "activity_pause",
            "user_action",
            TAG, null
        )
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(
            this@ForgotUserIdActivity,
            "activity_resume",
            "user_action",
            TAG, null
        )
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(
            this@ForgotUserIdActivity,
            "activity_start",
            "user_action",
            TAG, null
        )
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(
            this@ForgotUserIdActivity,
            "activity_stop",
            "user_action",
            TAG, null
        )
    }

    /**
     * Optional-update prompt. It is not cancelable, so the user must press a button. Update opens
     * the store listing. Cancel only dismisses unless registerDeviceApi swaps its handler.
     */
    fun showUpdateCancelDialog() {
        if (dialog != null && dialog!!.isShowing) {
            return
        }

        // Showing a dialog on a finishing activity can fail, so nothing is shown in that state.
        if (!this@ForgotUserIdActivity.isFinishing) {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.create()
            dialogBuilder.setCancelable(false)
            dialogBuilder.setMessage(resources.getString(R.string.new_update))
            dialogBuilder.setPositiveButton(resources.getString(R.string.update)) { dialog1, which ->
                val appPackageName =
                    this@ForgotUserIdActivity.packageName

                // The market: scheme opens the store app. If no app handles it,
                // ActivityNotFoundException is thrown and the web listing is opened instead.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }

            dialogBuilder.setNegativeButton(resources.getString(R.string.cancel_btn)) { dialog12, which ->
                dialog12!!.dismiss()
            }

            dialog = dialogBuilder.show()
        }
    }

    /**
     * Mandatory-update prompt. It has only an Update button and is not cancelable, so Back and
     * outside taps cannot close it.
     */
    fun showUpdateForceDialog() {
        if (!this@ForgotUserIdActivity.isFinishing) {
            if (dialog != null && dialog!!.isShowing) {
                return
            }

            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setMessage(resources.getString(R.string.force_update))
            dialogBuilder.setPositiveButton(resources.getString(R.string.update)
            ) { dialog12, which ->
                val appPackageName = this@ForgotUserIdActivity.packageName

                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
            dialog = dialogBuilder.show()
        }
    }
}
