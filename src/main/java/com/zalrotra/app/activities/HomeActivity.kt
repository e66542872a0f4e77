/*
 * Hosts the main signed-in screen: a bottom navigation that swaps tab fragments into one
 * container, a side drawer built from the user's menu, a floating post button, and the glue that
 * loads server data into local tables and pushes it to shared view models. The cached user object,
 * read through UserObjectSerializer, is the state most methods read and rewrite; each change is
 * serialized and then set on UserObjectViewModel so observers see it. Network callbacks write to
 * ActiveAndroid tables on GlobalScope coroutines and then post table snapshots to the view models
 * on the main dispatcher. onCreate must run first because it loads the user object and the view
 * models that every other method uses. onStart and onResume then refresh programs, sync state,
 * badges, feeds, surveys and topics, and logout always passes through a sync check before the
 * session is cleared.
 */
package com.zalrotra.app.activities

import android.Manifest
import android.animation.Animator
import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.ActiveAndroid
import com.evernote.android.job.JobManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.NavigationDrawerAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.DSPUserTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.FeedTable
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.TopicTable
import com.zalrotra.app.dbmodels.UpdateTable
import com.zalrotra.app.fragments.ProfilePicBottomSheetFragment
import com.zalrotra.app.fragments.home.EngagementFragment
import com.zalrotra.app.fragments.home.GroupFragment
import com.zalrotra.app.fragments.home.ProfileFragment
import com.zalrotra.app.fragments.home.ProgramFragment
import com.zalrotra.app.fragments.home.PulseFragment
import com.zalrotra.app.fragments.home.TopicsFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnBackgroundViewListener
import com.zalrotra.app.listeners.OnCourseClickListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.listeners.OnFabListener
import com.zalrotra.app.listeners.OnMenuItemClickListener
import com.zalrotra.app.listeners.OnProgressBarViewListener
import com.zalrotra.app.listeners.OnSyncGlobalListener
import com.zalrotra.app.listeners.OnSyncListener
import com.zalrotra.app.listeners.OnTypeClickListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.FeedObject
import com.zalrotra.app.objects.ProbeDetailsObject
import com.zalrotra.app.objects.ProbeObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.ThreadQuantumObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.ApiCalls
import com.zalrotra.app.operations.ProbeDetails
import com.zalrotra.app.operations.SyncDb
import com.zalrotra.app.operations.ThreadsData
import com.zalrotra.app.utils.ApiRequestUtils
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.PingWebSocketManager
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.viewModels.InboxViewModel
import com.zalrotra.app.viewModels.LearnViewModel
import com.zalrotra.app.viewModels.ProbeViewModel
import com.zalrotra.app.viewModels.ProgressViewModel
import com.zalrotra.app.viewModels.PulseViewModel
import com.zalrotra.app.viewModels.SyncViewModel
import com.zalrotra.app.viewModels.TopicViewModel
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.StickyFooterItemDecoration
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements several listener interfaces so it can act as the callback target it passes to the
 * drawer adapter, SyncDb and ApiCalls.getProgramsApi. The overrides below cover navigation
 * targets, progress and download overlays, FAB visibility, sync results and badge updates.
 */
class HomeActivity : BaseActivity(), OnMenuItemClickListener, OnBackgroundViewListener,
    OnProgressBarViewListener, OnTypeClickListener, OnFabListener, OnSyncListener, OnDbListener,
    OnSyncGlobalListener {

    /**
     * Used as the className in every non-fatal exception log sent from this activity.
     */
    private val TAG: String? = HomeActivity::class.simpleName
    /**
     * Stays null until setDrawer runs on the main thread, which happens only after
     * setDrawerMenuItems finishes on a background coroutine. Callers use ?. so user updates that
     * arrive earlier skip the drawer.
     */
    private var mNavigationDrawerAdapter: NavigationDrawerAdapter? = null
    private lateinit var mUserObject: UserObject
    /**
     * Filled by setDrawerMenuItems and handed to the drawer adapter by reference. Entries can be
     * null when the user's menu_list itself holds nulls.
     */
    private var mNavDrawerList = ArrayList<UserObject.MenuItem?>()
    /**
     * Value of the type argument in onClick(position, type) that marks a choice made in the
     * profile picture bottom sheet.
     */
    private val CHANGE_PIC = 1
    private lateinit var mUserObjectViewModel: UserObjectViewModel
    private lateinit var mDataSyncViewModel: SyncViewModel
    private lateinit var mProbeViewModel: ProbeViewModel
    private lateinit var mTopicViewModel: TopicViewModel
    private lateinit var mPulseViewModel: PulseViewModel
    private lateinit var mInboxViewModel: InboxViewModel
    private lateinit var mLearnViewModel: LearnViewModel
    private lateinit var mProgressViewModel: ProgressViewModel
    /**
     * Kept so onClick can dismiss the sheet once a picture source has been picked.
     */
    private var mBottomSheetDialogFragment: ProfilePicBottomSheetFragment? = null
    /**
     * Set from outside through setOnCourseClickListener. onNewIntent forwards course sync and
     * delete events to it and drops them while it is null.
     */
    private var mOnCourseClickListener: OnCourseClickListener? = null
    /**
     * True while the FAB menu (overlay, post and poll labels) is expanded. toggleFab flips it, and
     * the close animation reads it to decide whether to hide the views.
     */
    private var isOpen = false
    /**
     * Permission request codes and activity result codes arrive through separate callbacks, so
     * CAMERA_PERMISSIONS_REQUEST and PICK_GALLERY sharing the value 1 do not interfere.
     */
    private val CAMERA_PERMISSIONS_REQUEST = 1
    private val GALLERY_PERMISSIONS_REQUEST = 2
    private val PULSE_POST_REQUEST_CODE = 103
    /**
     * Result codes for the picker intents. The results themselves reach the fragments through
     * onActivityResult.
     */
    private val PICK_GALLERY = 1
    private val PICK_CAMERA = 2
    /**
     * Absolute path of the file the camera app is told to write to, set by createImageFile before
     * the capture intent starts. It is public so code outside this class can read it when the
     * result arrives.
     */
    var mPicTempPath: String? = null

    /**
     * Order matters here. The user object and all view models must exist before clickViews,
     * setToolbar, setColorTheme and setDrawerMenuItems read them. The tab listener must also be
     * attached before checkForActionEvent selects a tab, so that the selection opens its fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        Prefs.with(this).save("is_encrypt", true)
        // Sets the lateinit user object; any method that reads it before this line would throw.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        // Picture URL as it was at creation. The observer compares later values against this
        // snapshot, not against the previous emission.
        val imageTemp = mUserObject.profilePic
        // Every view model is scoped to this activity, so any fragment that asks ViewModelProvider
        // for one with this activity as owner gets the same instance.
        mUserObjectViewModel = ViewModelProvider(this).get(UserObjectViewModel::class.java)
        mProbeViewModel = ViewModelProvider(this).get(ProbeViewModel::class.java)
        mTopicViewModel = ViewModelProvider(this).get(TopicViewModel::class.java)
        mPulseViewModel = ViewModelProvider(this).get(PulseViewModel::class.java)
        mInboxViewModel = ViewModelProvider(this).get(InboxViewModel::class.java)
        mLearnViewModel = ViewModelProvider(this).get(LearnViewModel::class.java)
        mDataSyncViewModel = ViewModelProvider(this).get(SyncViewModel::class.java)
        mProgressViewModel = ViewModelProvider(this).get(ProgressViewModel::class.java)
        // Seeds the live user object before observing, so the observer's first delivery, once the
        // activity starts, carries the stored user.
        mUserObjectViewModel.setUserObject(mUserObject)
        mUserObjectViewModel.getUserObject().observe(this, Observer { userObject ->
            if (userObject != null) {
                // Example: created with picture a.jpg, an update with A.JPG compares equal
                // ignoring case and leaves the drawer alone, while b.jpg or a null starting
                // picture refreshes it. Because imageTemp is never updated, every emission after
                // the first change refreshes the drawer again.
                val isImageChanged = imageTemp == null
                        || !imageTemp.equals(userObject.profilePic, true)

                mUserObject = userObject
                //update profile in Nav Drawer
                if(isImageChanged)
                    // Uses a null-safe call because the adapter is created later, on the main
                    // thread, by setDrawer.
                    mNavigationDrawerAdapter?.updateProfile(userObject)

            }
        })

        clickViews()
        setToolbar()
        setColorTheme()
        removePaddingFromNavigationItem()
        findViewById<BottomNavigationView>(R.id.bottomNavigation)
            .setOnNavigationItemSelectedListener(mOnBottomNavigationItemSelectedListener)
        setDrawerMenuItems()

        // Pulse is the first fragment shown; each later tab replaces it in frameContainer.
        openFragment(PulseFragment.newInstance())

        // Runs after the listener is attached, so a tab chosen from the launch extras goes through
        // that tab's listener branch.
        checkForActionEvent(intent)
    }

    /**
     * Picks at most one target from the intent extras, and the first match wins: go_to_learn_tab,
     * then go_to_probe_tab, then a notification_tab of pulse, then a notification_tab of chat or
     * topic, and finally a non-empty notification_refid, which opens the notification screen.
     * Example: an intent with both go_to_learn_tab=true and notification_tab=pulse selects only
     * the learn tab.
     */
    private fun checkForActionEvent(intent: Intent?) {

        if (intent != null && intent.hasExtra("go_to_learn_tab") && intent.getBooleanExtra(
                "go_to_learn_tab",
                false
            )
        ) {
            // setSelectedItemId runs mOnBottomNavigationItemSelectedListener, which opens the
            // matching fragment and clears that tab's badge.
            findViewById<BottomNavigationView>(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_learn)
        } else if (intent != null && intent.hasExtra("go_to_probe_tab") && intent.getBooleanExtra(
                "go_to_probe_tab",
                false
            )
        ) {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_engagement)
        } else if (intent != null && intent.hasExtra("notification_tab") && !intent.getStringExtra("notification_tab").isNullOrEmpty()  && intent.getStringExtra("notification_tab").equals("pulse",true)) {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_pulse)
        } else if (intent != null && intent.hasExtra("notification_tab")&& !intent.getStringExtra("notification_tab").isNullOrEmpty() && (intent.getStringExtra("notification_tab").equals("chat",true) || intent.getStringExtra("notification_tab").equals("topic",true))) {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_topic)
        } else if (intent != null && intent.hasExtra("notification_refid") && !intent.getStringExtra("notification_refid").isNullOrEmpty()) {
            gotoNotification()
        }
    }

    /**
     * Wires the toolbar icons, the FAB and its menu labels. The overlay view collapses the FAB
     * menu when the user taps outside the labels.
     */
    private fun clickViews() {
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            gotoSearch()
        }
        findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            gotoNotification()
        }
        // consume clicks so the views underneath stay untouched
        findViewById<RelativeLayout>(R.id.layoutDrawerProgressbar).setOnClickListener { }
        findViewById<RelativeLayout>(R.id.layoutProgressbar).setOnClickListener { }
        findViewById<RelativeLayout>(R.id.layoutDownload).setOnClickListener { }
        findViewById<View>(R.id.vOverlay).setOnClickListener {
            toggleFab()
        }
        // A direct FAB tap opens the post screen without expanding the menu. The post label does
        // the same, but collapses the menu first.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val intent = Intent(this@HomeActivity, PostPulseFeedActivity::class.java)
            startActivityForResult(intent, PULSE_POST_REQUEST_CODE)
        }
        findViewById<HTBoldTextView>(R.id.tvPost).setOnClickListener {
            toggleFab()
            val intent = Intent(this@HomeActivity, PostPulseFeedActivity::class.java)
            startActivityForResult(intent, PULSE_POST_REQUEST_CODE)
        }
        findViewById<HTBoldTextView>(R.id.tvPoll).setOnClickListener { }
    }

    /**
     * The title falls back from orgName to org to the app name. Example: an empty orgName with a
     * non-empty org shows org. Both branches set the same drawer icon and install the toolbar as
     * the action bar.
     */
    private fun setToolbar() {
        val orgName = mUserObject.orgName

        if (orgName != null && orgName.isNotEmpty()) {
            findViewById<HTRegularTextView>(R.id.tvToolbar).text = orgName
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_drawer)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        } else {
            val org = mUserObject.org
            findViewById<HTRegularTextView>(R.id.tvToolbar).text = if (org != null && org.isNotEmpty()) org else resources.getString(R.string.app_name)
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_drawer)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        }
    }

    /**
     * Each color is parsed with Color.parseColor, which throws on a malformed string. The two
     * blocks catch separately, so a bad navBarColor does not stop navBarItemColor from applying,
     * and a failure leaves the layout's default colors for that part.
     */
    private fun setColorTheme() {
        val theme = mUserObject.theme
        try {
            val navBarColor = theme?.navBarColor
            if (navBarColor != null) {
                // The bar color tints the toolbar background, the status bar and the FAB
                // background.
                val color = Color.parseColor(navBarColor)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
                HTUtils.setStatusBarColor(this@HomeActivity, color)
                findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ColorStateList.valueOf(color)
            }

        } catch (e: Exception) {
        }

        try {
            val navBarItemColor = theme?.navBarItemColor
            if (navBarItemColor != null) {
                // The item color tints the title text, the search and notification icons, the
                // drawer icon and the FAB icon.
                val color = Color.parseColor(navBarItemColor)
                findViewById<HTRegularTextView>(R.id.tvToolbar).setTextColor(color)
                findViewById<ImageView>(R.id.ivSearch).setColorFilter(color)
                findViewById<ImageView>(R.id.ivNotification).setColorFilter(color)
                findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                // The FAB icon tint is applied only from API 21 up; older devices keep the default
                // icon color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById<FloatingActionButton>(R.id.fab).imageTintList = ColorStateList.valueOf(color)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Programs are fetched after groups finish, whether the groups call succeeds or fails, so the
     * learn-list refresh in getProgramsApi always follows.
     */
    private fun getGroupsApi() {
        ApiCalls.getGroupsApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                getProgramsApi()
            }

            override fun onError(error: Any?) {
                getProgramsApi()
            }
        })

    }

    /**
     * Opens the camera at once when camera, read storage and write storage are all granted.
     * Otherwise it asks for all three together, and onRequestPermissionsResult continues the flow
     * under CAMERA_PERMISSIONS_REQUEST.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun getPermissionToUseCamera() {
        val camera =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

        val read =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        val write =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (camera == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
            openCameraActivity()
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), CAMERA_PERMISSIONS_REQUEST
            )
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getPermissionToUseGallery() {
        val read =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        val write =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
            openGallery()
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GALLERY_PERMISSIONS_REQUEST
            )
        }
    }

    /**
     * When the survey list is non-empty, stores the server time as probeApiTimestamp, persists and
     * republishes the user, then updates the survey tables in the background before refreshing
     * ProbeViewModel. An empty, unparsable or failed response only refreshes the view model from
     * the stored surveys.
     */
    private fun getProbeApi() {
        APIManager.getSurveyApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                val probeObject = response as? ProbeObject
                if (probeObject != null && (probeObject.data != null && probeObject.data!!.isNotEmpty())) {
                    val userObject2 = mUserObject
                    userObject2.probeApiTimestamp = probeObject.time
                    UserObjectSerializer.serializeObject(this@HomeActivity, userObject2)
                    mUserObjectViewModel.setUserObject(userObject2)
                    // The table update is awaited so that setProbeViewModel reads the new rows.
                    GlobalScope.launch {
                        val job = ApiRequestUtils.updateSurveyDbAsync(probeObject.data!!)
                        job.await()
                        setProbeViewModel()
                        // Details are fetched only when the response has at most two surveys, and
                        // only for surveys with no stored polls. Example: two surveys where one
                        // already has polls make one probeDetailsApi call; three surveys make
                        // none.
                        if (probeObject.data!!.size <= 2) {
                            for (data in probeObject.data!!) {
                                val survey = data.refid?.let { PollsTable.getPolls(it) }
                                if (survey == null || survey.isEmpty()) {
                                    probeDetailsApi(data.refid!!)
                                }
                            }
                        }
                    }

                } else {
                    setProbeViewModel()
                }
            }

            override fun onError(error: Any?) {
                setProbeViewModel()
            }
        })

    }

    /**
     * Sends an empty ProfileRequest serialized by Gson, together with the session credentials.
     * Success with a status of success (case ignored) goes to saveProfileData. Every other outcome
     * republishes the stored user, so observers still receive a value.
     */
    private fun getProfileApi() {
        val profileRequest = ProfileRequest()
        val request = Gson().toJson(profileRequest)
        HTApplication.mApiServiceQuantum.getProfileMe(
            mUserObject.userRefId, request, mUserObject.clientId, mUserObject.accessToken,
            HTApplication.mUserAgent, mUserObject.userRefId, mUserObject.orgRefId, "android"
        ).enqueue(object : Callback<ProfileObjectMe> {
            override fun onFailure(call: Call<ProfileObjectMe>, t: Throwable) {
                setProfileViewModel()
                // Failures are logged only while the device reports a network, so offline failures
                // are not logged.
                if (HTUtils.isNetworkAvailable(this@HomeActivity)) {
                    ExceptionLogs.nonFatalLogs(
                        ExceptionLogsObject().apply {
                            reason = "onFailure"
                            API = "/api/v2/users/"
                            className = this@HomeActivity.TAG
                            failure_key = t.message
                        }
                    )
                }
            }

            override fun onResponse(call: Call<ProfileObjectMe>, response: Response<ProfileObjectMe>) {
                val profileObject = response.body()
                if (response.isSuccessful && profileObject != null && (profileObject.status ?: "").equals(
                        "success",
                        true
                    )
                ) {
                    saveProfileData(profileObject)
                } else {
                    setProfileViewModel()
                    ExceptionLogs.nonFatalLogs(
                        ExceptionLogsObject().apply {
                            reason = "status is null or not success"
                            API = "/api/v2/users/"
                            className = this@HomeActivity.TAG
                            failure_key = "status"
                        }
                    )
                }
            }
        })
    }

    /**
     * Both outcomes flip updateViewList as a change signal for observers. false becomes true, true
     * becomes false, and a missing value becomes false.
     */
    private fun getProgramsApi() {
        ApiCalls.getProgramsApi(this, this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                mLearnViewModel.setUpdateViewList(mLearnViewModel.updateViewList?.value == false)
            }

            override fun onError(error: Any?) {
                mLearnViewModel.setUpdateViewList(mLearnViewModel.updateViewList?.value == false)
            }
        })
    }

    /**
     * Topics are republished from the local table whether the call succeeds or fails.
     */
    private fun getTopicsApi() {
        APIManager.getTopicsApi(this, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                setTopicsViewModel()
            }

            override fun onError(error: Any?) {
                setTopicsViewModel()
            }
        })
    }

    /**
     * FEATURE_CAMERA reports a rear-facing camera, so a device with only a front camera gets the
     * no-camera toast.
     */
    private fun isDeviceSupportCamera(): Boolean {
        return if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            true
        } else {
            false
        }
    }

    /**
     * Ends the session locally. It cancels every scheduled job, marks the stored user as logged
     * out, and signs out of Google Sign-In, printing and ignoring any error. It then closes both
     * socket managers and starts LoginActivity in a fresh task.
     */
    private fun logout() {
        JobManager.instance().cancelAll()
        val userObject = UserObjectSerializer.getSerializedObject(this)
        if (userObject != null) {
            userObject.isLogout = true
            UserObjectSerializer.serializeObject(applicationContext, userObject)
        }
        try {
            // Builds a GoogleSignInClient only so that signOut can be called on it.
            val mGoogleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(
                        resources.getString(R.string.server_client_id))
                    .requestServerAuthCode(resources.getString(R.string.server_client_id))
                    .requestEmail().build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions)
            mGoogleSignInClient.signOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        WebSocketManager.disconnect()
        PingWebSocketManager.disconnect()

        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, so Back from the login
        // screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Confirmation used when data is already synced. Only the positive button logs out; cancelling
     * just dismisses the dialog.
     */
    private fun logoutAlert() {
        val builder = AlertDialog.Builder(this@HomeActivity)
        builder.setTitle(resources.getString(R.string.logout_dialog_title))
        builder.setCancelable(true)
        builder.setMessage(resources.getString(R.string.logout_dialog_msg))
        builder.setPositiveButton(resources.getString(R.string.logout_dialog_button)) { dialog, which ->
            dialog.dismiss()
            logout()

        }.setNegativeButton(
            resources.getString(R.string.cancel_btn)
        ) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * createImageFile sets mPicTempPath as a side effect, and the FileProvider URI lets the camera
     * app write the full image to that file. Any exception, whether from getUriForFile or from a
     * missing camera app, ends in the no-camera-app toast.
     */
    private fun openCameraActivity() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this,
                    "com.zalrotra.gfi.provider",
                    createImageFile()
                )
            )
            startActivityForResult(intent, PICK_CAMERA)
        } catch (e: Exception) {
            HTUtils.showToastMessage(this, resources.getString(R.string.no_app_camera))
        }
    }

    /**
     * Replaces whatever fragment sits in frameContainer. An exception from commit, such as
     * committing after the state is saved, is caught, and the tab content then stays as it was.
     */
    private fun openFragment(fragment: Fragment) {
        try {
            val transaction = supportFragmentManager
                .beginTransaction()
            transaction.replace(R.id.frameContainer, fragment)
            transaction.commit()
        } catch (e: Exception) {
        }
    }

    private fun openGallery() {
        try {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(photoPickerIntent, PICK_GALLERY)
        } catch (e: Exception) {
            HTUtils.showToastMessage(this, resources.getString(R.string.no_app_gallery))
        }
    }

    /**
     * Saves the polls for one survey. Errors are ignored, so a failed fetch leaves that survey
     * without polls until a later getProbeApi fetches them again.
     */
    private fun probeDetailsApi(probeRefId: String) {
        APIManager.getProbeDetailsApi(probeRefId, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                val probeDetailsObject = response as? ProbeDetailsObject
                savePolls(probeDetailsObject)
            }

            override fun onError(error: Any?) {

            }
        })
    }

    /**
     * Expects the first child of the BottomNavigationView to be its BottomNavigationMenuView, and
     * the cast throws otherwise. Each item's largeLabel text view loses its padding; items without
     * one are skipped by the safe call.
     */
    private fun removePaddingFromNavigationItem() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView

        val cnt = menuView.childCount
        for (i in 0 until cnt) {
            val iconView = menuView.getChildAt(i)?.findViewById<TextView>(R.id.largeLabel)
            iconView?.setPadding(0, 0, 0, 0)
        }

    }

    /**
     * Writes the feed items inside one ActiveAndroid transaction on a GlobalScope coroutine. Items
     * with a positive deleted value are removed, and all others are inserted or updated by refid.
     * If any item throws, setTransactionSuccessful is never reached and endTransaction rolls back
     * the whole batch.
     */
    private fun saveDb(c: List<FeedObject.Data?>) {
        GlobalScope.launch {
            ActiveAndroid.beginTransaction()
            try {
                for (data in c) {
                    var feedT = FeedTable.getFeed(data?.refid!!)
                    // A deleted item with no stored row is simply skipped, because delete is
                    // called through ?..
                    if (data.deleted > 0L) {
                        feedT?.delete()
                        continue
                    } else {
                        if (feedT == null) {
                            feedT = FeedTable()
                            feedT.refid = data.refid.toString()
                        }
                        feedT.orgRefId = data.org
                        feedT.userRefId = data.user
                        feedT.text = data.text
                        feedT.title = data.title
                        feedT.parent = data.parent
                        feedT.timestamp = data.timestamp
                        feedT.created = data.created
                        feedT.updated = data.updated
                        // The counts and my_* flags default to 0 or false when the content,
                        // reaction or action blocks are missing.
                        feedT.expired = data.content?.expire ?: 0
                        feedT.feedType = data.feed_type
                        feedT.gif = data.content?.gif
                        feedT.image = data.content?.image
                        feedT.link = data.content?.link
                        feedT.video = data.content?.video
                        feedT.choice_template = data.content?.choice_template
                        // Choice lists are stored as a single string through
                        // HTUtils.convertArrayToString; a missing list is passed as an empty
                        // array.
                        feedT.choices = HTUtils.convertArrayToString(data.content?.choices?.toTypedArray()
                            ?: Array<String>(0) { "" }
                        )
                        feedT.totalComments = data.reaction?.comment?.toLong() ?: 0L
                        feedT.totalLike = data.reaction?.like?.toLong() ?: 0L
                        feedT.totalDislike = data.reaction?.dislike?.toLong() ?: 0L
                        feedT.userid = data.user_info.userid
                        feedT.name = data.user_info.name
                        feedT.dp = data.user_info?.dp ?: ""
                        feedT.myComments = data?.my_actions?.comments ?: false
                        feedT.myLike = data?.my_actions?.like ?: false
                        feedT.myFlag = data?.my_actions?.flag ?: false
                        feedT.myDislike = data?.my_actions?.dislike ?: false
                        feedT.myPoll = data?.my_actions?.poll ?: false
                        // a poll without responses gets a "0" count for every choice
                        if (!data?.content?.choice_template.isNullOrEmpty() && !data?.content?.choices.isNullOrEmpty() &&
                            (data.poll_response == null || data.poll_response!!.isEmpty())
                        ) {
                            val choices = data.content?.choices
                            if (choices != null) {
                                val pollResponse = ArrayList<String>()
                                for (i in 0 until choices.size) {
                                    pollResponse.add("0")
                                }
                                // Example: three choices with no poll_response give ["0","0","0"].
                                // The zero list is written back onto the response object before it
                                // is stored.
                                data.poll_response = pollResponse
                            }
                        }

                        feedT.pollResponse = HTUtils.convertArrayToString(data.poll_response?.toTypedArray()
                            ?: Array<String>(0) { "" }
                        )
                        feedT.save()
                    }

                }
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
            // After the transaction, the table is capped at 100 rows by asking removeOldFeeds to
            // drop the excess. Example: 130 stored feeds remove 30; 100 or fewer remove none.
            val feedT = FeedTable.allFeeds
            val count = feedT?.size ?: 0
            if (count > 100) {
                FeedTable.removeOldFeeds(count - 100)
            }
            // The view model is set on the main dispatcher, after the save and the trim, so
            // PulseViewModel receives the stored state.
            GlobalScope.launch(Dispatchers.Main) {
                setFeedData()
            }
        }

    }

    /**
     * A non-empty page advances pulseApiTimestamp to the response time, so the next getFeeds
     * passes it. The timestamp update runs on the main dispatcher while saveDb writes the rows in
     * the background. An empty or null page skips saving and republishes what is already stored.
     */
    private fun saveFeedData(c: FeedObject?) {

        if (c != null && (c.data != null && c.data!!.isNotEmpty())) {
            GlobalScope.launch(Dispatchers.Main) {
                val userObject = mUserObject
                userObject.pulseApiTimestamp = c.time
                UserObjectSerializer.serializeObject(this@HomeActivity, userObject)
                mUserObjectViewModel.setUserObject(userObject)
            }

            val data = c.data!!
            saveDb(data)
        } else {
            setFeedData()
        }
    }

    /**
     * Runs ProbeDetails.savePolls off the main thread. The awaited result is not used, so callers
     * get no notice when saving ends.
     */
    private fun savePolls(probeDetailsObject: ProbeDetailsObject?) {
        GlobalScope.launch {
            val job = GlobalScope.async { ProbeDetails.savePolls(probeDetailsObject) }
            job.await()
        }
    }

    /**
     * Runs on a background coroutine and merges the profile response into local state. Drive
     * engagements and their skills go to DSPUserTable, and the org, user and activity fields go
     * into mUserObject, which is then serialized and republished.
     */
    private fun saveProfileData(c: ProfileObjectMe) {
        GlobalScope.launch {
            if (c.data?.engagement != null && c.data?.engagement!!.isNotEmpty()) {
                for (data in c.data?.engagement!!) {
                    if (data == null) {
                        continue
                    }
                    if (data.refid.isNullOrEmpty()) {
                        continue
                    }
                    // Only entries whose what equals drive, ignoring case, are stored. A drive row
                    // is looked up by refid and type and, when missing, created with trimmed ids.
                    // Its fields are then overwritten, using 0 or empty defaults for missing
                    // values.
                    if (data.what.equals("drive", true)) {
                        var driveT = DSPUserTable.getDrive(data.refid!!, data.what!!)
                        if (driveT == null) {
                            driveT = DSPUserTable()
                            driveT.refid = data.refid?.trim()
                            driveT.type_name = data.what?.trim()
                            driveT.drive_refid = data.refid?.trim()
                        }
                        driveT.choice = data.choice ?: 0f
                        driveT.freq_no = data.frequency ?: 0
                        driveT.title = data.title ?: ""
                        driveT.organization = data.organization ?: ""
                        driveT.timestamp = data.timestamp ?: 0L
                        driveT.to_user_refid = mUserObject.userRefId
                        driveT.save()

                        if (data.skills != null && data.skills!!.isNotEmpty()) {
                            for (d in data.skills!!) {
                                if (d == null) {
                                    continue
                                }
                                if (d.refid.isNullOrEmpty()) {
                                    continue
                                }
                                if (d.what.isNullOrEmpty()) {
                                    continue
                                }
                                // Skill rows are keyed by skill refid, parent drive refid and
                                // frequency, so the same skill at another frequency gets its own
                                // row. drive_refid is rewritten on every save.
                                if (d.what.equals("skill", true)) {
                                    var skillT = DSPUserTable.getSkill(
                                        d.refid!!,
                                        data.refid!!,
                                        d.frequency
                                    )
                                    if (skillT == null) {
                                        skillT = DSPUserTable()
                                        skillT.refid = d.refid
                                        skillT.type_name = d.what
                                    }
                                    skillT.drive_refid = data.refid
                                    skillT.choice = d.choice
                                    skillT.freq_no = d.frequency
                                    skillT.title = d.title ?: ""
                                    skillT.organization = d.organization ?: ""
                                    skillT.timestamp = d.timestamp
                                    skillT.to_user_refid = mUserObject.userRefId
                                    skillT.save()
                                }
                            }
                        }

                    }

                }
            }

            // Only the org name is taken from the org block; a null name clears the stored one.
            if (c.data?.org != null) {
                mUserObject.orgName = c.data?.org?.name
            }
            // When a user block is present, its email, picture and phone overwrite the stored
            // ones, even when they are null. The picture is compared before it is overwritten.
            if (c.data?.user != null) {
                mUserObject.email = c.data?.user?.email?.trim()
                if (mUserObject.profilePic != null) {
                    if (!mUserObject.profilePic.equals(c.data?.user?.profile_pic?.trim(), true))
                        HTApplication.mUserImageChanged = true
                } else
                    HTApplication.mUserImageChanged = true
                mUserObject.profilePic = c.data?.user?.profile_pic?.trim()
                mUserObject.phone = c.data?.user?.phone?.trim()
            }

            // The certificate and course counts are stored as strings, 0 when missing. The course
            // count is the size of programs_assigned.
            if (c.data?.activity != null) {
                mUserObject.num_certificates = (c.data?.activity?.certificates_count)?.toString() ?: "0"
                mUserObject.num_courses = c.data?.activity?.programs_assigned?.size?.toString() ?: "0"

                // Views only ever grow, and a smaller server value is ignored. Example: a stored
                // 40 and a server 35 keep 40.
                val views = c.data?.activity?.views ?: 0L
                if (views > mUserObject.userViews) {
                    mUserObject.userViews = views
                }
                // Rank only ever moves down. Example: stored 5 and server 3 store 3, while server
                // 8 keeps 5. A missing rank counts as 0, which replaces any positive stored rank.
                val rank = c.data?.activity?.rank ?: 0
                if (mUserObject.myRank > rank) {
                    mUserObject.myRank = rank
                }
            }
            // The republish goes through setProfileViewModel, which reads the object back from
            // storage instead of using mUserObject directly.
            UserObjectSerializer.serializeObject(this@HomeActivity, mUserObject)
            setProfileViewModel()
        }
    }

    /**
     * Touches views, so it runs on the main dispatcher. It builds the drawer toggle and the drawer
     * list adapter from mNavDrawerList.
     */
    private fun setDrawer() {
        GlobalScope.launch(Dispatchers.Main) {
            val actionBarDrawerToggle: ActionBarDrawerToggle =
                object : ActionBarDrawerToggle(
                    this@HomeActivity,
                    findViewById<DrawerLayout>(R.id.layoutDrawer),
                    findViewById<Toolbar>(R.id.toolbar),
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
                ) {
                    override fun onDrawerClosed(drawerView: View) {
                        super.onDrawerClosed(drawerView)
                        GAHelper.events(
                            this@HomeActivity,
                            "sidebar_close",
                            "swipe",
                            "SidebarClosed",
                            null
                        )
                    }

                    override fun onDrawerOpened(drawerView: View) {
                        super.onDrawerOpened(drawerView)
                        super.onDrawerSlide(drawerView, 0f)
                        GAHelper.events(
                            this@HomeActivity,
                            "sidebar_open",
                            "click",
                            "SidebarOpened",
                            null
                        )
                    }

                    // Passing 0 to every onDrawerSlide keeps the toggle icon from animating with
                    // the drawer. onDrawerOpened also resets the icon to 0 after the parent
                    // handler has run.
                    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                        super.onDrawerSlide(drawerView, 0f)
                    }
                }

            findViewById<DrawerLayout>(R.id.layoutDrawer)
                    .addDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle.syncState()
            // Turns off the toggle's own indicator handling. The listener set below then owns the
            // navigation click, and a tap opens the drawer.
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false

            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                openDrawer()
            }

            val linearLayoutManager = LinearLayoutManager(this@HomeActivity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.navDrawerRecyclerView).layoutManager = linearLayoutManager

            mNavigationDrawerAdapter = NavigationDrawerAdapter(this@HomeActivity, mUserObject, mNavDrawerList)
            findViewById<RecyclerView>(R.id.navDrawerRecyclerView).adapter = mNavigationDrawerAdapter

            findViewById<RecyclerView>(R.id.navDrawerRecyclerView).addItemDecoration(StickyFooterItemDecoration())
        }
    }

    // Builds the drawer items from the user's menu list between the static items,
    // and queues the missing menu icons for download.
    private fun setDrawerMenuItems() {
        // Runs on a background coroutine. setDrawer at the end switches to the main dispatcher
        // before any view is touched.
        GlobalScope.launch {
            val drawerItems = mUserObject.menu_list
            if (drawerItems != null && drawerItems.isNotEmpty()) {
                val downloadList = ArrayList<DownloadObjectTable>()
                for (s in drawerItems) {
                    if (s == null) {
                        continue
                    }
                    if (s.icon.isNullOrEmpty()) {
                        continue
                    }
                    // Only icons whose URL passes the app's image URL validator are considered.
                    // Each one is stored under menu_ plus the item name, and a download row is
                    // created or reused only when that file is not on disk yet.
                    if (HTApplication.getInstance().mImageUrlValidator.validate(s.icon)) {
                        val extension = HTUtils.getImageExtension(s.icon!!)
                        val storagePath = HTUtils.getImageStoragePath(
                            "menu_" + s.name,
                            extension
                        )
                        if (storagePath != null) {
                            val path = File(storagePath)
                            if (!path.exists()) {
                                var ldo = DownloadObjectTable.getDownloadObject(
                                    "menu_" + s.name,
                                    "image"
                                )
                                if (ldo == null) {
                                    ldo = DownloadObjectTable()
                                }
                                ldo.name = "menu_" + s.name
                                ldo.objectType = "image"
                                ldo.url = s.icon
                                ldo.timeStamp = HTUtils.getTimeStamp()
                                // The row is reset to not downloaded, with a fresh timestamp, even
                                // when it already existed, so the batch fetches the icon again.
                                ldo.isDownloaded = false
                                ldo.extension = extension
                                ldo.save()
                                downloadList.add(ldo)
                            }
                        }

                    }
                }
                // Merges static and user items. Indices 0 and 1 take the first two static entries,
                // the next menu_list.size indices take the user items in order, and the rest take
                // the remaining static entries at i minus menu_list.size. Example: with 3 user
                // items, i = 2 to 4 are user items and i = 5 maps back to static entry 2.
                // drawer_array and DRAWER_IMAGES are read at the same index.
                for (i in 0 until (HTConstants.DRAWER_IMAGES.size + drawerItems.size)) {
                    val menuItem =
                        if (i < 2) {
                            UserObject.MenuItem()
                                .also { it.name = resources.getStringArray(R.array.drawer_array)[i] }
                                .also { it.icon = (HTConstants.DRAWER_IMAGES[i]).toString() }
                                .also { it.type = "static_menu" }
                        } else if (i < 2 + drawerItems.size) {
                            val item = drawerItems[i - 2]
                            // User items are marked with type menu_ and static items with
                            // static_menu; the drawer adapter receives both kinds in one list.
                            item?.type = "menu_"
                            item
                        } else {
                            UserObject.MenuItem()
                                .also {
                                    it.name =
                                        resources.getStringArray(R.array.drawer_array)[i - drawerItems.size]
                                }
                                .also {
                                    it.icon =
                                        (HTConstants.DRAWER_IMAGES[i - drawerItems.size]).toString()
                                }
                                .also { it.type = "static_menu" }
                        }

                    mNavDrawerList.add(menuItem)
                }

                // The downloads go to DownloadService as one batch, and only when at least one
                // icon file was missing.
                if (downloadList.size != 0) {
                    DownloadService.getInstance()
                        .setBatch(downloadList, true, mUserObject, null)
                }
            } else {
                // Without a user menu, the drawer shows only the static items, in their array
                // order.
                for (i in HTConstants.DRAWER_IMAGES.indices) {
                    val menuItem = UserObject.MenuItem()
                        .also { it.name = resources.getStringArray(R.array.drawer_array)[i] }
                        .also { it.icon = (HTConstants.DRAWER_IMAGES[i]).toString() }
                        .also { it.type = "static_menu" }
                    mNavDrawerList.add(menuItem)
                }
            }
            setDrawer()
        }
    }

    /**
     * Reads the threads on the calling thread and posts them on the main dispatcher. A result that
     * is not an ArrayList becomes null through the safe cast.
     */
    private fun setThreadViewModel() {
        val threads = ThreadInboxTable.getThreads() as? ArrayList<ThreadInboxTable>

        GlobalScope.launch(Dispatchers.Main) {
            mInboxViewModel.setThreads(threads)
        }
    }

    private fun setProbeViewModel() {
        val surveys: ArrayList<ProbeTable>? =
            ProbeTable.getAllProbe() as? ArrayList<ProbeTable>?
        GlobalScope.launch(Dispatchers.Main) {
            mProbeViewModel.setProbeTable(surveys)
        }
    }

    /**
     * Unlike the thread and survey helpers, this one runs the topic query itself on a background
     * coroutine.
     */
    private fun setTopicsViewModel() {

        GlobalScope.launch {
            val topics = TopicTable.getAllTopics() as? ArrayList<TopicTable>
            GlobalScope.launch(Dispatchers.Main) {
                mTopicViewModel.setTopicTable(topics)
            }
        }

    }

    /**
     * Reads the table and sets the view model on whatever thread calls it. saveDb calls it from
     * the main dispatcher, and saveFeedData calls it from the Retrofit callback.
     */
    private fun setFeedData() {
        val feeds = FeedTable.allFeeds as? ArrayList<FeedTable>
        mPulseViewModel.setFeedTable(feeds)
    }

    /**
     * Republishes the serialized copy rather than mUserObject, so observers see exactly what was
     * last stored.
     */
    private fun setProfileViewModel() {
        GlobalScope.launch(Dispatchers.Main) {
            val userObject = UserObjectSerializer.getSerializedObject(this@HomeActivity)
            mUserObjectViewModel.setUserObject(userObject)
        }

    }

    /**
     * The drawer lock follows the toolbar's visibility: the drawer is unlocked while the toolbar
     * shows and, in hideToolbar, locked closed while it is gone.
     */
    private fun showToolbar() {
        findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
    }

    private fun hideToolbar() {
        findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
    }

    /**
     * Checks connectivity before starting the full upload. Without a network it shows an alert,
     * and nothing is sent.
     */
    private fun sync(
        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>,
        isLogout: Boolean
    ) {

        if (HTUtils.isNetworkAvailable(this)) {
            syncApi(
                syncAllNewObject, articleQuizFGBGTimestampList, articleQuizRefIdList, bookmarkRefIdList, evaluationRefIdList
                , moduleRefIdList, messageRefIdList, senderRefIdList, employeeRatingTableList, pollRefIdList, ansTableList
                , programFeedbackRefIdList, isLogout
            )
        } else {
            HTUtils.showAlertMessage(
                this,
                getString(R.string.err_internet_connection),
                getString(R.string.ok_btn),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
        }
    }

    /**
     * Closes and locks the drawer and shows the full-screen progress, then hands every collected
     * list to SyncDb.syncApi with this activity as listener. syncApiResponse unlocks the drawer
     * and hides the progress again.
     */
    private fun syncApi(
        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>,
        isLogout: Boolean
    ) {
        findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.VISIBLE
        val syncDb = SyncDb()
        syncDb.syncApi(
            mUserObject,
            isLogout,
            syncAllNewObject,
            articleQuizFGBGTimestampList,
            articleQuizRefIdList,
            bookmarkRefIdList,
            evaluationRefIdList,
            moduleRefIdList,
            messageRefIdList,
            senderRefIdList,
            employeeRatingTableList,
            pollRefIdList,
            ansTableList,
            programFeedbackRefIdList,
            this
        )

    }

    /**
     * Shown at logout when local data is not yet synced. The positive button logs out without
     * syncing. The negative button, labelled to save the score, runs sync with the same lists and
     * keeps isLogout, so logout follows a successful upload.
     */
    private fun syncDataAlert(
        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>,
        isLogout: Boolean
    ) {
        val builder = AlertDialog.Builder(this@HomeActivity)
        builder.setTitle(resources.getString(R.string.logout_dialog_title))
        builder.setCancelable(true)
        builder.setMessage(resources.getString(R.string.sync_logout_dialog_msg))
        builder.setPositiveButton(resources.getString(R.string.logout_dialog_button)) { dialog, which ->
            dialog.dismiss()
            logout()

        }.setNegativeButton(
            resources.getString(R.string.save_my_score_btn)
        ) { dialog, which ->
            dialog.dismiss()
            sync(
                syncAllNewObject, articleQuizFGBGTimestampList, articleQuizRefIdList, bookmarkRefIdList, evaluationRefIdList
                , moduleRefIdList, messageRefIdList, senderRefIdList, employeeRatingTableList, pollRefIdList, ansTableList
                , programFeedbackRefIdList, isLogout
            )
        }
        builder.show()

    }

    /**
     * Clears one badge counter, subtracts its old value from total, then saves and refreshes the
     * badges. Types: 0 learn, 1 probe, 2 pulse, 3 the notification total (which also clears the
     * unread flag on the stored user), 4 notif. Example: total 7 with pulse 3 and type 2 leave
     * pulse 0 and total 4. Any other type saves the table unchanged.
     */
    private fun tapBadges(badgeType: Int) {
        GlobalScope.launch {
            // A missing update row is replaced by a new default row, which is then saved below.
            val updateTable: UpdateTable = UpdateTable.getUpdates() ?: UpdateTable()

            var oldValue = 0L
            when (badgeType) {
                0 -> {
                    oldValue = updateTable.learn
                    updateTable.learn = 0L
                }

                1 -> {
                    oldValue = updateTable.probe
                    updateTable.probe = 0L
                }

                2 -> {
                    oldValue = updateTable.pulse
                    updateTable.pulse = 0L
                }

                3 -> {
                    oldValue = updateTable.notifBadgeTotal
                    updateTable.notifBadgeTotal = 0L
                    val userObject = UserObjectSerializer.getSerializedObject(this@HomeActivity)
                    userObject.unreadNotificationStatus = false
                    UserObjectSerializer.serializeObject(this@HomeActivity, userObject)
                }

                4 -> {
                    oldValue = updateTable.notif
                    updateTable.notif = 0L
                }
            }
            updateTable.total = updateTable.total - oldValue
            updateTable.save()
            updateBadges()
        }
    }

    /**
     * Opening shows the overlay and both labels, locks the drawer, slides the labels up by
     * different distances so they stack, and turns the FAB by 135 degrees. Closing animates
     * everything back and hides the views once the post label's animation ends.
     */
    private fun toggleFab() {
        if (isOpen) {
            isOpen = false
            findViewById<HTBoldTextView>(R.id.tvPoll).animate().translationY(0f).rotation(0f)
            findViewById<HTBoldTextView>(R.id.tvPost).animate().translationY(0f).rotation(0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {

                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        // The listener stays on the post label's animator, so it also fires after
                        // an opening animation. Checking isOpen keeps the views visible if the
                        // menu was reopened in the meantime.
                        if (!isOpen) {
                            findViewById<View>(R.id.vOverlay).visibility = View.GONE
                            findViewById<HTBoldTextView>(R.id.tvPost).visibility = View.GONE
                            findViewById<HTBoldTextView>(R.id.tvPoll).visibility = View.GONE
                            findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        }
                    }

                    override fun onAnimationCancel(p0: Animator?) {

                    }

                    override fun onAnimationStart(p0: Animator?) {

                    }
                })
            findViewById<FloatingActionButton>(R.id.fab).animate().rotation(0f)
        } else {
            findViewById<View>(R.id.vOverlay).visibility = View.VISIBLE
            findViewById<HTBoldTextView>(R.id.tvPost).visibility = View.VISIBLE
            findViewById<HTBoldTextView>(R.id.tvPoll).visibility = View.VISIBLE
            findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            findViewById<HTBoldTextView>(R.id.tvPost).animate()
                .translationY(-resources.getDimensionPixelSize(R.dimen._35sdp).toFloat()).rotation(0f)
            findViewById<HTBoldTextView>(R.id.tvPoll).animate()
                .translationY(-resources.getDimensionPixelSize(R.dimen._45sdp).toFloat())
                .rotation(0f)
            findViewById<FloatingActionButton>(R.id.fab).animate().rotation(135f)
            isOpen = true

        }
    }

    /**
     * Reads the update row and the stored user in the background, then sets the views on the main
     * dispatcher. The notification dot shows when notifBadgeTotal is positive or the unread flag
     * is set. Each bottom tab badge shows its own counter; the topic badge is skipped when topics
     * are disabled, matching the tab that onStart removes.
     */
    private fun updateBadges() {
        GlobalScope.launch {
            val u = UpdateTable.getUpdates()
            val updates: UpdateTable = u ?: UpdateTable()
            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            GlobalScope.launch(Dispatchers.Main) {
                if (updates.notifBadgeTotal > 0 || userObject.unreadNotificationStatus) {

                    mLearnViewModel.setNotificationBadge(true)
                    findViewById<View>(R.id.notificationBadge).visibility = View.VISIBLE
                } else {
                    mLearnViewModel.setNotificationBadge(false)
                    findViewById<View>(R.id.notificationBadge).visibility = View.GONE
                }

                HTUtils.showBadge(
                    this@HomeActivity,
                    findViewById<BottomNavigationView>(R.id.bottomNavigation),
                    R.id.navigation_learn,
                    updates.learn.toInt()

                )

                if(userObject.isTopicEnabled)
                {
                HTUtils.showBadge(
                    this@HomeActivity,
                    findViewById<BottomNavigationView>(R.id.bottomNavigation),
                    R.id.navigation_topic,
                    updates.notif.toInt()
                    )
                }
                HTUtils.showBadge(
                    this@HomeActivity,
                    findViewById<BottomNavigationView>(R.id.bottomNavigation),
                    R.id.navigation_pulse,
                    updates.pulse.toInt()

                )

                HTUtils.showBadge(
                    this@HomeActivity,
                    findViewById<BottomNavigationView>(R.id.bottomNavigation),
                    R.id.navigation_engagement,
                    updates.probe.toInt()
                )

            }

        }
    }

    /**
     * Names the file after the current time in milliseconds, with .jpg, so each capture gets a new
     * path. Calling it again replaces mPicTempPath.
     */
    fun createImageFile(): File {
        // Create an image file name
        val imageFileName = System.currentTimeMillis().toString()
        val image = File(HTUtils.getProfileImageStoragePath(imageFileName, ".jpg"))
        mPicTempPath = image.absolutePath
        return image
    }

    /**
     * show and hide animate the FAB in and out rather than switching its visibility at once.
     */
    override fun fabVisibility(isVisible: Boolean) {
        if (isVisible) {
            findViewById<FloatingActionButton>(R.id.fab).show()
        } else {
            findViewById<FloatingActionButton>(R.id.fab).hide()
        }
    }

    /**
     * Requests pulse items changed since the stored pulseApiTimestamp. Every response, successful
     * or not, goes through saveFeedData, and a failure passes null, so the stored feeds are still
     * republished.
     */
    fun getFeeds() {
        HTApplication.mApiServiceQuantum.getFeed(
            mUserObject.pulseApiTimestamp,
            mUserObject.clientId, mUserObject.accessToken, HTApplication.mUserAgent, mUserObject.userRefId
            , mUserObject.orgRefId, "android"
        )
            .enqueue(object : Callback<FeedObject> {

                override fun onFailure(call: Call<FeedObject>, t: Throwable) {
                    if (HTUtils.isNetworkAvailable(this@HomeActivity)) {
                        ExceptionLogs.nonFatalLogs(
                            ExceptionLogsObject().apply {
                                reason = "onFailure"
                                API = "api/voice/assign"
                                className = this@HomeActivity.TAG
                                stackTrace = t
                            }
                        )
                    }

                    saveFeedData(null)
                }

                override fun onResponse(call: Call<FeedObject>, response: Response<FeedObject>) {
                    val feedObject = response.body()
                    saveFeedData(feedObject)
                    // Logging is skipped for a successful response whose body is null or whose
                    // status is null or success. Anything else, including an error HTTP code, is
                    // logged.
                    if (response.isSuccessful) {
                        if (feedObject == null) {
                            return
                        }
                        val status = feedObject.status
                        if (status == null || status.equals("success", true)) {
                            return
                        }
                    }

                    ExceptionLogs.nonFatalLogs(
                        ExceptionLogsObject().apply {
                            reason = "response null or status not success"
                            API = "pulse"
                            className = this@HomeActivity.TAG
                            failure_key = "response or status"
                        }
                    )
                }

            })
    }

    /**
     * Every path ends in setThreadViewModel. On a successful response that has threads, the save
     * runs in a background coroutine first, so the view model gets the saved rows.
     */
    fun getThreadsQuantumApi() {
        HTApplication.mApiServiceQuantum.getThreads(
            "android", 0, mUserObject.clientId,
            mUserObject.accessToken, HTApplication.mUserAgent, mUserObject.userRefId, mUserObject.orgRefId, "android"
        ).enqueue(object : Callback<ThreadQuantumObject> {
            override fun onFailure(call: Call<ThreadQuantumObject>, t: Throwable) {
                setThreadViewModel()
                if (HTUtils.isNetworkAvailable(this@HomeActivity)) {
                    ExceptionLogs.nonFatalLogs(
                        ExceptionLogsObject().apply {
                            reason = "onFailure"
                            API = "show/threads"
                            className = this@HomeActivity.TAG
                            failure_key = t.message
                        }
                    )
                }

            }

            override fun onResponse(call: Call<ThreadQuantumObject>, response: Response<ThreadQuantumObject>) {
                val threadObject = response.body()

                if (response.isSuccessful && threadObject != null && (threadObject.status ?: "").equals(
                        "success",
                        true
                    )
                ) {
                    val data = threadObject.data
                    if (data.threads != null && data.threads.size > 0) {
                        val quatumThreads = data.threads
                        GlobalScope.launch {
                            ThreadsData.saveThreadQuantumData(quatumThreads)
                            setThreadViewModel()
                        }
                    } else {
                        setThreadViewModel()
                    }
                } else {
                    setThreadViewModel()

                    ExceptionLogs.nonFatalLogs(
                        ExceptionLogsObject().apply {
                            reason = "status is null or not success"
                            API = "show/threads"
                            className = this@HomeActivity.TAG
                            failure_key = "response or status"
                        }
                    )
                }
            }
        })
    }

    override fun gotoSearch() {
        val searchIntent = Intent(this, SearchActivity::class.java)
        startActivity(searchIntent)

    }

    /**
     * Clears the notification badges first, then forwards notification_refid from the current
     * intent, which may be absent. onNewIntent calls setIntent, so this reads the latest launch.
     */
    override fun gotoNotification() {
        tapBadges(3)
        val notificationIntent = Intent(this, NotificationActivity::class.java)
        notificationIntent.putExtra("notification_refid",intent.getStringExtra("notification_refid"))
        startActivity(notificationIntent)
    }

    /**
     * Undoes showBackground on the main dispatcher. It releases the keep-screen-on flag, hides the
     * download overlay, and restores the bottom bar, the toolbar and the drawer.
     */
    override fun hideBackground() {
        GlobalScope.launch(Dispatchers.Main) {
            this@HomeActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            findViewById<RelativeLayout>(R.id.layoutDownload).visibility = View.GONE
            findViewById<BottomNavigationView>(R.id.bottomNavigation).visibility = View.VISIBLE
            showToolbar()
        }
    }

    override fun hideProgressBar() {
        findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.GONE
    }

    /**
     * Passes every result to each attached fragment, so the camera, gallery and post results are
     * handled by the fragments and not here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles the picture source sheet. Position 0 opens the gallery flow, and position 1 opens
     * the camera flow when the device reports a camera. Other types and positions are ignored.
     */
    override fun onClick(position: Int, type: Int) {
        if (type == CHANGE_PIC) {
            mBottomSheetDialogFragment?.dismiss()
            if (position == 0) {
                getPermissionToUseGallery()
            } else if (position == 1) {
                if (isDeviceSupportCamera()) {
                    getPermissionToUseCamera()
                } else {
                    HTUtils.showToastMessage(this, resources.getString(R.string.no_camera))
                }
            }
        }

    }

    /**
     * Drawer items are matched by their shown title against string resources, ignoring case.
     * Logout does not log out directly: it starts a sync check with the drawer progress and the
     * API flag on. The how-to-use item only closes the drawer.
     */
    override fun onClick(position: Int, menuTitle: String) {
        if (menuTitle.equals(resources.getString(R.string.drawer_logout), true)) {

            syncDb(true, true, true)
        } else if (menuTitle.equals(resources.getString(R.string.drawer_bookmark), true)) {
            val bookmarkIntent = Intent(this, BookmarkActivity::class.java)
            startActivity(bookmarkIntent)
            findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        } else if (menuTitle.equals(resources.getString(R.string.drawer_aboutus), true)) {
            val intent = Intent(this, AboutUsActivity::class.java)
            startActivity(intent)
            findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        } else if (menuTitle.equals(resources.getString(R.string.drawer_feedback), true)) {
            val intent = Intent(this, SupportActivity::class.java)
            startActivity(intent)
            findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        } else if (menuTitle.equals(getString(R.string.drawer_howtouse), true)) {
            findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        }  else if (menuTitle.equals(resources.getString(R.string.drawer_settings), true)) {
            val settingIntent = Intent(this, SettingsActivity::class.java)
            startActivity(settingIntent)
            findViewById<DrawerLayout>(R.id.layoutDrawer).closeDrawers()
        }
    }

    override fun onDbProgress(progress: Double) {
        mProgressViewModel.setProgress(progress)
    }

    /**
     * setIntent makes later reads of intent, such as in gotoNotification, see this launch. The
     * course extras default to an empty id, no offline fetch and a timestamp of -1. Sync and
     * delete reach the course listener only if one is set.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        val courseId = intent?.getStringExtra("course_id") ?: ""
        val downloadOffline = intent?.getBooleanExtra("course_avfetch", false) ?: false
        val timestamp = intent?.getLongExtra("course_diff_timestamp", -1) ?: -1
        val isUpdating = intent?.getBooleanExtra("is_updating", false) ?: false
        val isTerminated = intent?.getBooleanExtra("is_terminated", false) ?: false
        if (isUpdating)
            mOnCourseClickListener?.onSync(courseId, timestamp, downloadOffline)
        if (isTerminated)
            mOnCourseClickListener?.onDelete()

        checkForActionEvent(intent)
    }


    /**
     * Continues the camera or gallery flow only when every requested permission comes back
     * granted. An interrupted request returns an empty array, which fails the size check and shows
     * the permission alert.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSIONS_REQUEST) {
            if (grantResults.size == 3
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {
                openCameraActivity()
            } else {
                HTUtils.showAlertMessage(this, resources.getString(R.string.camera_permission))
            }
        } else if (requestCode == GALLERY_PERMISSIONS_REQUEST) {
            if (grantResults.size == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                openGallery()
            } else {
                HTUtils.showAlertMessage(this, resources.getString(R.string.gallery_permission))
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Refreshes on every return to the foreground: the badges, the feeds since the last timestamp,
     * the surveys and the topics.
     */
    override fun onResume() {
        super.onResume()
        updateBadges()
        getFeeds()
        getProbeApi()
        getTopicsApi()
    }

    /**
     * Removes the topic tab when topics are off and refreshes the learn data through groups or
     * programs. It then runs a sync check and registers this activity for update callbacks until
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        if(!mUserObject.isTopicEnabled)
        {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.removeItem(R.id.navigation_topic)
        }
        if (mUserObject.isAllowCourseGroup) {
            getGroupsApi()
        } else {
            getProgramsApi()
        }
        // Passes false for progress, logout and the API flag, so no progress overlay is shown for
        // this check.
        syncDb(false, false, false)
        setUpdatesListener(this)
    }

    override fun onStop() {
        super.onStop()
        setUpdatesListener(null)
    }

    /**
     * Each branch except profile clears its tab's badge. A branch acts only when the tapped tab
     * differs from the selected one, since selectedItemId still holds the previous tab while the
     * listener runs. Returning true marks the new tab as selected. Reselecting a tab falls through
     * to false and leaves the current fragment in place.
     */
    private val mOnBottomNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {

                R.id.navigation_pulse -> {
                    tapBadges(2)
                    if (findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId != R.id.navigation_pulse) {
                        val fragment = PulseFragment.newInstance()
                        openFragment(fragment)
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                        return@OnNavigationItemSelectedListener true
                    }
                }

                R.id.navigation_learn -> {
                    tapBadges(0)
                    if (findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId != R.id.navigation_learn) {
                        val fragment: Fragment
                        // Learn shows groups or programs according to isAllowCourseGroup, and
                        // refetches the matching data.
                        if (mUserObject.isAllowCourseGroup) {
                            fragment = GroupFragment.newInstance()
                            getGroupsApi()
                        } else {
                            fragment = ProgramFragment.newInstance()
                            getProgramsApi()
                        }
                        openFragment(fragment)
                        fabVisibility(false)
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                        return@OnNavigationItemSelectedListener true
                    }
                }
                R.id.navigation_topic -> {
                    tapBadges(4)
                    if (findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId != R.id.navigation_topic) {
                        val fragment = TopicsFragment.newInstance()
                        getTopicsApi()
                        openFragment(fragment)

                        fabVisibility(false)
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                        return@OnNavigationItemSelectedListener true
                    }
                }
                R.id.navigation_profile -> {

                    if (findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId != R.id.navigation_profile) {

                        // The profile is refetched each time the profile tab is entered from
                        // another tab.
                        getProfileApi()
                        val fragment = ProfileFragment.newInstance()
                        openFragment(fragment)
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                        fabVisibility(false)
                        return@OnNavigationItemSelectedListener true
                    }
                }

                R.id.navigation_engagement -> {

                    tapBadges(1)
                    if (findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId != R.id.navigation_engagement) {
                        getProbeApi()
                        val fragment = EngagementFragment.newInstance()
                        openFragment(fragment)
                        fabVisibility(false)
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                        return@OnNavigationItemSelectedListener true
                    }

                }
            }
            return@OnNavigationItemSelectedListener false
        }

    /**
     * Keeps the reference so that onClick can dismiss the sheet after a choice.
     */
    fun openBottomSheet() {
        mBottomSheetDialogFragment = ProfilePicBottomSheetFragment()
        mBottomSheetDialogFragment?.show(supportFragmentManager, mBottomSheetDialogFragment?.tag)
    }

    override fun openDrawer() {
        findViewById<DrawerLayout>(R.id.layoutDrawer).openDrawer(GravityCompat.START)
    }

    override fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>) {
        mProgressViewModel.setAssetsList(assetsList)
    }

    /**
     * Passing null stops course events from onNewIntent from reaching any listener.
     */
    fun setOnCourseClickListener(onCourseClickListener: OnCourseClickListener?) {
        mOnCourseClickListener = onCourseClickListener
    }

    /**
     * Download overlay, run on the main dispatcher: keeps the screen on, shows the download
     * layout, hides the bottom bar and the toolbar, and locks the drawer closed. hideBackground
     * reverses each step.
     */
    override fun showBackground() {

        GlobalScope.launch(Dispatchers.Main) {
            this@HomeActivity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            findViewById<RelativeLayout>(R.id.layoutDownload).visibility = View.VISIBLE
            findViewById<BottomNavigationView>(R.id.bottomNavigation).visibility = View.GONE
            hideToolbar()
        }
    }

    override fun showProgressBar() {
        findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.VISIBLE
    }

    /**
     * On success, marks the user as synced, persists and republishes it, and removes the progress
     * and drawer lock set by syncApi; it then logs out if the sync was started for logout. On
     * failure, it only unlocks and hides the progress, and shows server down if a network is
     * present or the connection error otherwise.
     */
    override fun syncApiResponse(isSuccess: Boolean, isLogout: Boolean) {
        if (isSuccess) {
            mDataSyncViewModel.setDataSync(true)
            mUserObject.isUserSync = true
            UserObjectSerializer.serializeObject(this, mUserObject)
            mUserObjectViewModel.setUserObject(mUserObject)
            findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.GONE
            if (isLogout) {
                logout()

            }
        } else {

            findViewById<DrawerLayout>(R.id.layoutDrawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.GONE
            if (HTUtils.isNetworkAvailable(this)) {
                HTUtils.showAlertMessage(
                    this,
                    resources.getString(R.string.err_server_down)
                )
            } else {
                HTUtils.showAlertMessage(
                    this,
                    resources.getString(R.string.err_internet_connection)
                )
            }

        }
    }

    /**
     * Hides the drawer progress shown by a logout-triggered syncDb and publishes whether the data
     * is synced. For logout, synced data gets the plain confirmation, and unsynced data gets
     * syncDataAlert with the lists to upload. In all other cases only the view model changes.
     */
    override fun syncCheck(
        isSync: Boolean,
        isLogout: Boolean,
        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>
    ) {
        findViewById<RelativeLayout>(R.id.layoutDrawerProgressbar).visibility = View.GONE
        if (isSync) {
            mDataSyncViewModel.setDataSync(true)
            if (isLogout) {
                logoutAlert()
            }
        } else {
            mDataSyncViewModel.setDataSync(false)
            if (isLogout) {
                syncDataAlert(
                    syncAllNewObject, articleQuizFGBGTimestampList, articleQuizRefIdList, bookmarkRefIdList, evaluationRefIdList,
                    moduleRefIdList, messageRefIdList, senderRefIdList, employeeRatingTableList, pollRefIdList, ansTableList,
                    programFeedbackRefIdList, isLogout
                )
            }

        }
    }

    /**
     * Shows the drawer progress for logout or the main progress otherwise, then runs SyncDb.sync
     * with this activity as listener. Both progress layouts have empty click listeners, so taps do
     * not reach the views below.
     */
    override fun syncDb(isProgressVisible: Boolean, isLogout: Boolean, isCallApi: Boolean) {
        if (isProgressVisible) {
            if (isLogout) {
                findViewById<RelativeLayout>(R.id.layoutDrawerProgressbar).visibility =
                    View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.layoutProgressbar).visibility = View.VISIBLE
            }
        }
        SyncDb().sync(isCallApi, isLogout, this)
    }

    /**
     * Update callback: refreshes the badges from the stored counters.
     */
    override fun updates() {
        updateBadges()
    }

}
