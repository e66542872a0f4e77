/*
 * Shows the signed-in user's profile screen (name, organisation, email, badge, picture and three
 * grids for badges, feedback skills and profile stats) and lets the user replace the picture by
 * picking or shooting a photo, cropping it square and uploading it. The working copy of the user
 * is the lateinit mUserObject, loaded in onCreate from UserObjectSerializer and replaced whenever
 * the activity-scoped UserObjectViewModel emits. A server profile goes through saveProfileData,
 * then certificateData, then setProfileData, then setBadgeData, each merging into mUserObject or
 * local tables before the UI is refreshed. Database and merge work runs in GlobalScope coroutines,
 * while view updates, serialization and view-model pushes are reposted to Dispatchers.Main. Every
 * step that changes mUserObject both persists it and republishes it through the view model, so
 * other observers see the same state.
 */
package com.zalrotra.app.fragments.home

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.adapters.BadgeProfileAdapter
import com.zalrotra.app.adapters.FeedbackProfileAdapter
import com.zalrotra.app.adapters.ProfileItemAdapter
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DSPUserTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.listeners.OnProgressBarViewListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProfileObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.objects.ProfileRequest
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.ProgressRequestBody
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.AvatarPlaceholder
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * mUserObject is assigned only in onCreate when an activity is attached, and again from the
 * view-model observer, so every view method here depends on onCreate having run with a host;
 * reading it earlier throws UninitializedPropertyAccessException.
 */
class ProfileFragment : Fragment() {

    internal val TAG = ProfileFragment::class.simpleName
    /**
     * Permission request codes are matched only in onRequestPermissionsResult, a separate channel
     * from the activity-result codes below, so sharing the value 1 with PICK_GALLERY does not mix
     * the two flows.
     */
    private val CAMERA_PERMISSIONS_REQUEST = 1
    private val GALLERY_PERMISSIONS_REQUEST = 2
    /**
     * The three adapters are created on the first fill of their grid and reused afterwards; later
     * fills only push new values and call notifyDataSetChanged.
     */
    private var mProfileAdapter: ProfileItemAdapter? = null
    private var mBadgesAdapter: BadgeProfileAdapter? = null
    private var mFeedbackAdapter: FeedbackProfileAdapter? = null
    /**
     * Rebuilt on every setProfileImage call and reused by setDefaultProfile, so the fallback
     * avatar always reflects the current user name.
     */
    private var mAvatarPlaceholder: AvatarPlaceholder? = null

    internal lateinit var mUserObject: UserObject
    /**
     * Obtained with the activity as ViewModelStoreOwner, so every fragment of the same activity
     * shares one instance and sees the same user object.
     */
    internal var mUserObjectViewModel: UserObjectViewModel? = null
    /**
     * When a result arrives with this code, onActivityResult reads the "check_new_feedback"
     * preference and shows the feedback dialog only if it is true.
     */
    internal val FEEDBACK_VIEW_REQUEST = 3
    private val CHANGE_PIC = 1
    /**
     * Activity-result codes for the gallery pick and camera capture; the crop step is matched by
     * CropImage's own request code instead.
     */
    private val PICK_GALLERY = 1
    private val PICK_CAMERA = 2
    /**
     * Set on a background coroutine in setBadgeData to the first drive row stored for the current
     * user.
     */
    internal var mDrive: DSPUserTable? = null

    companion object {
        /**
         * Takes no arguments; all state comes from the serializer and the shared view model once
         * attached.
         */
        @JvmStatic
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Drives the picture flow in three stages: a gallery or camera result is turned into a content
     * URI and sent to the square cropper, and the crop result is copied to the temp path and
     * uploaded. Every branch is skipped unless the result is RESULT_OK with a non-null Intent, and
     * nothing happens while detached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity = activity
        if (activity != null) {
            var photoFile: File? = null
            if (resultCode == Activity.RESULT_OK && data != null) {
                when (requestCode) {
                    PICK_GALLERY -> {
                        // The gallery returns a content URI; its MediaStore DATA column is queried
                        // to get a file-system path, reading only the first row.
                        val uri = data.data
                        if (uri != null) {
                            val filePath = arrayOf(MediaStore.Images.Media.DATA)
                            val cursor = activity.contentResolver.query(uri, filePath,
                                    null, null, null)
                            if (cursor != null) {
                                cursor.moveToFirst()
                                val columnIndex = cursor.getColumnIndex(filePath[0])
                                val picturePath = cursor.getString(columnIndex)
                                cursor.close()
                                // The copy needs HomeActivity.createImageFile, so a picture picked
                                // while hosted by another activity is ignored.
                                if (picturePath != null && activity is HomeActivity) {
                                    val item = File(picturePath)
                                    val tempPhoto = activity.createImageFile()
                                    // Overwrites (true) the fresh app-owned file with the picked
                                    // image, so the cropper works on a copy and the original in
                                    // the gallery is never touched.
                                    item.copyTo(tempPhoto, true)
                                    photoFile = tempPhoto
                                    // The cropper cannot open a raw file path from this app, so
                                    // the file is exposed through the FileProvider; this authority
                                    // must match the provider declared in the manifest.
                                    val mUri = FileProvider.getUriForFile(activity,
                                            "com.zalrotra.gfi.provider",
                                            photoFile)
                                    // The cropper is started from the activity, not the fragment,
                                    // so its result goes to the activity's onActivityResult and
                                    // reaches the crop branch here only if HomeActivity passes it
                                    // on.
                                    CropImage.activity(mUri)
                                            .setAspectRatio(1, 1)
                                            .start(activity)
                                }
                            }
                        }
                    }
                    PICK_CAMERA -> {
                        if (activity is HomeActivity) {
                            // Relies on HomeActivity.mPicTempPath naming the file the camera wrote
                            // into, which openCameraActivity supplied as EXTRA_OUTPUT.
                            val tempPhoto = File(activity.mPicTempPath)
                            val mUri = FileProvider.getUriForFile(activity,
                                    "com.zalrotra.gfi.provider",
                                    tempPhoto)
                            CropImage.activity(mUri)
                                    .setAspectRatio(1, 1)
                                    .start(activity)
                        }
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                        // The cropped image is copied over the file at mPicTempPath, so the upload
                        // always reads from that one temp location; with a null path nothing is
                        // uploaded.
                        val result = CropImage.getActivityResult(data)
                        val item = File(result.uri.path)

                        if (activity is HomeActivity) {
                            val path: String? = activity.mPicTempPath

                            if (path != null) {
                                val tempPhoto = File(path)
                                item.copyTo(tempPhoto, true)
                                photoFile = tempPhoto

                                uploadProfileImageApi(photoFile)
                            }
                        }
                    }
                    FEEDBACK_VIEW_REQUEST -> {
                        // Only this branch needs no HomeActivity; it depends solely on the
                        // preference flag.
                        val prefs = Prefs.with(activity)
                        val flag = prefs.getBoolean("check_new_feedback", false)
                        if (flag) {
                            showFeedbackDialog()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must be fetched before onViewCreated, which registers the observer on it;
        // with no activity it stays null and the observer is never set.
        activity?.let {
            mUserObjectViewModel = ViewModelProvider(it).get(UserObjectViewModel::class.java)
        }

        activity?.let { activity ->
            mUserObject = UserObjectSerializer.getSerializedObject(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * grantResults follows the order of the requested permissions array: three entries for the
     * camera request and two for the gallery. Any denial, or an empty array from a cancelled
     * dialog, falls into the alert branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            CAMERA_PERMISSIONS_REQUEST -> {
                if (grantResults.size == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCameraActivity()
                } else {
                    activity?.let { activity ->
                        HTUtils.showAlertMessage(activity, resources.getString(R.string.camera_permission))
                    }
                }
                // Returning here keeps handled codes away from the superclass; other codes still
                // reach super.
                return
            }
            GALLERY_PERMISSIONS_REQUEST -> {
                if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery()
                } else {
                    activity?.let { activity ->
                        HTUtils.showAlertMessage(activity, resources.getString(R.string.gallery_permission))
                    }
                }
                return
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop after onDestroyView. Each emission replaces
        // mUserObject, but the picture is reloaded only when HTApplication.mUserImageChanged is
        // set, so ordinary updates such as a count change do not refetch the image.
        mUserObjectViewModel?.getUserObject()?.observe(viewLifecycleOwner, Observer { userObject ->
            userObject?.let { mUserObject = it }
            if (HTApplication.mUserImageChanged) {
                GlobalScope.launch(Dispatchers.Main) { setProfileImage() }
            }
        })
        // Order matters: theme colours are applied before setProfileData fills the texts, and
        // setProfileImage runs last, after the texts and grids are scheduled.
        clickViews()
        setColorTheme()
        setProfileData()
        setProfileImage()
    }


    private fun clickViews() {

        // Edit is delegated to HomeActivity's bottom sheet; under any other host the tap does
        // nothing.
        ivEditProfile.setOnClickListener {
            activity?.let {
                if (it is HomeActivity) {
                    it.openBottomSheet()
                }
            }
        }

    }

    /**
     * Each colour is parsed in its own try so a bad item colour cannot stop the header colour.
     * Color.parseColor accepts forms like "#1E88E5" or "#AA1E88E5" and throws
     * IllegalArgumentException for unknown strings; the failure is logged as non-fatal and the
     * views keep their layout colours. A null theme or null colour changes nothing.
     */
    private fun setColorTheme() {
        val theme = mUserObject.theme

        if (theme != null) {
            try {
                theme.navBarColor?.let {
                    val finalNavBarColor = Color.parseColor(it)
                    header?.setBackgroundColor(finalNavBarColor)
                }
            } catch (e: Exception) {
                val eLogs = ExceptionLogsObject()
                eLogs.failure_key = "navbar color"
                eLogs.reason = "navbar color is not correct color value"
                eLogs.stackTrace = e
                eLogs.className = TAG
                ExceptionLogs.nonFatalLogs(eLogs)
            }

            try {
                // One item colour is applied to all three header texts so they stay readable on
                // the nav-bar background set above.
                theme.navBarItemColor?.let {
                    val navBarItemColor = Color.parseColor(it)
                    tvName?.setTextColor(navBarItemColor)
                    tvEmail?.setTextColor(navBarItemColor)
                    tvOrgName?.setTextColor(navBarItemColor)
                }
            } catch (e: Exception) {
                val eLogs = ExceptionLogsObject()
                eLogs.failure_key = "navbar item color"
                eLogs.reason = "navbar item color is not correct color value"
                eLogs.stackTrace = e
                eLogs.className = TAG
                ExceptionLogs.nonFatalLogs(eLogs)
            }
        }
    }

    private fun setDefaultProfile(activity: Activity) {
        // Glide refuses to start loads for a destroyed activity, so loads are skipped once the
        // activity is finishing.
        if (!activity.isFinishing) {
            Glide.with(activity)
                    .load(mAvatarPlaceholder)
                    .apply(RequestOptions()
                            .dontAnimate()
                            .centerCrop())
                    .into(ivProfile)
        }
    }

    /**
     * The view work runs in a Main coroutine and rechecks isAdded there, because the caller may be
     * a background coroutine and the fragment may be detached by the time the block runs.
     */
    private fun setProfileData() {
        GlobalScope.launch(Dispatchers.Main) {
            if (isAdded) {
                tvName.text = mUserObject.userName
                // orgName, filled from the server profile in saveProfileData, takes priority; the
                // org field is the fallback.
                tvOrgName.text = (mUserObject.orgName ?: mUserObject.org)
                // Email is hidden completely when null or empty rather than shown as a blank line.
                if (!mUserObject.email.isNullOrEmpty()) {
                    tvEmail.visibility = View.VISIBLE
                    tvEmail.text = mUserObject.email
                } else {
                    tvEmail.visibility = View.GONE
                }

                activity?.let { activity ->
                    if (mUserObject.userBadgeName.isNullOrEmpty()) {
                        if (!activity.isFinishing) {
                            Glide.with(activity)
                                    .load(R.drawable.ic_no_badge)
                                    .apply(RequestOptions()
                                            .dontAnimate())
                                    .into(ivBadge)
                        }

                        tvBadgeName.setTextColor(ContextCompat.getColor(activity, R.color.colorCongratulations))
                        tvBadgeName.text = activity.resources.getString(R.string.no_badge)
                    } else {
                        if (!activity.isFinishing) {
                            Glide.with(activity)
                                    .load(R.drawable.ic_badge)
                                    .apply(RequestOptions()
                                            .dontAnimate())
                                    .into(ivBadge)
                        }
                        tvBadgeName.setTextColor(ContextCompat.getColor(activity, R.color.colorBtnTap))
                        tvBadgeName.text = mUserObject.userBadgeName
                    }
                }
            }
        }


        // setBadgeData runs on the caller's thread right away, not inside the Main block above, so
        // the grids may be scheduled before the texts are set.
        if (isAdded) {
            setBadgeData()
        }
    }

    /**
     * Picks the picture source in order: no URL or a URL the validator rejects gives the
     * placeholder; an already downloaded local file is shown next; otherwise the image is loaded
     * from the network and a download is queued so later calls find the local file.
     */
    internal fun setProfileImage() {
        activity?.let { activity ->
            val name = mUserObject.userName
            // Built before any branch so each Glide request and setDefaultProfile share the same
            // placeholder.
            mAvatarPlaceholder = AvatarPlaceholder(name, 50, true)
            if (!mUserObject.profilePic.isNullOrEmpty()) {
                if (HTApplication.getInstance().mImageUrlValidator.validate(mUserObject.profilePic)) {
                    val imageExtension = HTUtils.getImageExtension(mUserObject.profilePic)
                    // The local copy is keyed by userRefId and the URL's extension, so a new
                    // picture with another extension lands in a different file.
                    val imagePath = HTUtils.getProfileImageStoragePath(mUserObject.userRefId, imageExtension)
                    val imageFile = File(imagePath)
                    if (imageFile.exists()) {
                        if (!activity.isFinishing) {
                            // Disk and memory caching are both off for the local file, so a file
                            // replaced at the same path is read fresh instead of from a stale
                            // cache.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(imageFile)
                                    .apply(RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .placeholder(mAvatarPlaceholder)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .centerCrop())
                                    .into(ProfileImageTargetOne(activity, ivProfile, this))

                        }
                    } else {
                        if (!activity.isFinishing) {
                            // The network load keeps only the decoded resource in Glide's disk
                            // cache and still skips the memory cache, so a new picture is not
                            // hidden by an old bitmap.
                            val glideUrl = HTUtils.getGlideUrl(mUserObject.profilePic, mUserObject)
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(glideUrl)
                                    .apply(RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .placeholder(mAvatarPlaceholder)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .centerCrop())
                                    .into(ProfileImageTargetTwo(activity, ivProfile, this))
                        }

                        if (HTApplication.getInstance().mImageUrlValidator.validate(mUserObject.profilePic)) {
                            // One download row per user is kept under the type "profile_image": an
                            // existing row is reused and reset to not-downloaded with the current
                            // URL and extension before being saved and handed to DownloadService.
                            var donwloadObject = DownloadObjectTable.getDownloadObject(mUserObject.userRefId, "profile_image")
                            if (donwloadObject == null) {
                                donwloadObject = DownloadObjectTable()
                            }
                            donwloadObject.name = mUserObject.userRefId
                            donwloadObject.objectType = "profile_image"
                            donwloadObject.url = mUserObject.profilePic
                            donwloadObject.isDownloaded = false
                            donwloadObject.extension = imageExtension
                            donwloadObject.save()
                            DownloadService.getInstance().download(donwloadObject, false, mUserObject, null)
                        }
                    }
                } else {
                    setDefaultProfile(activity)
                }
            } else {
                setDefaultProfile(activity)
            }
        }
    }

    private fun getProfileApi() {
        // Without a network connection the request is simply not sent and the screen keeps its
        // cached data.
        activity?.let { activity ->
            if (HTUtils.isNetworkAvailable(activity)) {
                val reqPayload = ProfileRequest()
                // The request body is an empty ProfileRequest serialised to JSON; user and
                // organisation identity travel as separate call arguments.
                val requestJson = Gson().toJson(reqPayload)
                HTApplication.mApiServiceQuantum.getProfileMe(mUserObject.userRefId,
                        requestJson,
                        mUserObject.clientId,
                        mUserObject.accessToken,
                        HTApplication.mUserAgent,
                        mUserObject.userRefId,
                        mUserObject.orgRefId,
                        "android").enqueue(ProfileApiCallback(activity, this))
            }
        }
    }


    /**
     * If any of the three permissions is missing, all three are requested together, which is why
     * the result handler expects exactly three grants. Fragment.requestPermissions sends the
     * answer to this fragment's onRequestPermissionsResult.
     */
    @TargetApi(23)
    private fun getPermissionToUseCamera() {
        activity?.let { activity ->
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCameraActivity()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_PERMISSIONS_REQUEST)
            }
        }
    }

    /**
     * Same scheme as the camera: both storage permissions are requested together and checked as a
     * pair in onRequestPermissionsResult.
     */
    @TargetApi(23)
    private fun getPermissionToUseGallery() {
        activity?.let { activity ->
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), GALLERY_PERMISSIONS_REQUEST)
            }
        }
    }


    /**
     * Asks the package manager, through the application context, whether the device reports a
     * camera feature.
     */
    private fun isDeviceSupportCamera(): Boolean {
        val appContext = HTApplication.getAppContext()
        val supportCamera = if (appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            true
        } else {
            false
        }
        return supportCamera
    }

    /**
     * An empty file from HomeActivity.createImageFile is passed as EXTRA_OUTPUT so the camera
     * writes the full-size photo into it; the result comes back under PICK_CAMERA. Any exception,
     * such as no app handling the capture intent, shows a toast instead.
     */
    private fun openCameraActivity() {
        activity?.let { activity ->
            try {
                if (activity is HomeActivity) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val imagePath = activity.createImageFile()
                    val tempURI = FileProvider.getUriForFile(activity, "com.zalrotra.gfi.provider", imagePath)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempURI)
                    startActivityForResult(intent, PICK_CAMERA)
                }
            } catch (e: Exception) {
                HTUtils.showToastMessage(activity, activity.resources.getString(R.string.no_app_camera))
            }
        }
    }

    private fun openGallery() {
        activity?.let { activity ->
            try {
                // ACTION_PICK on the external image collection returns a content URI, which
                // onActivityResult resolves to a file path.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, PICK_GALLERY)
            } catch (e: Exception) {
                HTUtils.showToastMessage(activity, activity.resources.getString(R.string.no_app_gallery))
            }
        }
    }

    /**
     * Runs on a GlobalScope background dispatcher and merges a server profile into local tables
     * and mUserObject. Only engagements with a non-empty refid and what equal to "drive" (any
     * case) are stored; each is found or created by refid and type, then its fields are
     * overwritten, with nulls becoming 0, 0f, 0L or "".
     */
    internal fun saveProfileData(profileObjectMe: ProfileObjectMe) {
        GlobalScope.launch {
            if (profileObjectMe.data?.engagement?.isNotEmpty() == true) {
                profileObjectMe.data?.engagement?.forEach { engagement ->
                    if (engagement?.refid?.isNotEmpty() == true && engagement.what.equals("drive", ignoreCase = true)) {
                        var drive = DSPUserTable.getDrive(engagement?.refid, engagement?.what)
                        // A new drive row uses its own refid as drive_refid, which is how skills
                        // are linked to it below.
                        if (drive == null) {
                            drive = DSPUserTable()
                            drive.refid = engagement?.refid?.trim()
                            drive.type_name = engagement?.what?.trim()
                            drive.drive_refid = engagement?.refid?.trim()
                        }

                        drive.choice = engagement?.choice ?: 0f
                        drive.freq_no = engagement?.frequency ?: 0
                        drive.title = engagement?.title ?: ""
                        drive.organization = engagement?.organization ?: ""
                        drive.timestamp = engagement?.timestamp ?: 0L
                        drive.to_user_refid = mUserObject.userRefId
                        drive.save()

                        // Skills are looked up by skill refid, parent drive refid and frequency,
                        // so the same skill in another frequency gets its own row; entries whose
                        // what is not "skill" are skipped.
                        if (engagement.skills?.isNotEmpty() == true) {
                            engagement.skills?.forEach { skill ->
                                if (skill?.refid?.isNotEmpty() == true && skill.what.isNullOrEmpty() == false && skill.what.equals("skill", ignoreCase = true)) {
                                    var dspSkill = DSPUserTable.getSkill(skill.refid, engagement.refid, skill.frequency)
                                    if (dspSkill == null) {
                                        dspSkill = DSPUserTable()
                                        dspSkill.refid = skill.refid
                                        dspSkill.type_name = skill.what
                                    }

                                    dspSkill.drive_refid = engagement.refid
                                    dspSkill.choice = skill.choice
                                    dspSkill.freq_no = skill.frequency
                                    dspSkill.title = skill.title ?: ""
                                    dspSkill.organization = skill.organization ?: ""
                                    dspSkill.timestamp = skill.timestamp
                                    dspSkill.to_user_refid = mUserObject.userRefId
                                    dspSkill.save()
                                }
                            }
                        }
                    }
                }
            }

            if (profileObjectMe.data?.org != null) {
                mUserObject.orgName = profileObjectMe.data?.org?.name
            }

            // When the user block exists, email and phone are replaced even with null, while
            // orgName above changes only when an org block exists.
            if (profileObjectMe.data?.user != null) {

                mUserObject.email = profileObjectMe.data?.user?.email?.trim()

                // A change is detected by comparing the old and new URLs ignoring case; the global
                // flag lets the view-model observer reload the picture too, and a reload is also
                // scheduled here on Main.
                if (mUserObject.profilePic == null || mUserObject.profilePic.equals(profileObjectMe.data?.user?.profile_pic?.trim(), ignoreCase = true) == false) {
                    HTApplication.mUserImageChanged = true
                    GlobalScope.launch(Dispatchers.Main) { setProfileImage() }
                }
                mUserObject.profilePic = profileObjectMe.data?.user?.profile_pic?.trim()

                mUserObject.phone = profileObjectMe.data?.user?.phone?.trim()
            }

            if (profileObjectMe.data?.activity != null) {
                // Counts are kept as strings: certificates_count as sent, courses as the size of
                // programs_assigned, each "0" when absent.
                mUserObject.num_certificates = profileObjectMe.data?.activity?.certificates_count?.toString() ?: "0"
                mUserObject.num_courses = profileObjectMe.data?.activity?.programs_assigned?.size?.toString() ?: "0"

                // Views only move up: a stored 120 with a server value of 100 stays 120, while 150
                // replaces it.
                val views = profileObjectMe.data?.activity?.views ?: 0L
                if (views > mUserObject.userViews) {
                    mUserObject.userViews = views
                }

                val rank = profileObjectMe.data?.activity?.rank ?: 0
                if (mUserObject.myRank > rank) {
                    mUserObject.myRank = rank
                }
            }

            // Serialization and the view-model push happen on Main; certificateData starts right
            // after without waiting for them.
            GlobalScope.launch(Dispatchers.Main) {
                activity?.let { mActivity ->
                    UserObjectSerializer.serializeObject(mActivity, mUserObject)
                    mUserObjectViewModel?.setUserObject(mUserObject)
                }
            }

            certificateData()
        }

    }

    /**
     * Makes num_certificates the larger of the stored count and the number of local certificate
     * rows: stored "5" with 3 rows stays "5", stored "2" with 3 rows becomes "3", and empty
     * becomes "3". A non-numeric value such as "abc" makes toInt throw and falls back to the row
     * count.
     */
    internal fun certificateData() {
        GlobalScope.launch {
            val certificates = CertificateGrantTable.getAllCertificates()

            try {
                if (mUserObject.num_certificates.isNullOrEmpty()) {
                    mUserObject.num_certificates = certificates.size.toString()
                } else {
                    val num = mUserObject.num_certificates?.toInt() ?: 0
                    if (num <= certificates.size) {
                        mUserObject.num_certificates = certificates.size.toString()
                    }
                }
            } catch (e: Exception) {
                mUserObject.num_certificates = certificates.size.toString()
            }

            // Persists and publishes the updated count before setProfileData refreshes the screen.
            GlobalScope.launch(Dispatchers.Main) {
                activity?.let { activity ->
                    UserObjectSerializer.serializeObject(activity, mUserObject)
                    mUserObjectViewModel?.setUserObject(mUserObject)
                }
            }

            // Called from the background coroutine; setProfileData moves its own view work to Main
            // and in turn starts setBadgeData.
            setProfileData()
        }
    }

    private fun setBadgeData() {
        GlobalScope.launch {
            // A user missing from the leaderboard table counts as rank 0.
            val lbUser = LeaderboardTable.getUser(mUserObject.userRefId)
            val rank = lbUser?.rank ?: 0
            if (rank > mUserObject.myRank) {
                mUserObject.myRank = rank
            }

            GlobalScope.launch(Dispatchers.Main) {
                activity?.let { activity ->
                    UserObjectSerializer.serializeObject(activity, mUserObject)
                    mUserObjectViewModel?.setUserObject(mUserObject)
                }
            }

            // The first drive row for the user becomes mDrive and selects the feedback skills by
            // its refid and frequency; with no drive the list stays null and the feedback grid is
            // hidden.
            var dspUserList: List<DSPUserTable>? = null
            val dspUserTables = DSPUserTable.getDrive(mUserObject.userRefId)
            if (dspUserTables?.isNotEmpty() == true) {
                mDrive = dspUserTables[0]
                dspUserList = DSPUserTable.getSkillList(mUserObject.userRefId, dspUserTables[0].refid, dspUserTables[0].freq_no)
            }


            // The grids touch views, so they are built on Main and only while the fragment is
            // still added.
            GlobalScope.launch(Dispatchers.Main) {
                if (isAdded) {
                    setBadgesRecyclerView()
                    setFeedbackRecyclerView(dspUserList)
                    setProfileRecyclerView()
                }
            }
        }
    }

    /**
     * Three-column badge grid; the adapter gets mUserObject once at creation and later fills only
     * refresh it.
     */
    private fun setBadgesRecyclerView() {
        if (mBadgesAdapter == null) {
            activity?.let { activity ->
                val layoutManager = GridLayoutManager(activity, 3)
                badgesRecyclerView.setHasFixedSize(true)
                badgesRecyclerView.layoutManager = layoutManager
                mBadgesAdapter = BadgeProfileAdapter(activity, mUserObject)
                badgesRecyclerView.adapter = mBadgesAdapter
            }
        } else {
            mBadgesAdapter?.notifyDataSetChanged()
        }
        badgesRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Three-column feedback grid with a custom span lookup; the click listener is built with the
     * list from the first fill, and later lists go to the adapter through addSkills. An empty or
     * null list hides the grid.
     */
    private fun setFeedbackRecyclerView(mFeedbackList: List<DSPUserTable>?) {
        activity?.let { activity ->
            if (mFeedbackList?.isNotEmpty() == true) {
                if (mFeedbackAdapter == null) {
                    val layoutManager = GridLayoutManager(activity, 3)
                    layoutManager.spanSizeLookup = FeedbackSpanSizeLookup()
                    val listener = FeedbackClickListener(activity, this@ProfileFragment, mFeedbackList)
                    mFeedbackAdapter = FeedbackProfileAdapter(activity, mFeedbackList, listener)
                    feedbackRecyclerView.setHasFixedSize(true)
                    feedbackRecyclerView.layoutManager = layoutManager
                    feedbackRecyclerView.adapter = mFeedbackAdapter
                } else {
                    mFeedbackAdapter?.addSkills(mFeedbackList)
                    mFeedbackAdapter?.notifyDataSetChanged()
                }
                feedbackRecyclerView.visibility = View.VISIBLE
            } else {
                feedbackRecyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Two-column stats grid: pages viewed is mUserObject.userViews formatted by
     * HTUtils.formatToString and programs assigned is num_courses; both are pushed again on each
     * refill before notifyDataSetChanged.
     */
    private fun setProfileRecyclerView() {
        activity?.let { activity ->
            if (mProfileAdapter == null) {
                val layoutManager = GridLayoutManager(activity, 2)
                profileRecyclerView.setHasFixedSize(true)
                profileRecyclerView.layoutManager = layoutManager
                mProfileAdapter = ProfileItemAdapter(activity)
                mProfileAdapter?.pagesViewed = HTUtils.formatToString(mUserObject.userViews)
                mProfileAdapter?.programAssigned = mUserObject.num_courses
                profileRecyclerView.adapter = mProfileAdapter
            } else {
                mProfileAdapter?.pagesViewed = HTUtils.formatToString(mUserObject.userViews)
                mProfileAdapter?.programAssigned = mUserObject.num_courses
                mProfileAdapter?.notifyDataSetChanged()
            }

            // The grid is shown only when the adapter reports at least one item.
            var visible = if (mProfileAdapter?.itemCount ?: 0 > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            profileRecyclerView?.visibility = visible
        }
    }

    private fun showFeedbackDialog() {
        activity?.let { activity ->
            if (!activity.isFinishing) {
                // The dialog cannot be cancelled by back press or an outside touch, so only its
                // three controls, each given the dialog, can close or act on it.
                val dialog = Dialog(activity, R.style.DialogTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.feedback_profile_alert)
                val tvCheckAgain = dialog.findViewById(R.id.tvCheckAgain) as TextView
                val btnYes = dialog.findViewById(R.id.btnYes) as Button
                val btnNo = dialog.findViewById(R.id.btnNo) as Button
                tvCheckAgain.setOnClickListener(FeedbackDialogClickListener(dialog, activity, this))
                btnYes.setOnClickListener(FeedbackDismissListenerOne(activity, dialog))
                btnNo.setOnClickListener(FeedbackDismissListenerTwo(activity, dialog))
                dialog.show()
            }
        }
    }

    /**
     * Shows a progress bar when the host implements OnProgressBarViewListener, then posts a
     * multipart upload: the file part "file" uses ProgressRequestBody for progress callbacks, and
     * plain-text parts carry the file name, its byte length as a decimal string, its MIME type,
     * the bucket "user" and the thumbnail flag "true".
     */
    private fun uploadProfileImageApi(imageFile: File) {
        activity?.let { activity ->
            if (activity is OnProgressBarViewListener) {
                activity.showProgressBar()
            }

            val requestBody = ProgressRequestBody(activity, imageFile, ProfileImageUploadCallbacks())
            val mimeType = HTUtils.getMimeType(imageFile.path)
            val name = RequestBody.create(MediaType.parse("text/plain"), imageFile.name)
            val contentLength = RequestBody.create(MediaType.parse("text/plain"), imageFile.length().toString())
            val mimeTypeImage = RequestBody.create(MediaType.parse("text/plain"), mimeType)
            val bucketName = RequestBody.create(MediaType.parse("text/plain"), "user")
            val isThumbnail = RequestBody.create(MediaType.parse("text/plain"), true.toString())
            val picture = MultipartBody.Part.createFormData("file", imageFile.name, requestBody)

            HTApplication.mApiServiceRetina.uploadFileQuantum(picture, name, contentLength, mimeTypeImage, bucketName, isThumbnail,
                    mUserObject.clientId,
                    mUserObject.accessToken,
                    HTApplication.mUserAgent,
                    mUserObject.userRefId,
                    mUserObject.orgRefId,
                    "android").enqueue(UploadProfileImageCallback(activity, this, imageFile))
        }
    }

    /**
     * Sends a Basic profile object with only profile_pic set to the given URL; the callback
     * receives that URL and the fragment.
     */
    fun updateProfileImageApi(imageUrl: String) {
        activity?.let { activity ->
            val mBasic = ProfileObject.Data.Basic()
            mBasic.profile_pic = imageUrl

            HTApplication.mApiServiceQuantum
                    .updateProfileImage(mBasic,
                            mUserObject.clientId,
                            mUserObject.accessToken,
                            HTApplication.mUserAgent,
                            mUserObject.userRefId,
                            mUserObject.orgRefId,
                            "android").enqueue(ProfileImageUpdateCallback(activity, this@ProfileFragment, imageUrl))
        }
    }
}
