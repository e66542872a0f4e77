/*
 * Signs in a user whose account was already found: the user types a password or code, it is posted
 * to the login endpoint, and each success callback then starts the next Retrofit call:
 * organization data, the profile, and push registration. The order is fixed because each call
 * needs the LoginPWDObject returned by the first. Every request shares the client id, client
 * secret and org_refid taken from the launching intent. The progress overlay is shown when login
 * or resend starts and is hidden on the failure branches. onOperationPostExecute hides it and
 * opens HomeActivity.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.OnOperationSyncListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.LoginObject
import com.zalrotra.app.objects.LoginPWDObject
import com.zalrotra.app.objects.LoginRequest
import com.zalrotra.app.objects.OrganizationObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.RegisterCommObject
import com.zalrotra.app.objects.RegisterCommRequest
import com.zalrotra.app.objects.ResendOtpObject
import com.zalrotra.app.operations.LoginData
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs

import kotlin.properties.Delegates

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnOperationSyncListener so it can be handed to LoginData as its first argument, and
 * it supplies onOperationPostExecute for that interface.
 */
class ForgotUserIdPwdActivity : AppCompatActivity(), OnOperationSyncListener {

    /**
     * All view fields stay null until initViews runs, which is why every later access goes through
     * ?. or an explicit null check.
     */
    private var not_you: TextView? = null
    private var tvFound: TextView? = null
    private var mIvOrgLogo: ImageView? = null
    private var mEtOtp: EditText? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mPbLogin: ProgressBar? = null
    private var mTilOtp: TextInputLayout? = null
    private var mIvSignIn: ImageView? = null
    private var mTvResendOtp: TextView? = null
    private var mTvIncorrect: TextView? = null
    private var mTvIncorrectIcon: TextView? = null
    private var mTvOtpInfo: TextView? = null

    /**
     * Phone number from the intent, used only in the text built by setViews; it is never sent in a
     * request here.
     */
    private var mNumber: String? = null
    /**
     * Delegates.notNull makes any read before getIntentExtras throw IllegalStateException.
     * Supplies userid, auth_token, org_refid, username and theme logo to the rest of the class.
     */
    private var mLoginObject: LoginObject by Delegates.notNull()
    /**
     * Declared lateinit, but getIntentExtras always assigns it, falling back to an empty string
     * when the extra is absent. It is sent as the client id on every request.
     */
    private lateinit var mClientId: String
    private lateinit var mClientSecret: String

    /**
     * Simple class name, used as className in every exception log and as the label in the
     * lifecycle analytics events.
     */
    private val TAG = ForgotUserIdPwdActivity::class.java.simpleName

    /**
     * Becomes true only after a resend call reports success. From then on the resend listener
     * ignores taps, so each activity instance allows at most one successful resend.
     */
    private var isAlreadyResend = false

    /**
     * Must run before initViews, listenerViews and setViews in onCreate, because they read the
     * fields set here. The launching intent must carry a Serializable LoginObject under
     * login_object; otherwise the cast to the non-null type throws.
     */
    private fun getIntentExtras() {
        mNumber = intent.getStringExtra("number")
        mLoginObject = intent.getSerializableExtra("login_object") as LoginObject
        mClientId = intent.getStringExtra("client_id") ?: ""
        mClientSecret = intent.getStringExtra("client_secret") ?: ""
    }

    /**
     * Second step of the sign-in chain, called only after a successful password login. On success
     * it passes both the login result and the organization result on to profileApi. On failure it
     * ends the chain.
     */
    private fun getOrganizationData(loginObject: LoginPWDObject) {
        val fields = HTConstants.ORGANIZATION_FIELDS
        val gson = Gson()
        // Gson turns the ORGANIZATION_FIELDS constant into a JSON string, and that string is
        // passed as the first argument of the request.
        val fieldsJson = gson.toJson(fields)
        // Mixes two sources: the access token and user come from the fresh password-login
        // response, while org_refid comes from the LoginObject in the intent.
        val mCallUser = HTApplication.mApiServiceQuantum.getOrganization(
            fieldsJson,
            mClientId,
            loginObject.data.access_token,
            HTApplication.mUserAgent,
            loginObject.data.user,
            mLoginObject.data.org_refid,
            "android"
        )
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        mCallUser.enqueue(object : Callback<OrganizationObject> {
            override fun onFailure(call: Call<OrganizationObject>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                // Only uses the connectivity check to choose which message to show. With no
                // network, an internet-connection alert is shown and nothing is logged. With a
                // network, the throwable is logged as non-fatal and a server-down alert is shown.
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdPwdActivity)) {
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(
                call: Call<OrganizationObject>,
                response: Response<OrganizationObject>?
            ) {
                // A missing body, for example a non-2xx reply, is handled as a server problem
                // rather than as a bad password.
                if (response?.body() != null) {
                    val registerComm = response.body()
                    // The status comparison ignores case, so "Success" and "SUCCESS" both pass.
                    // data must also be non-null before the chain continues.
                    if (registerComm?.status != null && registerComm.status.equals(
                            "success",
                            true
                        ) && registerComm.data != null
                    ) {
                        profileApi(loginObject, registerComm!!)
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason =
                            "status null or not success or loginObject data null"
                        exceptionLogsObject.API = "app/auth/"
                        exceptionLogsObject.failure_key = "status or loginObject.data"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        // A non-success organization reply shows the same incorrect-password
                        // indicator that a rejected login does.
                        isInCorrectPwdVisible(true)
                    }
                } else {
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Must run after setContentView, or each findViewById returns null.
     */
    private fun initViews() {
        not_you = findViewById(R.id.not_you)
        tvFound = findViewById(R.id.tvFound)
        mIvOrgLogo = findViewById(R.id.ivOrgLogo)
        mEtOtp = findViewById(R.id.etOtp)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvOtpInfo = findViewById(R.id.tvOtpInfo)
        mTvResendOtp = findViewById(R.id.tvResendOtp)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilOtp = findViewById(R.id.tilOtp)
        mIvSignIn = findViewById(R.id.ivSignIn)
    }

    /**
     * Keeps the "not you" link and the incorrect-password pair mutually exclusive: showing the
     * error hides the link, and clearing the error shows it again.
     */
    private fun isInCorrectPwdVisible(isVisible: Boolean) {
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

    private fun listenerViews() {
        // Tints the progress spinner's drawable with colorOrange using SRC_IN, so the tint
        // replaces the drawable's own colour.
        if (mPbLogin != null && mPbLogin?.indeterminateDrawable != null)
            mPbLogin?.indeterminateDrawable?.setColorFilter(
                resources.getColor(R.color.colorOrange),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        // Swaps the hint while the field has focus and restores the default hint when focus
        // leaves.
        mEtOtp?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus)
                    mEtOtp?.hint = resources.getString(R.string.login_otp_hint_new_focus)
                else
                    mEtOtp?.hint = resources.getString(R.string.login_otp_hint_new)
            }
        // Opens LoginActivity without calling finish, so pressing back returns to this screen.
        not_you?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        })
        mEtOtp?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The sign-in icon only changes appearance. Its click listener still calls login,
            // which returns early on blank input. Any edit also clears the incorrect-password
            // indicator.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty())
                    mIvSignIn?.setImageResource(R.drawable.enable_signin)
                else
                    mIvSignIn?.setImageResource(R.drawable.disable_signin)
                isInCorrectPwdVisible(false)
            }
        })
        mIvSignIn?.setOnClickListener(View.OnClickListener {
            login()
        })
        // Returning false leaves the key event to the default handling, even after login has been
        // started for IME_ACTION_GO.
        mEtOtp?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO)
                    login()
                return false
            }
        })
        // Once isAlreadyResend is set, taps do nothing. A failed resend leaves it false, so the
        // user can try again.
        mTvResendOtp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isAlreadyResend) {
                    resendOtp()
                }
            }
        })
    }

    /**
     * Shows the progress overlay and closes the keyboard before validating. Blank input hides the
     * overlay again and returns without any message. Otherwise it clears the error indicator, logs
     * the click event and starts the API chain.
     */
    private fun login() {
        if (mLayoutProgress != null)
            mLayoutProgress!!.visibility = View.VISIBLE
        // Trims the input, so "  1234 " is sent as "1234" and "   " becomes blank and stops here.
        // A null field produces the text "null", which is not blank.
        val password = mEtOtp?.text.toString().trim()
        HTUtils.closeKeyboard(this)
        if (password.isBlank()) {
            if (mLayoutProgress != null)
                mLayoutProgress!!.visibility = View.GONE
            return
        }
        isInCorrectPwdVisible(false)
        GAHelper.events(this, "login", "click", "UserLogin", null)
        // The user id comes from the intent's LoginObject, not from anything typed on this screen.
        loginPwdApi(mLoginObject.data.userid, password)
    }

    /**
     * First network step of sign-in. It authenticates with the client secret and the auth_token
     * from the intent's LoginObject. On success it hands the returned LoginPWDObject to
     * getOrganizationData.
     */
    private fun loginPwdApi(userId: String, pwd: String) {
        // Uses the two-string LoginRequest constructor. resendOtp builds the same type with a
        // boolean instead of a password.
        val loginRequest = LoginRequest(userId, pwd)
        val mCallLoginPWD = HTApplication.mApiServiceQuantum.login(
            loginRequest,
            mClientId,
            mClientSecret,
            mLoginObject.data.auth_token,
            HTApplication.mUserAgent,
            mLoginObject.data.org_refid,
            "android"
        )
        mCallLoginPWD.enqueue(object : Callback<LoginPWDObject> {
            override fun onFailure(call: Call<LoginPWDObject>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdPwdActivity)) {
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(
                call: Call<LoginPWDObject>,
                response: Response<LoginPWDObject>?
            ) {
                // Failure handling matches getOrganizationData. A null body shows the server-down
                // alert. A reply that is not success, or has no data, is taken as a wrong password
                // and shows the inline indicator instead of a dialog.
                if (response?.body() != null) {
                    val registerComm = response.body()
                    if (registerComm?.status != null && registerComm.status.equals(
                            "success",
                            true
                        ) && registerComm.data != null
                    ) {
                        // The overlay stays visible here because the chain continues; only a later
                        // failure branch or onOperationPostExecute hides it.
                        getOrganizationData(registerComm!!)
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE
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
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Third step of the chain. It fetches the signed-in user's profile using the access token from
     * the password login. On success it passes all three results to registerCommApi.
     */
    private fun profileApi(loginObject: LoginPWDObject, organizationObject: OrganizationObject) {
        // The four boolean flags are serialized by Gson and sent as a JSON string argument.
        val profileRequest = ProfileRequest(false, false, true, false)
        val profileRequestJson = Gson().toJson(profileRequest)
        // loginObject.data.user is passed twice, as the first argument and again next to the
        // token. org_refid again comes from the intent object.
        val mCallUser = HTApplication.mApiServiceQuantum.getProfileMe(
            loginObject.data.user,
            profileRequestJson,
            mClientId,
            loginObject.data.access_token,
            HTApplication.mUserAgent,
            loginObject.data.user,
            mLoginObject.data.org_refid,
            "android"
        )
        mCallUser.enqueue(object : Callback<ProfileObjectMe> {
            override fun onFailure(call: Call<ProfileObjectMe>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdPwdActivity)) {
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(
                call: Call<ProfileObjectMe>,
                response: Response<ProfileObjectMe>?
            ) {
                if (response?.body() != null) {
                    val profileObject = response.body()
                    if (profileObject?.status != null && profileObject.status.equals(
                            "success",
                            true
                        ) && profileObject.data != null
                    ) {
                        // Continues only when the profile status is success, ignoring case, and
                        // data is non-null. Otherwise the incorrect-password indicator is shown.
                        registerCommApi(loginObject, organizationObject, profileObject)
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE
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
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Last step: registers the device's push token, then always builds LoginData, whether
     * registration succeeds, fails or returns nothing. Only the final boolean changes: true only
     * when registration succeeded. So push registration never blocks sign-in.
     */
    private fun registerCommApi(
        loginObject: LoginPWDObject,
        organizationObject: OrganizationObject,
        profileObject: ProfileObjectMe
    ) {
        // The request and LoginData are only reached when the login response has data and an
        // access token; otherwise this method does nothing.
        if (loginObject.data != null && loginObject.data!!.access_token != null) {
            val instanceId = FirebaseInstanceId.getInstance()
            // Reads the token synchronously from FirebaseInstanceId and passes it to
            // RegisterCommRequest unchanged.
            val pushId = instanceId.getToken()
            val registerCommRequest = RegisterCommRequest("FCM", pushId)
            val mCallRegisterComm = HTApplication.mApiServiceQuantum.registerComm(
                registerCommRequest,
                mClientId,
                loginObject.data.access_token,
                HTApplication.mUserAgent,
                loginObject.data.user,
                mLoginObject.data.org_refid,
                "android"
            )
            mCallRegisterComm.enqueue(object : Callback<RegisterCommObject> {
                override fun onFailure(call: Call<RegisterCommObject>, t: Throwable) {
                    // Sign-in goes ahead with the flag false even when the registration call fails
                    // outright.
                    LoginData(
                        this@ForgotUserIdPwdActivity,
                        mClientId,
                        mClientSecret,
                        mLoginObject,
                        loginObject,
                        organizationObject,
                        profileObject,
                        false
                    )
                    // Unlike the earlier steps, this path shows no alert. It only logs, and only
                    // when a network is available.
                    if (HTUtils.isNetworkAvailable(this@ForgotUserIdPwdActivity)) {
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "onFailure"
                        exceptionLogsObject.API = "/api/v1/users/register/communication"
                        exceptionLogsObject.className = TAG
                        exceptionLogsObject.stackTrace = t
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }

                override fun onResponse(
                    call: Call<RegisterCommObject>,
                    response: Response<RegisterCommObject>?
                ) {
                    if (response?.body() != null) {
                        val registerComm = response.body()
                        // Here only status is checked, not data, before the registration counts as
                        // successful.
                        if (registerComm!!.status != null && registerComm!!.status.equals(
                                "success",
                                true
                            )
                        ) {
                            // The preference is written before LoginData is built, and only on
                            // this success branch; the other branches never set it.
                            Prefs.with(applicationContext).save("is_intercom_fcm_service", true)
                            LoginData(
                                this@ForgotUserIdPwdActivity,
                                mClientId,
                                mClientSecret,
                                mLoginObject,
                                loginObject,
                                organizationObject,
                                profileObject,
                                true
                            )
                        } else {
                            LoginData(
                                this@ForgotUserIdPwdActivity,
                                mClientId,
                                mClientSecret,
                                mLoginObject,
                                loginObject,
                                organizationObject,
                                profileObject,
                                false
                            )
                            // The non-success reply is logged after LoginData is built, so the log
                            // does not delay the hand-off.
                            val exceptionLogsObject = ExceptionLogsObject()
                            exceptionLogsObject.reason =
                                "status null or not success or loginObject data null"
                            exceptionLogsObject.API = "/api/v1/users/register/communication"
                            exceptionLogsObject.failure_key = "status or loginObject.data"
                            exceptionLogsObject.className = TAG
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        }
                    } else {
                        LoginData(
                            this@ForgotUserIdPwdActivity,
                            mClientId,
                            mClientSecret,
                            mLoginObject,
                            loginObject,
                            organizationObject,
                            profileObject,
                            false
                        )
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "response null"
                        exceptionLogsObject.API = "/api/v1/users/register/communication"
                        exceptionLogsObject.failure_key = "response"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    }
                }
            })
        }
    }

    /**
     * Requests a fresh code for the intent's user id. It uses HTApplication.mApiService rather
     * than mApiServiceQuantum and sends the client secret but no user token. On success it sets
     * isAlreadyResend to true.
     */
    private fun resendOtp() {
        if (mLayoutProgress != null)
            mLayoutProgress!!.visibility = View.VISIBLE
        // The boolean constructor of LoginRequest is used here, with the user id and false.
        val resendOtp = LoginRequest(mLoginObject.data.userid, false)
        val mCallSendOtp = HTApplication.mApiService.resendOTP(
            resendOtp,
            mClientId,
            mClientSecret,
            HTApplication.mUserAgent,
            "android"
        )
        mCallSendOtp.enqueue(object : Callback<ResendOtpObject> {
            override fun onFailure(call: Call<ResendOtpObject>, t: Throwable) {
                if (mLayoutProgress != null)
                    mLayoutProgress!!.visibility = View.GONE
                if (!HTUtils.isNetworkAvailable(this@ForgotUserIdPwdActivity)) {
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_internet_connection)
                    )
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/resend_otp"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }

            override fun onResponse(
                call: Call<ResendOtpObject>,
                response: Response<ResendOtpObject>?
            ) {
                if (response?.body() != null) {
                    val registerComm = response.body()
                    if (registerComm?.status != null && registerComm.status.equals(
                            "success",
                            true
                        )
                    ) {
                        // Locks further resends and swaps the link text to please_wait. The text
                        // is never changed back in this class.
                        isAlreadyResend = true
                        mTvResendOtp?.text = resources.getText(R.string.please_wait)
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE
                        HTUtils.showToastMessage(
                            this@ForgotUserIdPwdActivity,
                            resources.getString(R.string.resend_otp_success)
                        )
                    } else {
                        if (mLayoutProgress != null)
                            mLayoutProgress!!.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason =
                            "status null or not success or resendOtpObject data null"
                        exceptionLogsObject.API = "app/auth/resend_otp"
                        exceptionLogsObject.failure_key = "status or loginObject.data"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                        // A non-success resend reply reuses the incorrect-password indicator
                        // rather than a resend-specific message.
                        isInCorrectPwdVisible(true)
                    }
                } else {
                    if (mLayoutProgress != null)
                        mLayoutProgress!!.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/resend_otp"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(
                        this@ForgotUserIdPwdActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Fills the greeting with the username and the code hint with mNumber, each joined to its
     * resource string by a single space. It then posts a one-shot main-thread message that loads
     * the logo.
     */
    private fun setViews() {
        tvFound?.text = resources.getString(R.string.we_found) + " " + mLoginObject.data.username
        mTvOtpInfo?.text = resources.getString(R.string.otp_info) + " " + mNumber
        // Load the organisation logo after a short delay
        val mHandlerDelay = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Each step down to theme.logo is checked for null before the string is used.
                if (mLoginObject.data != null && mLoginObject.data.theme != null && mLoginObject.data.theme.logo != null)
                    // Only non-empty URLs accepted by the application's mImageUrlValidator are
                    // loaded. Anything else leaves the ImageView as the layout defines it.
                    if (mLoginObject.data!!.theme.logo.isNotEmpty()
                        && HTApplication.getInstance().mImageUrlValidator.validate(mLoginObject.data!!.theme.logo)
                    ) {
                        // The activity may have finished during the 900 ms wait, for example after
                        // a fast sign-in. This check skips the Glide load in that case.
                        if (!this@ForgotUserIdPwdActivity.isFinishing) {
                            Glide.with(this@ForgotUserIdPwdActivity).load(mLoginObject.data!!.theme.logo)
                                .apply(RequestOptions().fitCenter())
                                .transition(DrawableTransitionOptions.withCrossFade()).into(mIvOrgLogo!!)
                        }
                    }
            }
        }
        // Sends one empty message with what = 0 after 900 ms. handleMessage ignores what, so only
        // the delay matters.
        mHandlerDelay.sendEmptyMessageDelayed(0, 900)
    }

    /**
     * The order matters: the layout must be set before initViews, and the intent fields must be
     * read before setViews uses mLoginObject and mNumber.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_userid_otp)
        getIntentExtras()
        initViews()
        listenerViews()
        setViews()
    }

    /**
     * The end of the sign-in chain. It hides the overlay and opens HomeActivity with is_login set
     * to true.
     */
    override fun onOperationPostExecute() {
        if (mLayoutProgress != null)
            mLayoutProgress!!.visibility = View.GONE
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("is_login", true)
        startActivity(intent)
        // finish removes this screen from the back stack, so back from HomeActivity does not
        // return to the code entry.
        finish()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    /**
     * Each lifecycle override calls super first, then sends an analytics event named after the
     * lifecycle stage with TAG as its label.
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
