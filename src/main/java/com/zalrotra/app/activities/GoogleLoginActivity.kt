/*
 * Signs a user in with Google and then runs a chain of server calls before opening the home
 * screen. A tap on Continue starts the Google account picker. The result registers the device,
 * which yields the client id and secret and may show an update prompt. The Google ID token is then
 * exchanged for app tokens, and the organization and profile are fetched. Each step runs in the
 * previous step's success callback, and every value it needs is passed along as a parameter. The
 * chain ends by registering a Firebase token and handing everything to LoginData; most failures
 * sign out of Google, hide the progress overlay and show an alert.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnOperationSyncListener
import com.zalrotra.app.objects.GoogleAuthObject
import com.zalrotra.app.objects.GoogleAuthRequest
import com.zalrotra.app.objects.LoginObject
import com.zalrotra.app.objects.LoginPWDObject
import com.zalrotra.app.objects.OrganizationObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.RegisterObject
import com.zalrotra.app.objects.RegisterRequest
import com.zalrotra.app.operations.LoginData
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.views.HTRegularTextButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each network step starts only from the previous step's success callback, so the calls always
 * happen in order: registerDevice, authGoogle, getOrganization, getProfileMe, then the Firebase
 * token. The activity implements OnOperationSyncListener, whose onOperationPostExecute is where
 * the screen is left.
 */
class GoogleLoginActivity : AppCompatActivity(), OnOperationSyncListener {
    /**
     * These stay null until registerDevice succeeds with no forced update prompt. Every later call reads
     * them.
     */
    private var mClientId: String? = null
    /**
     * Sent only to authGoogle; later calls send just the client id. LoginData receives an empty
     * string when it is null.
     */
    private var mClientSecret: String? = null

    /**
     * Set in handleGoogleSignIn from the signed-in account and read by googleAuth after
     * registration. It is kept as a field because a Cancel tap on the optional update dialog
     * resumes the login later and needs it.
     */
    private var mGoogleIdToken: String? = null
    /**
     * Holds the last update dialog shown. Both show methods return early while it is still
     * showing, so a repeated registration response cannot stack a second update dialog.
     */
    private var dialog: AlertDialog? = null


    /**
     * The request code passed to startActivityForResult; onActivityResult reacts only when the
     * returned code equals this value, 1.
     */
    enum class RCAuth(val value: Int) {
        GOOGLE_SIGN_IN(1)
    }

    /**
     * Third step of the chain. It needs the access token and user from googleAuth's response, the
     * org_refid from the login data, and the client id stored at registration. Only a success
     * status with non-null data moves on to profileApi.
     */
    private fun getOrganizationData(
        loginObject: LoginObject,
        loginPwd: LoginPWDObject
    ) {
        val list =
            HTConstants.ORGANIZATION_FIELDS

        // The configured field list is sent as one JSON string argument, not as separate
        // parameters.
        val fields = Gson().toJson(list)

        val call = HTApplication.mApiServiceQuantum.getOrganization(
            fields,
            mClientId, loginPwd.data.access_token,
            HTApplication.mUserAgent,
            loginPwd.data.user,
            loginObject.data.org_refid,
            "android"
        )

        call.enqueue(object : Callback<OrganizationObject?> {
            @SuppressLint("NewApi")
            override fun onFailure(call: Call<OrganizationObject?>, t: Throwable) {
                // A transport failure also clears the Google sign-in, so the next Continue tap
                // starts from a fresh account choice instead of a cached account.
                logoutGoogle()
                findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
                // The message depends on connectivity at the moment of failure: no network gives
                // the internet-connection text, and any other failure gives the server-down text.
                HTUtils.showAlertMessage(
                    this@GoogleLoginActivity,
                    if (!HTUtils.isNetworkAvailable(this@GoogleLoginActivity)) resources.getString(R.string.err_internet_connection) else resources.getString(
                        R.string.err_server_down
                    )
                )
            }

            @SuppressLint("NewApi")
            override fun onResponse(
                call: Call<OrganizationObject?>,
                response: Response<OrganizationObject?>?
            ) {
                // Retrofit returns a null body for non-2xx HTTP responses, so an HTTP error status
                // falls into the else branch just like a failed status.
                val organizationObject = response?.body()

                // The status is compared case-insensitively, so "Success" and "SUCCESS" both pass;
                // data must also be present before profileApi runs.
                if (organizationObject != null && organizationObject.status.equals(
                        "success",
                        ignoreCase = true
                    ) &&
                    organizationObject.data != null
                ) {
                    profileApi(
                        loginObject,
                        loginPwd,
                        organizationObject
                    )
                } else {
                    logoutGoogle()
                    findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
                    HTUtils.showAlertMessage(
                        this@GoogleLoginActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Exchanges the Google ID token for the app's own tokens. One response is split into the two
     * objects that the later steps take as parameters.
     */
    private fun googleAuth(token: String?) {
        // With a null or empty token no request is made and nothing on screen changes.
        if (token.isNullOrEmpty()) {
            return
        }

        val authRequest =
            GoogleAuthRequest(
                token,
                "android",
            )

        // Needs both client id and secret from registration; this is why registerDeviceApi must
        // succeed first.
        val call = HTApplication.mApiServiceQuantum.authGoogle(
            authRequest,
            mClientId, mClientSecret,
            HTApplication.mUserAgent,
            "android"
        )

        call.enqueue(object : Callback<GoogleAuthObject?> {
            @SuppressLint("NewApi")
            override fun onFailure(call: Call<GoogleAuthObject?>, t: Throwable) {
                logoutGoogle()
                findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
                HTUtils.showAlertMessage(
                    this@GoogleLoginActivity,
                    if (!HTUtils.isNetworkAvailable(this@GoogleLoginActivity)) resources.getString(R.string.err_internet_connection) else resources.getString(
                        R.string.err_server_down
                    )
                )
            }

            @SuppressLint("NewApi")
            override fun onResponse(
                call: Call<GoogleAuthObject?>,
                response: Response<GoogleAuthObject?>?
            ) {
                val googleAuthObject = response?.body()

                // There are three outcomes. A success status with data continues the login. A body
                // carrying code 401 shows the unauthorized-account message. Anything else,
                // including a null body from an HTTP error, shows the server-down message.
                if (googleAuthObject != null && googleAuthObject.status.equals(
                        "success",
                        ignoreCase = true
                    ) &&
                    googleAuthObject.data != null
                ) {
                    // LoginObject gets the organization and user identity fields. Nullable
                    // booleans are mapped with == true, so a missing allow_course_groups or
                    // disable_screenshots becomes false.
                    val loginObject = LoginObject()
                    val data = loginObject.Data()
                    val authData = googleAuthObject.data
                    data.allow_course_groups =
                        authData?.allow_course_groups == true
                    data.auth_token = authData?.auth_token
                    data.disable_screenshots =
                        authData?.disable_screenshots == true
                    data.org = authData?.org
                    data.org_refid = authData?.org_refid
                    data.type = authData?.type
                    data.userid = authData?.userid
                    data.username = authData?.username

                    // The theme is always attached. Its fields are copied only when the response
                    // carries a theme; otherwise it stays as its constructor left it.
                    val theme = loginObject.Theme()
                    val authTheme = googleAuthObject.data?.theme
                    authTheme?.let {
                        theme.logo = it.logo
                        theme.elem = it.elem
                        theme.elem_item = it.elem_item
                        theme.nav_bar = it.nav_bar
                        theme.nav_bar_item = it.nav_bar_item
                        theme.status_bar = it.status_bar
                        theme.status_bar_item = it.status_bar_item
                    }

                    data.theme = theme
                    loginObject.data = data

                    // LoginPWDObject gets the token fields. The later calls read access_token and
                    // user from here and org_refid from loginObject.
                    val loginPwd = LoginPWDObject()
                    val pwdData = loginPwd.Data()
                    val googleAuthData = googleAuthObject.data
                    pwdData.access_token = googleAuthData?.access_token
                    pwdData.email = googleAuthData?.email
                    pwdData.phone = googleAuthData?.phone
                    pwdData.profile_pic = googleAuthData?.profile_pic
                    pwdData.refresh_token = googleAuthData?.refresh_token
                    pwdData.token_expiry = googleAuthData?.token_expiry
                    pwdData.user = googleAuthData?.user
                    pwdData.userid = googleAuthData?.userid
                    pwdData.username = googleAuthData?.username
                    loginPwd.data = pwdData

                    // Control passes on to the organization request; the overlay stays visible
                    // until the chain ends or fails.
                    getOrganizationData(
                        loginObject,
                        loginPwd
                    )
                } else if (googleAuthObject != null && googleAuthObject.code == 401) {
                    logoutGoogle()
                    findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility =
                        View.GONE
                    HTUtils.showAlertMessage(
                        this@GoogleLoginActivity,
                        resources.getString(R.string.err_gmail_unauthorized)
                    )
                } else {
                    logoutGoogle()
                    findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility =
                        View.GONE
                    HTUtils.showAlertMessage(
                        this@GoogleLoginActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * A null or unsuccessful task, such as a cancelled account picker, is ignored: the overlay is
     * never shown and the user stays on this screen. On success the overlay is shown and the
     * device is registered before any other call, because googleAuth needs the client id and
     * secret that registration returns.
     */
    private fun handleGoogleSignIn(completedTask: Task<GoogleSignInAccount>?) {
        if (completedTask != null && completedTask.isSuccessful) {
            findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility =
                View.VISIBLE
            val account =
                completedTask.result
            // Stored instead of passed on, because it is used only after registration and possibly
            // after the update dialog.
            mGoogleIdToken = account?.idToken

            val deviceId = HTUtils.getDeviceId(this@GoogleLoginActivity)

            val registerRequest =
                RegisterRequest(
                    deviceId,
                    "android"
                )

            // The registration request carries only the device id and platform; no user
            // credentials exist yet at this point.
            registerDeviceApi(
                registerRequest
            )
        }
    }

    /**
     * Builds the same options as the Continue button so the client matches the one that signed in,
     * then calls signOut. The returned task is not awaited, and any exception is only printed, so
     * a failed sign-out never interrupts the error handling that called this.
     */
    private fun logoutGoogle() {
        try {
            val googleSignInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN
            )
                .requestIdToken(resources.getString(R.string.server_client_id))
                .requestServerAuthCode(resources.getString(R.string.server_client_id))
                .requestEmail()
                .build()

            val googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
            googleSignInClient.signOut()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Fourth step. It fetches the current user's profile with the same credentials as the
     * organization call and passes every accumulated object to registerCommApi on success.
     */
    private fun profileApi(
        loginObject: LoginObject,
        loginPwd: LoginPWDObject,
        organizationObject: OrganizationObject
    ) {
        // The four flags are serialized to JSON and sent as the fields argument of getProfileMe.
        val fields = ProfileRequest(
            false, false,
            true, false
        )

        val fieldsJson = Gson().toJson(fields)

        // loginPwd.data.user is passed twice, once as the first argument and again after the user
        // agent, as getProfileMe's parameter list requires.
        val call = HTApplication.mApiServiceQuantum.getProfileMe(
            loginPwd.data.user,
            fieldsJson, mClientId, loginPwd.data.access_token,
            HTApplication.mUserAgent, loginPwd.data.user,
            loginObject.data.org_refid, "android"
        )

        call.enqueue(object : Callback<ProfileObjectMe?> {
            @SuppressLint("NewApi")
            override fun onFailure(call: Call<ProfileObjectMe?>, t: Throwable) {
                findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility =
                    View.GONE
                logoutGoogle()
                HTUtils.showAlertMessage(
                    this@GoogleLoginActivity,
                    if (!HTUtils.isNetworkAvailable(this@GoogleLoginActivity)) resources.getString(R.string.err_internet_connection) else resources.getString(
                        R.string.err_server_down
                    )
                )
            }

            @SuppressLint("NewApi")
            override fun onResponse(
                call: Call<ProfileObjectMe?>,
                response: Response<ProfileObjectMe?>?
            ) {
                val profileObject = response?.body()

                if (profileObject != null && profileObject.status.equals(
                        "success",
                        ignoreCase = true
                    ) &&
                    profileObject.data != null
                ) {
                    // All four result objects travel together from here, because LoginData takes
                    // them all in its constructor.
                    registerCommApi(
                        loginObject,
                        loginPwd,
                        organizationObject,
                        profileObject
                    )
                } else {
                    logoutGoogle()
                    findViewById<ConstraintLayout>(R.id.layoutProgressbar)?.visibility =
                        View.GONE
                    HTUtils.showAlertMessage(
                        this@GoogleLoginActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Final step before LoginData. It runs only when an access token and a client id are present;
     * if either is null the method returns without starting LoginData and without hiding the
     * overlay. The last LoginData argument is true only when the Firebase token was registered
     * successfully.
     */
    private fun registerCommApi(
        loginObject: LoginObject,
        loginPwd: LoginPWDObject,
        organizationObject: OrganizationObject,
        profileObject: ProfileObjectMe
    ) {
        if (loginPwd.data?.access_token != null && mClientId != null) {
            // Fetches the Firebase instance token asynchronously; the listener runs after this
            // method has returned.
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token lookup still completes the login, only with false as the last
                    // argument. The Elvis operators turn the nullable properties into plain
                    // strings; mClientId was checked before the listener was added.
                    LoginData(
                        this@GoogleLoginActivity,
                        mClientId ?: "", mClientSecret
                            ?: "",
                        loginObject,
                        loginPwd,
                        organizationObject,
                        profileObject,
                        false
                    )
                    return@addOnCompleteListener
                }

                // A successful task with a null token takes the same path as a failure, through
                // the Elvis branch below.
                val token = task.result?.token
                token?.let {
                    sendFCMToken(
                        it,
                        loginObject,
                        loginPwd,
                        organizationObject,
                        profileObject
                    )
                } ?: LoginData(
                    this@GoogleLoginActivity,
                    mClientId ?: "", mClientSecret ?: "", loginObject,
                    loginPwd,
                    organizationObject,
                    profileObject,
                    false
                )
            }
        }
    }

    /**
     * First network step. It sends only the device registration request, the user agent and the
     * platform; it stores the client credentials and checks whether the app needs updating.
     */
    private fun registerDeviceApi(
        registerRequest: RegisterRequest
    ) {
        val call = HTApplication.mApiServiceQuantum.registerDevice(
            registerRequest,
            HTApplication.mUserAgent,
            "android"
        )

        call.enqueue(object : Callback<RegisterObject?> {
            @SuppressLint("NewApi")
            override fun onFailure(call: Call<RegisterObject?>, t: Throwable) {
                findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility =
                    View.GONE
                logoutGoogle()
                HTUtils.showAlertMessage(
                    this@GoogleLoginActivity,
                    if (!HTUtils.isNetworkAvailable(this@GoogleLoginActivity)) resources.getString(R.string.err_internet_connection) else resources.getString(
                        R.string.err_server_down
                    )
                )
            }

            @SuppressLint("NewApi")
            override fun onResponse(
                call: Call<RegisterObject?>,
                response: Response<RegisterObject?>?
            ) {
                val registerObject = response?.body()

                if (registerObject != null) {
                    if ((registerObject.status != null) && registerObject.status.equals(
                            "success",
                            ignoreCase = true
                        )
                    ) {

                        // Example with VERSION_CODE 10: current "12" and force "11" set showForce.
                        // Current "12" with force "9", empty or "abc" sets showCancel, the last
                        // through the parse exception. Current "10" or lower sets neither, and
                        // login continues at once.
                        var showCancel: Boolean = false
                        var showForce: Boolean = false
                        // When data or version is missing, neither flag is set, so the login
                        // continues without a prompt.
                        val version = registerObject.data?.version
                        version?.let {
                            val currentVal = it.current
                            if (!currentVal.isNullOrEmpty()) {
                                try {
                                    val current = currentVal.toInt()
                                    if (current > BuildConfig.VERSION_CODE) {
                                        try {
                                            val forceVal = it.force
                                            if (!forceVal.isNullOrEmpty() && forceVal.toInt() > BuildConfig.VERSION_CODE) {
                                                showForce = true
                                            } else {
                                                showCancel = true
                                            }
                                        } catch (e: Exception) {
                                            showCancel = true
                                        }
                                    }
                                } catch (e: Exception) {
                                    // an unparsable current version skips the update prompt
                                }
                            }
                        }

                        // The force dialog ends the chain here: the client id and secret are not
                        // stored and googleAuth is never called. Login continues when no prompt
                        // is due, or when the optional dialog is cancelled.
                        if (showForce) {
                            showUpdateForceDialog()
                        } else if (showCancel) {
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret
                            showUpdateCancelDialog()
                        } else {
                            // No update is due, so the credentials are stored and the token
                            // exchange starts right away.
                            mClientId = registerObject.data.id
                            mClientSecret = registerObject.data.secret

                            googleAuth(mGoogleIdToken)
                        }
                    } else {
                        // A body with a missing or non-success status shows the server-down alert
                        // and ends the chain here.
                        findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
                        HTUtils.showAlertMessage(
                            this@GoogleLoginActivity,
                            resources.getString(R.string.err_server_down)
                        )
                    }
                } else {
                    logoutGoogle()
                    findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
                    HTUtils.showAlertMessage(
                        this@GoogleLoginActivity,
                        resources.getString(R.string.err_server_down)
                    )
                }
            }
        })
    }

    /**
     * Registers the Firebase token with the server using the client id, access token, user and
     * organization. Both outcomes still call LoginData, so a failed registration never blocks the
     * login.
     */
    private fun sendFCMToken(
        token: String,
        loginObject: LoginObject,
        loginPwd: LoginPWDObject,
        organizationObject: OrganizationObject,
        profileObject: ProfileObjectMe
    ) {
        APIManager.registerComm(
            token, mClientId, loginPwd.data.access_token,
            loginPwd.data.user, loginObject.data.org_refid,
            object : DataManagerListener {
                override fun onError(arg: Any?) {
                    LoginData(
                        this@GoogleLoginActivity, mClientId ?: "", mClientSecret
                            ?: "",
                        loginObject,
                        loginPwd,
                        organizationObject,
                        profileObject,
                        false
                    )
                }

                override fun onSuccess(arg: Any?) {
                    // Success is recorded as a boolean preference under the given key before
                    // LoginData runs with true.
                    val prefs = Prefs
                        .with(this@GoogleLoginActivity.applicationContext)
                    prefs.save(
                        "is_intercom_fcm_service",
                        true
                    )
                    LoginData(
                        this@GoogleLoginActivity, mClientId ?: "", mClientSecret ?: ""
                        , loginObject,
                        loginPwd,
                        organizationObject,
                        profileObject,
                        true
                    )
                }
            })

    }

    /**
     * Only the Google sign-in request code is handled, and resultCode is not checked. A cancelled
     * picker makes the returned task fail, and handleGoogleSignIn then ignores it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RCAuth.GOOGLE_SIGN_IN.value) {
            // getSignedInAccountFromIntent accepts a null intent and returns a task that reports
            // success or failure.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignIn(task)
        }
    }

    /**
     * Sets up the screen: it tints the progress spinner, blocks touches through the overlay, and
     * wires Continue to start the sign-in and Back to leave.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_login)

        // The tint is applied only when the spinner view exists and has an indeterminate drawable;
        // the SRC_IN mode recolors its pixels to the orange color.
        if (findViewById<ProgressBar>(R.id.pb)?.indeterminateDrawable != null) {
            val mDrawable: Drawable? = findViewById<ProgressBar>(R.id.pb)?.indeterminateDrawable
            mDrawable?.setColorFilter(
                resources.getColor(R.color.colorOrange),
                PorterDuff.Mode.SRC_IN
            )
        }

        // consume clicks so the views under the progress overlay stay inactive
        findViewById<ConstraintLayout>(R.id.layoutProgressbar).setOnClickListener {

        }

        findViewById<HTRegularTextButton>(R.id.btnContinue).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Both the ID token and the server auth code are requested for the same client id
                // resource; only the ID token is used later, in googleAuth.
                val googleSignInOptions: GoogleSignInOptions =
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(resources.getString(R.string.server_client_id))
                        .requestServerAuthCode(resources.getString(R.string.server_client_id))
                        .requestEmail()
                        .build()

                val mGoogleSignInClient: GoogleSignInClient? =
                    GoogleSignIn.getClient(this@GoogleLoginActivity, googleSignInOptions)
                val googSignInIntent: Intent? = mGoogleSignInClient?.getSignInIntent()
                // The result comes back through onActivityResult with the GOOGLE_SIGN_IN request
                // code.
                this@GoogleLoginActivity.startActivityForResult(
                    googSignInIntent!!,
                    RCAuth.GOOGLE_SIGN_IN.value
                )
            }
        })

        findViewById<HTRegularTextButton>(R.id.btnBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Calls the activity's own back handling directly, closing this screen.
                super@GoogleLoginActivity.onBackPressed()
            }
        })
    }

    /**
     * Called when the login operation finishes. It hides the overlay and opens HomeActivity with
     * is_login set to true.
     */
    override fun onOperationPostExecute() {
        findViewById<ConstraintLayout>(R.id.layoutProgressbar).visibility = View.GONE
        val i = Intent(this, HomeActivity::class.java)
        i.putExtra("is_login", true)
        // CLEAR_TASK together with NEW_TASK removes this activity and everything below it, so Back
        // from the home screen cannot return to the login flow.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
        finish()
        // The transition override comes after finish so that the slide animation applies to this
        // screen's exit.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    /**
     * Optional update prompt. It cannot be dismissed by tapping outside or pressing Back, so the
     * user must pick Update or Cancel. It is skipped while a dialog is already showing or while
     * the activity is finishing.
     */
    fun showUpdateCancelDialog() {
        if (this.dialog != null && this.dialog!!.isShowing()) {
            return
        }
        if (!isFinishing) {
            val builder =
                AlertDialog.Builder(this)
            // Add the buttons
            builder.create()
            builder.setCancelable(false)
            builder.setMessage(resources.getString(R.string.new_update))
            // Update opens the store listing through the market scheme. If no app handles that
            // scheme, the ActivityNotFoundException branch opens the store's web page instead.
            builder.setPositiveButton(
                resources.getString(R.string.update),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val appPackageName = packageName // getPackageName() from Context or Activity object
                        try {
                            this@GoogleLoginActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            this@GoogleLoginActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }
                })

            builder.setNegativeButton(
                resources.getString(R.string.cancel_btn),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Cancelling continues the login with the client id stored by
                        // registration.
                        dialog?.dismiss()
                        // The progress overlay from handleGoogleSignIn is still visible, so the
                        // exchange continues with no further UI change.
                        googleAuth(mGoogleIdToken)
                    }
                })

            // Create the AlertDialog
            this.dialog = builder.show()
        }
    }

    /**
     * Mandatory update prompt. It has only an Update button and cannot be cancelled, and no path
     * from it calls googleAuth, so the login cannot go on from this dialog. The same guards as the
     * optional dialog prevent a duplicate while one is showing.
     */
    fun showUpdateForceDialog() {
        if (!this.isFinishing) {
            if (this.dialog != null && this.dialog!!.isShowing()) {
                return
            }
            val builder =
                AlertDialog.Builder(this)

            // Add the buttons
            builder.setCancelable(false)
            builder.setMessage(resources.getString(R.string.force_update))
            // Update uses the same market-scheme-then-web fallback as the optional dialog.
            builder.setPositiveButton(
                resources.getString(R.string.update),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val appPackageName = packageName // getPackageName() from Context or Activity object
                        try {
                            this@GoogleLoginActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            this@GoogleLoginActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }
                })

            // Create the AlertDialog
            this.dialog = builder.show()
        }
    }
}
