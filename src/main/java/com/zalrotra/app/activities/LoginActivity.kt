/*
 * Drives sign-in by user ID: onCreate reads the device id, binds views, wires input listeners and
 * plays a logo zoom that reveals the form. Each submit goes through login, then registerDeviceApi,
 * whose response carries app version data and client credentials. The version data picks one of
 * three routes: a forced-update dialog, an optional-update dialog, or getLoginApi straight away. A
 * successful login hands the response and credentials to LoginPwdActivity and finishes this
 * screen. mUserId, mClientId and mClientSecret are shared across these async steps and must be set
 * before getLoginApi runs; failures hide the progress overlay and show an alert or an inline
 * error.
 */
package com.zalrotra.app.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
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
import com.zalrotra.app.views.HTRegularEditText

import kotlinx.android.synthetic.main.activity_login.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds all login state in fields because the register callback, the login callback and the dialog
 * buttons all run later than login() and read the same values.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Simple class name, used as the analytics label in each lifecycle event and as className in
     * every non-fatal log this class writes.
     */
    private val TAG: String = LoginActivity::class.java.simpleName

    private var mIvLoginLogo: ImageView? = null
    private var mIvSignIn: ImageView? = null
    private var mEtUId: HTRegularEditText? = null
    private var mLayoutLogin: RelativeLayout? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mTvForgot: TextView? = null
    private var mTvIncorrect: TextView? = null
    private var mTvIncorrectIcon: TextView? = null
    private var mTilUId: TextInputLayout? = null
    private var mTvSignIn: TextView? = null
    private var mPbLogin: ProgressBar? = null

    /**
     * Read once in onCreate and sent in each RegisterRequest built by login().
     */
    private var mDeviceId: String? = null
    /**
     * Trimmed input captured by each login() call; the optional-update Cancel button reads this
     * field again instead of taking the id as a parameter.
     */
    private var mUserId: String? = null
    /**
     * mClientId and mClientSecret are assigned only from a successful register response on the
     * non-forced routes; getLoginApi sends them and gotoLoginPwdActivity forwards them, so they
     * must be set before either runs.
     */
    private var mClientId: String? = null
    private var mClientSecret: String? = null

    /**
     * Last dialog shown by either update method; both check isShowing on it so a second register
     * response cannot stack another dialog on top.
     */
    private var dialog: AlertDialog? = null

    /**
     * The device id is read before any listener exists, so no login can start without it; the
     * listeners are wired before the animation reveals the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mDeviceId = HTUtils.getDeviceId(this)
        initViews()
        listenerViews()
        startZoomLogoAnimation()
    }

    /**
     * Each of the four lifecycle callbacks sends one analytics event with category "user_action"
     * and TAG as its label.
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

    // Init views
    private fun initViews() {
        // Caches views in fields; btnLogin, btnGoogle and tvOR are not cached here and are reached
        // through the synthetic layout import instead.
        mIvLoginLogo = findViewById(R.id.ivLoginLogo);
        mIvSignIn = findViewById(R.id.ivSignIn);
        mEtUId = findViewById(R.id.etUId);
        mLayoutLogin = findViewById(R.id.layoutLogin);
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mPbLogin = findViewById(R.id.pbLogin);

        mTvSignIn = findViewById(R.id.tvSignIn);
        mTvForgot = findViewById(R.id.tvForgot);
        mTvIncorrect = findViewById(R.id.tvIncorrect);
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon);

        mTilUId = findViewById(R.id.tilUId);

        // Logo depends on the app flavor
        if ("gleap".contentEquals("zalrotra")) {
            mIvLoginLogo?.setImageResource(R.drawable.login_logo_ht);
            findViewById<ImageView>(R.id.htIcon).setImageResource(R.drawable.login_logo_ht)
        } else if ("gleap".contentEquals("gleap")) {
            mIvLoginLogo?.setImageResource(R.drawable.login_logo_gfi);
            findViewById<ImageView>(R.id.htIcon).setImageResource(R.drawable.login_logo_gfi)
        }
    }

    /**
     * Shows or hides the error text and its icon as a pair; called with false on every edit and on
     * each non-blank login attempt, and with true only when the login response is not a success.
     */
    private fun isInCorrectUIdVisible(isVisible: Boolean) {
        if (isVisible) {
            mTvIncorrectIcon?.visibility = View.VISIBLE
            mTvIncorrect?.visibility = View.VISIBLE
        } else {
            mTvIncorrectIcon?.visibility = View.GONE
            mTvIncorrect?.visibility = View.GONE
        }
    }

    // Listener Views
    private fun listenerViews() {
        // Tints the spinner orange; the null check skips tinting when the bar has no indeterminate
        // drawable.
        if (mPbLogin?.indeterminateDrawable != null) {
            mPbLogin?.indeterminateDrawable?.setColorFilter(ContextCompat.getColor(this, R.color.colorOrange), PorterDuff.Mode.SRC_IN)
        }
        // Setting even an empty click listener makes the overlay clickable, so taps that land on
        // it while it is visible are consumed rather than passed on.
        mLayoutProgress?.setOnClickListener {

        }

        mTvIncorrectIcon?.setOnClickListener {

        }

        // Swaps the floating hint between a focused and an unfocused string.
        mEtUId?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mTilUId?.hint = resources.getString(R.string.login_userid_hint_new_focus)
                } else {
                    mTilUId?.hint = resources.getString(R.string.login_userid_hint_new)
                }
            }
        }

        mEtUId?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The enabled look needs text that is non-empty after trimming, so "  " keeps the
            // disabled look; this only changes images, the click listeners stay attached and
            // login() does the real blank check.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0?.trim()?.length!! > 0) {
                    btnLogin.setBackgroundResource(R.drawable.bg_onboarding_start)
                    mIvSignIn?.setImageResource(R.drawable.enable_signin)
                } else {
                    mIvSignIn?.setImageResource(R.drawable.disable_signin)
                    btnLogin.setBackgroundResource(R.drawable.bg_btn_disable)
                }
                // Any edit clears the error left by a previous failed attempt.
                isInCorrectUIdVisible(false)
            }
        })

        // The sign-in icon, the login button and the keyboard Go action all lead to the same
        // login() call.
        mIvSignIn?.setOnClickListener {
            login()
        }

        btnLogin.setOnClickListener {
            login()
        }

        mEtUId?.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_GO) {
                login()
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after login starts.
            false
        }

        // Opens the forgot-ID screen with a slide transition; this activity stays on the back
        // stack.
        mTvForgot?.setOnClickListener {
            val intent = Intent(this@LoginActivity, ForgotUserIdActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        }

        btnGoogle.setOnClickListener {
            val intent = Intent(this@LoginActivity, GoogleLoginActivity::class.java)
            startActivity(intent)
        }


    }


    // Login
    private fun login() {
        // The overlay is shown first and hidden again on blank input; after the blank check every
        // failure path of both requests hides it again.
        mLayoutProgress?.visibility = View.VISIBLE
        // Trimming means " abc " is submitted as "abc" and "   " counts as blank.
        mUserId = mEtUId?.text.toString().trim()

        // The keyboard is closed before the blank check, so even an empty submit dismisses it.
        HTUtils.closeKeyboard(this)

        if (mUserId.isNullOrBlank()) {
            mLayoutProgress?.visibility = View.GONE
            return
        }
        isInCorrectUIdVisible(false)

        GAHelper.events(this, "login", "click", "UserValidation", null)
        // The register call only needs the device id and platform; the user id travels alongside
        // so the callback can pass it to getLoginApi.
        val registerRequest = RegisterRequest(mDeviceId, "android")
        // mUserId was checked non-blank just above, so the assertion holds.
        registerDeviceApi(registerRequest, mUserId!!);
    }


    /* Register Device API */
    private fun registerDeviceApi(registerRequest: RegisterRequest, userId: String) {

        HTApplication.mApiServiceQuantum.registerDevice(registerRequest, HTApplication.mUserAgent, "android").enqueue(object : Callback<RegisterObject> {

            // Connectivity decides the message: with no network the user sees the internet error
            // and nothing is logged; otherwise the throwable is logged as non-fatal and a
            // server-down alert is shown.
            override fun onFailure(call: Call<RegisterObject>?, t: Throwable) {
                mLayoutProgress?.visibility = View.GONE

                if (!HTUtils.isNetworkAvailable(this@LoginActivity)) {
                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_internet_connection))
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/register/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_server_down))

                }
            }

            override fun onResponse(call: Call<RegisterObject>?, response: Response<RegisterObject>?) {

                // Three outcomes: a null body and a non-success status both hide the overlay and
                // show server-down, while success goes on to the version check.
                if (response?.body() != null) {
                    val registerObject = response?.body()
                    // The status comparison ignores case, so "SUCCESS" and "Success" also pass.
                    if (registerObject?.status != null && registerObject?.status.equals("success", true)) {

                        val currentVersion = registerObject?.data?.version?.current
                        val forceVersion = registerObject?.data?.version?.force
                        var needUpdate = false
                        var mandatoryUpdate = false
                        // 783 is this build's version code; the force version is only checked when a newer version exists
                        if (!currentVersion.isNullOrEmpty()) {
                            // Worked case with VERSION_CODE 100: current "105" with force "102"
                            // sets both flags and shows the forced dialog; current "105" with
                            // force "90" shows the optional dialog; current "abc" parses to null
                            // and login proceeds.
                            val currentVersionCode = currentVersion?.toIntOrNull()
                            if (currentVersionCode != null && currentVersionCode > BuildConfig.VERSION_CODE) {
                                needUpdate = true
                                if (!forceVersion.isNullOrEmpty()) {
                                    val forceVersionCode = forceVersion?.toIntOrNull()
                                    if (forceVersionCode != null && forceVersionCode > BuildConfig.VERSION_CODE) {
                                        mandatoryUpdate = true
                                    }
                                }
                            }
                        }

                        // The force dialog stops the flow here. getLoginApi is not called, the
                        // client id and secret stay unset, and the progress overlay stays as it
                        // was. The optional dialog keeps the client id and secret so Cancel can
                        // continue with login.
                        if (mandatoryUpdate) {
                            showUpdateForceDialog()
                        } else if (needUpdate) {
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret
                            showUpdateCancelDialog()
                        } else {
                            // No newer version: store the credentials and go straight to the login
                            // request.
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret
                            getLoginApi(userId)
                        }

                    } else {
                        // A body whose status is not success is reported as a server problem, not
                        // as a wrong user id.
                        mLayoutProgress?.visibility = View.GONE
                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status null or status is not success"
                        exceptionLogsObject.API = "app/auth/register/"
                        exceptionLogsObject.failure_key = "status"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                        HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_server_down))
                    }

                } else {
                    mLayoutProgress?.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response is null"
                    exceptionLogsObject.API = "app/auth/register/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_server_down))
                }
            }
        })
    }

    /*
        Login Api
     */

    private fun getLoginApi(userId: String) {
        val loginRequest = LoginRequest(userId, false)
        // Sends the user id with a false flag plus the client credentials stored from the register
        // response; calling this before those fields are set would send nulls.
        HTApplication.mApiServiceQuantum.loginType(loginRequest, mClientId, mClientSecret, HTApplication.mUserAgent, "android").enqueue(object : Callback<LoginObject> {
            override fun onFailure(call: Call<LoginObject>?, t: Throwable?) {
                mLayoutProgress?.visibility = View.GONE

                if (!HTUtils.isNetworkAvailable(this@LoginActivity)) {
                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_internet_connection))
                } else {
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "onFailure"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.className = TAG
                    exceptionLogsObject.stackTrace = t!!
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)
                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_server_down))
                }

            }

            override fun onResponse(call: Call<LoginObject>?, response: Response<LoginObject>?) {
                if (response?.body() != null) {
                    val loginObject = response?.body()
                    // Success needs a non-null status equal to "success" ignoring case and a
                    // non-null data object; only then does the flow leave this screen.
                    if (loginObject?.status != null && loginObject?.status.equals("success", true) && loginObject?.data != null) {
                        gotoLoginPwdActivity(loginObject)
                    } else {
                        mLayoutProgress?.visibility = View.GONE

                        val exceptionLogsObject = ExceptionLogsObject()
                        exceptionLogsObject.reason = "status null or not success or loginObject data null"
                        exceptionLogsObject.API = "app/auth/"
                        exceptionLogsObject.failure_key = "status or loginObject.data"
                        exceptionLogsObject.className = TAG
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                        // Only this branch, a body that is not a success or has no data, shows the
                        // inline incorrect-ID message; the null-body and failure cases use alerts
                        // instead.
                        mTvIncorrect?.text = resources.getString(R.string.incorrect_userid)
                        isInCorrectUIdVisible(true)
                    }
                } else {
                    mLayoutProgress?.visibility = View.GONE
                    val exceptionLogsObject = ExceptionLogsObject()
                    exceptionLogsObject.reason = "response null"
                    exceptionLogsObject.API = "app/auth/"
                    exceptionLogsObject.failure_key = "response"
                    exceptionLogsObject.className = TAG
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject)

                    HTUtils.showAlertMessage(this@LoginActivity, resources.getString(R.string.err_server_down))

                }
            }
        })
    }


    /**
     * Passes the login response and both credentials under fixed extra keys, which
     * LoginPwdActivity must read with the same names; finish() removes this screen so Back does
     * not return to it.
     */
    private fun gotoLoginPwdActivity(loginObject: LoginObject?) {
        val intent = Intent(this@LoginActivity, LoginPwdActivity::class.java)
        intent.putExtra("login_object", loginObject)
        intent.putExtra("client_id", mClientId)
        intent.putExtra("client_secret", mClientSecret)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }


    /**
     * Runs the logo animation and, when it ends, reveals the same views as the zoom variant and
     * shrinks the logo to 99 percent, so 200x120 becomes 198x118 after truncation.
     */
    private fun startLogoAnimation() {

        mIvLoginLogo?.visibility = View.VISIBLE

        // The params object is captured here, changed inside onAnimationEnd and assigned back to
        // the view, because the size change only takes effect once the layout params are set
        // again.
        var params = mIvLoginLogo?.layoutParams as RelativeLayout.LayoutParams
        val width = (params.width * 0.99).toInt()
        val height = (params.height * 0.99).toInt()

        val anim = AnimationUtils.loadAnimation(this, R.anim.login_logo_anim)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                mLayoutLogin?.visibility = View.VISIBLE
                tvOR.visibility = View.VISIBLE
                btnGoogle.visibility = View.VISIBLE
                params.width = width;
                params.height = height;
                mIvLoginLogo?.layoutParams = params;
                btnLogin.visibility = View.VISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {

            }

        })

        mIvLoginLogo?.startAnimation(anim)

    }

    /**
     * Keeps the form, the OR divider and both buttons hidden until the zoom ends, so nothing can
     * be tapped during the animation.
     */
    private fun startZoomLogoAnimation() {

        findViewById<ImageView>(R.id.htIcon)?.visibility = View.VISIBLE
        var anim = AnimationUtils.loadAnimation(this, R.anim.logo_zoom)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                mLayoutLogin?.visibility = View.VISIBLE
                tvOR.visibility = View.VISIBLE
                btnGoogle.visibility = View.VISIBLE
                btnLogin.visibility = View.VISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {

            }

        })

        findViewById<ImageView>(R.id.htIcon)?.startAnimation(anim)

    }

    /**
     * Offers an update but lets the user go on; it returns early if a dialog is already up and
     * shows nothing once the activity is finishing, which avoids attaching a window to a closing
     * activity.
     */
    fun showUpdateCancelDialog() {

        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (!isFinishing) {

            val builder = AlertDialog.Builder(this@LoginActivity)
            val setMessage = resources.getString(R.string.new_update)

            val yes = resources.getString(R.string.update)
            val cancel = resources.getString(R.string.cancel_btn)

            builder.create()
            builder.setCancelable(false)
            builder.setMessage(setMessage)

            // Tries the market: scheme first so a store app can open; if no activity handles it,
            // ActivityNotFoundException triggers the https fallback in a browser.
            builder.setPositiveButton(yes)
            { _, _ ->
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }


            // Cancel re-reads mUserId: if it is blank the overlay is hidden and the flow stops,
            // otherwise login continues with the credentials stored before this dialog opened.
            builder.setNegativeButton(cancel)
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                val userId = mUserId
                if (userId.isNullOrBlank()) {
                    mLayoutProgress?.visibility = View.GONE
                } else {
                    getLoginApi(userId)
                }
            }
            // show() builds and displays the dialog; keeping the result in dialog lets the
            // isShowing guard work.
            dialog = builder.show();

        }
    }

    /**
     * Not cancelable and with only an Update button, so this dialog gives no route to getLoginApi;
     * unlike the optional dialog, it checks isFinishing before the isShowing guard.
     */
    fun showUpdateForceDialog() {

        if (!isFinishing) {
            if (dialog != null && dialog!!.isShowing) {
                return
            }
            val builder = AlertDialog.Builder(this@LoginActivity)
            val setMessage = resources.getString(R.string.force_update)

            val yes = resources.getString(R.string.update)

            builder.setCancelable(false)
            builder.setMessage(setMessage)

            builder.setPositiveButton(yes)
            { _, _ ->
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }

            dialog = builder.show();

        }
    }

}
