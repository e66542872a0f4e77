/*
 * Drives the second login step, where a known user enters a password or a one-time code and the
 * app then gathers the session data it needs. onCreate reads the LoginObject and client
 * credentials from the intent, binds the views, wires the listeners and picks password or OTP mode
 * from the forgot-user-id flag and data.type. Submitting calls login, which starts a chain of
 * asynchronous steps, each begun only from the previous one's success callback: the login request,
 * the organization request, the profile request, then a Firebase token lookup with optional comm
 * registration, ending in LoginData. The progress overlay shown by login is hidden on every
 * failure branch, while on success it stays up until onOperationPostExecute opens
 * SyncSplashActivity.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnOperationSyncListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.LoginObject
import com.zalrotra.app.objects.LoginPWDObject
import com.zalrotra.app.objects.LoginRequest
import com.zalrotra.app.objects.OrganizationObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.ResendOtpObject
import com.zalrotra.app.operations.LoginData
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.views.HTLightTextView
import com.zalrotra.app.views.HTRegularTextButton
import kotlin.properties.Delegates
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnOperationSyncListener; this activity is passed as the first argument to every
 * LoginData it creates, and onOperationPostExecute is the listener method that leaves this screen.
 */
class LoginPwdActivity : AppCompatActivity(), OnOperationSyncListener {

    /**
     * Class simple name, used as the className in every exception log and as the label of each
     * lifecycle analytics event.
     */
    private val TAG = LoginPwdActivity::class.java.simpleName
    private var mIvOrgLogo: ImageView? = null
    /**
     * Holds either the password or the OTP; setViews and the focus listener switch it to numeric
     * input in OTP mode.
     */
    private var mEtPwd: EditText? = null
    /**
     * Full-screen overlay shown while requests run; listenerViews gives it an empty click listener
     * so it absorbs taps meant for views underneath.
     */
    private var mLayoutProgress: RelativeLayout? = null
    private var mPbLogin: ProgressBar? = null
    private var mTvUserName: TextView? = null
    private var mTvForgot: TextView? = null
    private var mTvIncorrect: TextView? = null
    private var mTvIncorrectIcon: TextView? = null
    private var mTilPwd: TextInputLayout? = null
    private var mIvSignIn: ImageView? = null
    /**
     * Shown by default so the user can return to LoginActivity; hidden while the
     * incorrect-password message is visible.
     */
    private var not_you: TextView? = null
    /**
     * Null until countDownTimerForOTP first runs; onDestroy cancels it.
     */
    private var mResendCountDownTimer: CountDownTimer? = null

    /**
     * Sent with every API call; both fall back to an empty string when the extra is missing, so
     * these lateinit fields are always set once getIntentExtras runs.
     */
    private lateinit var mClientId: String
    private lateinit var mClientSecret: String
    /**
     * True when the screen was opened for a forgotten user id; it forces OTP mode whatever
     * data.type says.
     */
    private var isForgotUserId: Boolean = false
    /**
     * Number to mask and display in the forgotten-user-id flow; used only when non-empty,
     * otherwise the phone or userid from mLoginObject is shown.
     */
    private var mForgotUserIdNumber: String? = null
    /**
     * When true, tapping mTvForgot in OTP mode does not call resendOtp.
     */
    private var isAlreadyResend: Boolean = false
    /**
     * notNull delegate: reading it before getIntentExtras assigns it throws IllegalStateException,
     * which is why getIntentExtras runs first in onCreate.
     */
    private var mLoginObject: LoginObject by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, since findViewById looks up views inside it.
        setContentView(R.layout.activity_login_pwd)

        // Must run before listenerViews and setViews, both of which read mLoginObject and
        // isForgotUserId.
        getIntentExtras()
        initViews()
        listenerViews()
        setViews()
    }

    /**
     * Cancels resend OTP countdown timer
     */
    private fun cancelCountDownTimer() {
        // Null until the first countdown starts; cancelling here keeps a running timer from
        // rewriting mTvForgot after the activity is destroyed.
        if (mResendCountDownTimer != null) {
            mResendCountDownTimer!!.cancel()
        }
    }

    private fun checkDigit(number: Long): String {
        // Zero-pads one-digit values to two characters: 7 becomes "07", 42 stays "42", and 0 gives
        // "00".
        return if (number <= 9) "0$number" else number.toString()
    }

    /**
     * Start resend OTP countdown timer
     */
    private fun countDownTimerForOTP() {
        // Sets the starting label and grey colour and disables the link, so resend cannot be
        // tapped until onFinish enables it again.
        mTvForgot?.text = resources.getString(R.string.resend_otp_timer, "1:00")
        mTvForgot?.setTextColor(ContextCompat.getColor(this, R.color.colorFileSizeUpload))
        mTvForgot?.isEnabled = false
        mTvForgot?.visibility = View.VISIBLE
        // Runs 60 000 ms with a 1 000 ms interval; each tick rewrites the label and onFinish
        // restores the resend text, colour and enabled state.
        mResendCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder: 59 400 ms left gives 59 and the label
                // "00:59"; 8 200 ms gives 8, padded by checkDigit to "00:08".
                val number = millisUntilFinished / 1000
                mTvForgot?.text = resources.getString(R.string.resend_otp_timer, "00:" + checkDigit(number))
            }

            override fun onFinish() {
                mTvForgot?.setTextColor(ContextCompat.getColor(this@LoginPwdActivity, R.color.colorLoginSignIn))
                mTvForgot?.text = resources.getString(R.string.resend_otp)
                mTvForgot?.isEnabled = true
            }
        }
        // Stored in the field before starting so onDestroy can cancel it.
        mResendCountDownTimer!!.start()
    }

    /**
     * Get Extras from last activity
     */
    private fun getIntentExtras() {
        // The "login_object" extra is required: if it is missing, casting null to the non-null
        // LoginObject type throws.
        mLoginObject = intent.getSerializableExtra("login_object") as LoginObject
        mClientId = intent.getStringExtra("client_id") ?: ""
        mClientSecret = intent.getStringExtra("client_secret") ?: ""
        isForgotUserId = intent.getBooleanExtra("is_forgot_user_id", false)
        // May be null; setViews falls back to the phone or userid when it is null or empty.
        mForgotUserIdNumber = intent.getStringExtra("number")
    }

    /**
     * Set Mask characters to mobile number
     * @param string
     * @return output
     */
    private fun getMaskCharacters(string: String): String {
        // Replaces each character that has at least two characters before it and at least two
        // after it: the lookbehind (?<!^.?) excludes positions 0 and 1, the lookahead (?!.?$)
        // excludes the last two. For example "0123456789" becomes "01******89", "abcde" becomes
        // "ab*de", and input of four or fewer characters comes back unchanged.
        return string.replace("(?<!^.?).(?!.?$)".toRegex(), "*")
    }

    /**
     * Get Organization Details from API
     */
    private fun getOrganizationData(loginObject: LoginPWDObject) {
        // HTConstants.ORGANIZATION_FIELDS is serialized with Gson and sent as the fields argument
        // of the organization request.
        val organizationFields = Gson().toJson(HTConstants.ORGANIZATION_FIELDS)
        // Authenticates with the access_token and user from the fresh login response, while
        // org_refid still comes from the LoginObject passed in by the previous screen; the data!!
        // calls hold because loginPwdApi calls this only after checking that data is non-null.
        HTApplication.mApiServiceQuantum.getOrganization(
            organizationFields,
            mClientId,
            loginObject.data!!.access_token,
            HTApplication.mUserAgent,
            loginObject.data!!.user,
            mLoginObject.data.org_refid, "android"
        )
            .enqueue(object :
                Callback<OrganizationObject> {
                // Transport failures: with no network a connectivity alert is shown and nothing is
                // logged; otherwise the throwable is logged as non-fatal and a server-down alert
                // is shown. The other onFailure callbacks here follow the same pattern.
                override fun onFailure(call: Call<OrganizationObject>, t: Throwable) {
                    mLayoutProgress?.visibility = View.GONE
                    if (!HTUtils.isNetworkAvailable(this@LoginPwdActivity)) {
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_internet_connection)
                        )
                        return
                    }
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@LoginPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }

                override fun onResponse(
                    call: Call<OrganizationObject>,
                    response: Response<OrganizationObject>?
                ) {
                    // A null response or body leads to the server-down alert, while a body whose
                    // status is not "success" (compared ignoring case) or whose data is null shows
                    // the inline incorrect message instead.
                    val organizationObject = response?.body()
                    if (organizationObject != null) {
                        if (organizationObject.status != null && organizationObject.status.equals(
                                "success",
                                true
                            ) && organizationObject.data != null
                        ) {
                            // The overlay stays visible here, since the chain continues with the
                            // profile request.
                            profileApi(loginObject, organizationObject)
                        } else {
                            mLayoutProgress?.visibility = View.GONE
                            val exceptionLogsObject = ExceptionLogsObject()
                            exceptionLogsObject.reason =
                                "status null or not success or loginObject data null"
                            exceptionLogsObject.API = "app/auth/"
                            exceptionLogsObject.failure_key = "status or loginObject.data"
                            exceptionLogsObject.className = TAG
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                            isInCorrectPwdVisible(true)
                        }
                    } else {
                        mLayoutProgress?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "app/auth/"
                        exceptionLogsObject.failure_key = "response"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                }
            })

    }

    /**
     * Initialize views
     */
    private fun initViews() {
        // Two ids come from the com.zalrotra.gfi R class rather than this package's R; every view
        // is looked up once here and later reached through the nullable fields.
        mIvOrgLogo = findViewById(R.id.ivOrgLogo)
        mEtPwd = findViewById(R.id.etPwd)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvUserName = findViewById(com.zalrotra.gfi.R.id.tvUserName)
        mTvForgot = findViewById(R.id.tvForgot)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilPwd = findViewById(R.id.tilPwd)
        mIvSignIn = findViewById(R.id.ivSignIn)
        not_you = findViewById(R.id.not_you)
    }

    /**
     * Show or hide incorrect password   text or not you text
     * @param isVisible
     */
    private fun isInCorrectPwdVisible(isVisible: Boolean) {
        // The "not you" link and the incorrect message are mutually exclusive: whenever one is
        // shown the other is hidden.
        if (isVisible) {
            not_you?.visibility = View.GONE
            mTvIncorrectIcon?.visibility = View.VISIBLE
            mTvIncorrect?.visibility = View.VISIBLE
        } else {
            not_you?.visibility = View.VISIBLE
            mTvIncorrectIcon?.visibility = View.GONE
            mTvIncorrect?.visibility = View.GONE
        }
    }

    /**
     * Handle The Views Event
     */
    private fun listenerViews() {
        // An empty click listener makes the overlay clickable, so it consumes touches and blocks
        // the form while a request is running.
        if (mLayoutProgress != null) {
            mLayoutProgress!!.setOnClickListener {}
        }

        // Tints the spinner's indeterminate drawable orange; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        if (mPbLogin?.indeterminateDrawable != null) {
            mPbLogin?.indeterminateDrawable?.setColorFilter(
                resources.getColor(R.color.colorOrange),
                PorterDuff.Mode.SRC_IN
            )
        }
        if (mTvIncorrectIcon != null) {
            mTvIncorrectIcon?.setOnClickListener {

            }
        }
        if (mEtPwd != null) {
            // Switches the hint between focused and unfocused wording. Password mode needs
            // isForgotUserId false and data.type equal to "Password" ignoring case; OTP mode needs
            // isForgotUserId true or type "OTP"; with any other type the listener changes nothing.
            mEtPwd?.onFocusChangeListener =
                View.OnFocusChangeListener { view, isFocused ->
                    if (!isForgotUserId && mLoginObject.data.type.equals("Password", true)) {
                        if (isFocused) {
                            mTilPwd?.hint = resources.getString(R.string.login_pwd_hint_new_focus)
                        } else {
                            mTilPwd?.hint = resources.getString(R.string.login_pwd_hint_new)
                        }
                    } else if (isForgotUserId || mLoginObject.data.type.equals("OTP", true)) {
                        // Reapplied on each focus change, so the field stays numeric in OTP mode.
                        mEtPwd?.inputType = InputType.TYPE_CLASS_NUMBER
                        if (isFocused) {
                            mTilPwd?.hint = resources.getString(R.string.login_otp_hint_new_focus)

                        } else {
                            mTilPwd?.hint = resources.getString(R.string.login_otp_hint_new)

                        }
                    }
                }
        }

        if (not_you != null) {
            not_you?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Returns to LoginActivity with from_onboarding set and finishes this screen,
                    // so back navigation does not come back here.
                    val intent = Intent(this@LoginPwdActivity, LoginActivity::class.java)
                    intent.putExtra("from_onboarding", true)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
                }
            })
        }

        if (mEtPwd != null) {
            mEtPwd?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {

                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Only the look of both submit controls follows the trimmed text; login
                    // rechecks for a blank value itself, so submitting an empty field sends
                    // nothing.
                    if (charSequence.trim().isNotEmpty()) {
                        findViewById<HTRegularTextButton>(R.id.btnVerify)
                            .setBackgroundResource(R.drawable.bg_onboarding_start)
                        mIvSignIn?.setImageResource(R.drawable.enable_signin)
                    } else {
                        mIvSignIn?.setImageResource(R.drawable.disable_signin)
                        findViewById<HTRegularTextButton>(R.id.btnVerify)
                            .setBackgroundResource(R.drawable.bg_btn_disable)
                    }
                    // Any edit clears a previous incorrect message and brings back the "not you"
                    // link.
                    isInCorrectPwdVisible(false)
                }
            })
        }

        // Sign In
        if (mIvSignIn != null) {
            // The sign-in image, the verify button and the keyboard's Go action all lead to the
            // same login call.
            mIvSignIn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    login()
                }
            })
        }

        // Verify Button
        findViewById<HTRegularTextButton>(R.id.btnVerify).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                login()
            }
        })

        if (mEtPwd != null) {
            mEtPwd?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        login()
                    }
                    // Returning false leaves the event to default handling, whichever action was
                    // pressed.
                    return false
                }

            })
        }

        if (mTvForgot != null) {
            mTvForgot?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    var intent: Intent? = null
                    if (!isForgotUserId && mLoginObject.data.type.equals("Password", true)) {
                        intent = Intent(this@LoginPwdActivity, ForgotPwdActivity::class.java)
                    } else if (isForgotUserId || mLoginObject.data.type.equals("OTP", true)) {
                        if (!isAlreadyResend) {
                            resendOtp()
                        }
                    }
                }
            })
        }
    }

    /**
     * Verify User Password
     */
    private fun login() {
        // The overlay is shown before validation and hidden again in the blank case, so the screen
        // is not left blocked when there is nothing to send.
        mLayoutProgress?.visibility = View.VISIBLE
        // Leading and trailing whitespace is removed both for the blank check and for the value
        // that is sent.
        val password = mEtPwd?.text.toString().trim()
        HTUtils.closeKeyboard(this)
        if (password.isBlank()) {
            mLayoutProgress?.visibility = View.GONE
            return
        }
        isInCorrectPwdVisible(false)
        GAHelper.events(this, "login", "click", "UserLogin", null)
        // The user id comes from the previous screen's LoginObject; only the secret is taken from
        // this screen.
        loginPwdApi(mLoginObject.data.userid, password)
    }

    /**
     * Make Login API Request
     * @param userId
     * @param password
     */
    private fun loginPwdApi(userId: String, password: String) {
        // LoginRequest carries the userid and the entered secret; the call also sends the client
        // credentials and the auth_token and org_refid from mLoginObject.
        val loginRequest = LoginRequest(userId, password)
        HTApplication.mApiServiceQuantum.login(
            loginRequest,
            mClientId,
            mClientSecret,
            mLoginObject.data.auth_token,
            HTApplication.mUserAgent,
            mLoginObject.data.org_refid, "android"
        )
            .enqueue(object : Callback<LoginPWDObject> {

                override fun onResponse(call: Call<LoginPWDObject>, response: Response<LoginPWDObject>?) {
                    val loginObject = response?.body()
                    if (loginObject != null) {
                        if (loginObject.status != null && loginObject.status.equals(
                                "success", true
                            ) && loginObject.data != null
                        ) {
                            // Next step of the chain: the overlay stays up while the organization
                            // request runs.
                            getOrganizationData(loginObject)
                        } else {
                            mLayoutProgress?.visibility = View.GONE
                            val exceptionLogsObject = ExceptionLogsObject()
                            exceptionLogsObject.reason =
                                "status null or not success or loginObject data null"
                            exceptionLogsObject.API = "app/auth/"
                            exceptionLogsObject.failure_key = "status or loginObject.data"
                            exceptionLogsObject.className = TAG
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                            // A non-success status is treated as a wrong password or code and
                            // shown inline rather than as an alert.
                            isInCorrectPwdVisible(true)
                        }
                    } else {
                        mLayoutProgress?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "app/auth/"
                        exceptionLogsObject.failure_key = "response"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                }

                override fun onFailure(call: Call<LoginPWDObject>, t: Throwable) {
                    mLayoutProgress?.visibility = View.GONE
                    if (!HTUtils.isNetworkAvailable(this@LoginPwdActivity)) {
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_internet_connection)
                        )
                        return
                    }
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@LoginPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            })

    }

    /**
     * Get Profile Details from  API
     */
    private fun profileApi(loginPWDObject: LoginPWDObject, organizationObject: OrganizationObject) {
        // The four flags are serialized with Gson into the fields argument of the profile request.
        val profileRequest = ProfileRequest(false, false, true, false)
        val profileFields = Gson().toJson(profileRequest)
        // user from the login response is passed twice, as the first argument and again after the
        // user agent, beside its access_token.
        HTApplication.mApiServiceQuantum.getProfileMe(
            loginPWDObject.data!!.user,
            profileFields,
            mClientId,
            loginPWDObject.data!!.access_token,
            HTApplication.mUserAgent,
            loginPWDObject.data!!.user,
            mLoginObject.data.org_refid, "android"
        ).enqueue(object : Callback<ProfileObjectMe>{
            override fun onFailure(call: Call<ProfileObjectMe>, t: Throwable) {
                mLayoutProgress?.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@LoginPwdActivity)) {
                    HTUtils.showAlertMessage(
                        this@LoginPwdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                    return
                }
                val exceptionLogsObject = ExceptionLogsObject()
                exceptionLogsObject.reason = "onFailure"
                exceptionLogsObject.API = "app/auth/"
                exceptionLogsObject.className = TAG
                exceptionLogsObject.stackTrace = t
                ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                HTUtils.showAlertMessage(
                    this@LoginPwdActivity,
                    resources.getString(R.string.err_server_down)
                )
            }

            override fun onResponse(
                call: Call<ProfileObjectMe>,
                response: Response<ProfileObjectMe>?
            ) {
                val profileObject = response?.body()
                if (profileObject != null) {
                    if (profileObject.status != null && profileObject.status.equals(
                            "success",
                            true
                        ) && profileObject.data != null
                    ) {
                        // Passes all three responses on, since LoginData at the end of the chain
                        // takes them together.
                        registerCommApi(loginPWDObject, organizationObject, profileObject)
                    } else {
                        mLayoutProgress?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason =
                            "status null or not success or loginObject data null"
                        exceptionLogsObject.API = "app/auth/"
                        exceptionLogsObject.failure_key = "status or loginObject.data"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        isInCorrectPwdVisible(true)
                    }
                } else {
                    mLayoutProgress?.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@LoginPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

        })
    }

    /**
     * Register Comm Api
     */
    private fun registerCommApi(
        loginObject: LoginPWDObject,
        organizationObject: OrganizationObject,
        profileObject: ProfileObjectMe
    ) {
        if (loginObject.data?.access_token != null) {
            if (mClientId != null) {
                val instanceId = FirebaseInstanceId.getInstance()
                // The Firebase instance id token is fetched asynchronously; onComplete runs later
                // and chooses between registering the token and going straight to LoginData.
                instanceId.instanceId.addOnCompleteListener(object :
                    OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: Task<InstanceIdResult>) {
                        // A failed token lookup does not stop login: LoginData is created with its
                        // last argument false.
                        if (!task.isSuccessful) {
                            LoginData(
                                this@LoginPwdActivity, mClientId,
                                mClientSecret, mLoginObject, loginObject,
                                organizationObject,
                                profileObject, false
                            )
                            return
                        }
                        val result = task.result
                        val token = result?.token
                        if (token != null) {
                            // Only a non-null token is registered; a null token takes the same
                            // path as a failed lookup.
                            sendFCMToken(token, loginObject, organizationObject, profileObject)
                        } else {
                            LoginData(
                                this@LoginPwdActivity, mClientId,
                                mClientSecret, mLoginObject, loginObject,
                                organizationObject,
                                profileObject, false
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * Resend One Time Password
     */
    private fun resendOtp() {
        // Shows the overlay for the resend request; each callback branch hides it again.
        mLayoutProgress?.visibility = View.VISIBLE
        // This LoginRequest carries the userid and false instead of a password.
        val loginRequest = LoginRequest(mLoginObject.data.userid, false)
        // Unlike the login chain, this call sends no auth_token or org_refid.
        HTApplication.mApiServiceQuantum.resendOTP(
            loginRequest, mClientId,
            mClientSecret, HTApplication.mUserAgent, "android"
        )
            .enqueue(object : Callback<ResendOtpObject>{

                override fun onFailure(call: Call<ResendOtpObject>, t: Throwable) {
                    mLayoutProgress?.visibility = View.GONE
                    if (!HTUtils.isNetworkAvailable(this@LoginPwdActivity)) {
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_internet_connection)
                        )
                        return
                    }
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/resend_otp"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@LoginPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }

                override fun onResponse(call: Call<ResendOtpObject>, response: Response<ResendOtpObject>?) {
                    val resendOtpObject = response?.body()
                    if (resendOtpObject != null) {
                        if (resendOtpObject.status != null && resendOtpObject.status.equals(
                                "success", true
                            )
                        ) {
                            // Restarting the countdown disables the resend link for another 60
                            // seconds.
                            countDownTimerForOTP()
                            mLayoutProgress?.visibility = View.GONE
                            HTUtils.showToastMessage(
                                this@LoginPwdActivity,
                                resources.getString(R.string.resend_otp_success)
                            )
                        } else {
                            // A non-success status is only logged: the user sees no message and
                            // the link stays enabled.
                            mLayoutProgress?.visibility = View.GONE
                            val exceptionLogsObject = ExceptionLogsObject()
                            exceptionLogsObject.reason =
                                "status null or not success or resendOtpObject data null"
                            exceptionLogsObject.API = "app/auth/resend_otp"
                            exceptionLogsObject.failure_key = "status or loginObject.data"
                            exceptionLogsObject.className = TAG
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        }
                    } else {
                        mLayoutProgress?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "app/auth/resend_otp"
                        exceptionLogsObject.failure_key = "response"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        HTUtils.showAlertMessage(
                            this@LoginPwdActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                }

            })
    }

    /**
     * Send FCM Token to API
     */
    private fun sendFCMToken(
        token: String,
        loginObject: LoginPWDObject,
        organizationObject: OrganizationObject,
        profileObject: ProfileObjectMe
    ) {
        // Registers the token with the access_token and user from the login response and org_refid
        // from mLoginObject; either callback ends in LoginData, so login completes even when
        // registration fails.
        APIManager.registerComm(token, mClientId, loginObject.data!!.access_token,
            loginObject.data!!.user, mLoginObject.data.org_refid,
            object : DataManagerListener {
                override fun onSuccess(response: Any?) {
                    // The preference flag is saved only on success, and only this path passes true
                    // as LoginData's last argument.
                    Prefs.with(applicationContext).save("is_intercom_fcm_service", true)
                    LoginData(
                        this@LoginPwdActivity,
                        mClientId, mClientSecret,
                        mLoginObject, loginObject, organizationObject,
                        profileObject, true
                    )
                }

                override fun onError(error: Any?) {
                    LoginData(
                        this@LoginPwdActivity,
                        mClientId, mClientSecret,
                        mLoginObject, loginObject, organizationObject,
                        profileObject, false
                    )
                }

            })
    }

    /**
     * Set Fields Value
     */
    @SuppressLint("SetTextI18n", "HandlerLeak")
    private fun setViews() {
        // An anonymous Handler on the main looper receives one empty message after 900 ms, so the
        // logo is set with that delay rather than during onCreate.
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Falls back to a bundled logo when the theme logo is null or empty, fails
                // mImageUrlValidator, or the activity is already finishing; the last test keeps
                // Glide from loading into a finishing activity.
                if (mLoginObject.data?.theme?.logo.isNullOrEmpty()
                    || !HTApplication.getInstance().mImageUrlValidator.validate(
                        mLoginObject.data?.theme?.logo
                    ) || isFinishing
                ) {
                    if ("brandtwo".contentEquals("brandone")) {
                        mIvOrgLogo?.setImageResource(R.drawable.login_logo_ht)
                    } else if ("brandtwo".contentEquals("brandtwo")) {
                        mIvOrgLogo?.setImageResource(R.drawable.login_logo_gfi)
                    }
                    return
                }
                // Loads the remote logo fitted to the view with a cross-fade; mIvOrgLogo!! relies
                // on the view having been found in initViews.
                Glide.with(this@LoginPwdActivity)
                    .load(mLoginObject.data?.theme?.logo)
                    .apply(RequestOptions().fitCenter())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mIvOrgLogo!!)
            }
        }.sendEmptyMessageDelayed(0, 900)

        // The greeting prefers username and falls back to userid when username is null or empty.
        if (!mLoginObject.data?.username.isNullOrEmpty()) {
            mTvUserName?.text = "${resources.getString(R.string.hello)}, " + mLoginObject.data?.username
        } else {
            mTvUserName?.text = "${resources.getString(R.string.hello)}, " + mLoginObject.data?.userid
        }
        // Mode is chosen with the same tests as the focus and forgot listeners; with
        // isForgotUserId false and a type that is neither "Password" nor "OTP", neither branch
        // runs and the hint and forgot link keep their layout state.
        if (!isForgotUserId && mLoginObject.data.type.equals("Password", true)) {
            mTilPwd?.hint = resources.getString(R.string.login_pwd_hint_new)
            mTvForgot?.visibility = View.GONE
        } else if (isForgotUserId || mLoginObject.data.type.equals("OTP", true)) {
            val number: String
            // True unless this is a forgotten-user-id flow with a non-empty number: isForgotUserId
            // true with number "0123456789" shows that number; otherwise phone is used, or userid
            // when phone is null or empty.
            if (!(isForgotUserId && !mForgotUserIdNumber.isNullOrEmpty())) {
                number = if (mLoginObject.data.phone.isNullOrEmpty()) mLoginObject.data.userid
                else mLoginObject.data.phone
            }else{
                number = mForgotUserIdNumber ?: ""
            }

            // Only the first two and last two characters stay readable on screen.
            val changes = getMaskCharacters(number)

            findViewById<HTLightTextView>(R.id.tvEnterOtp).visibility = View.VISIBLE
            findViewById<HTLightTextView>(R.id.tvMobile).visibility = View.VISIBLE
            findViewById<HTLightTextView>(R.id.tvMobile).text = changes
            // letterSpacing exists from API 21; older devices get a horizontal text scale instead.
            if (Build.VERSION.SDK_INT >= 21) {
                findViewById<HTLightTextView>(R.id.tvMobile).letterSpacing = 0.5f
            } else {
                findViewById<HTLightTextView>(R.id.tvMobile).textScaleX = 0.5f
            }
            mEtPwd?.inputType = InputType.TYPE_CLASS_NUMBER
            mTilPwd?.hint = resources.getString(R.string.login_otp_hint_new)
            mTvIncorrect?.text = resources.getString(R.string.incorrect_otp)
            // The countdown starts as soon as the OTP screen opens, so resend first becomes
            // possible after 60 seconds.
            countDownTimerForOTP()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps its callbacks from touching views after destruction.
        cancelCountDownTimer()
    }

    /**
     * Hides the overlay and replaces the whole task with SyncSplashActivity, passing is_login;
     * NEW_TASK with CLEAR_TASK removes this and earlier screens so back cannot return to login.
     */
    override fun onOperationPostExecute() {
        mLayoutProgress?.visibility = View.GONE
        val intent = Intent(this, SyncSplashActivity::class.java)
        intent.putExtra("is_login", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    /**
     * Each lifecycle callback calls super and then logs an analytics event labelled with TAG.
     */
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
}
