/*
 * Shows one team member's profile within a rating drive: their name, a circular avatar, a rate
 * button, and per-skill scores from their latest rating. onCreate copies the intent extras into
 * fields, then wires clicks, applies theme colors and loads the avatar. onResume runs a background
 * task that finds the rating for the current round, or else the last one, and fills the score
 * list. The rate button opens the rating screen for a result. When that screen returns OK, a
 * second task checks whether every employee of the drive has been rated this round and, if so,
 * shows a bottom sheet.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.adapters.TeamProfileScoreAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.fragments.RatingBottomSheetFragment
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.AvatarPlaceholder
import kotlinx.android.synthetic.main.activity_team_profile.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class TeamProfileActivity : BaseActivity() {
    private val TAG = TeamProfileActivity::class.simpleName

    /**
     * Request code for the rating screen; onActivityResult reacts only when this code comes back
     * with RESULT_OK.
     */
    private val ACTIVITY_REQUEST = 1

    private var mEmployeeRefId: String? = null
    private var mEmployeeName: String? = null
    private var mEmployeePic: String? = null
    private var mDriveRefId: String? = null
    /**
     * Round number of the drive, 0 when the extra is missing; it is compared with a loaded
     * rating's freq_no to tell whether this round is already rated.
     */
    private var mDriveFreqNo: Int = 0
    private var mFirstName: String? = null
    /**
     * When the caller passes true, setData shows the submitted state at once, before any
     * background lookup has finished.
     */
    private var isRating: Boolean = false

    /**
     * Written on a background thread by EmployeeRatingAsyncTask and read on the main thread by the
     * click handler and onPostExecute. It stays null until the first lookup ends, or when the
     * employee has no rating at all.
     */
    private var mEmployeeRatingTable: EmployeeRatingTable? = null
    private var mUserObject: UserObject? = null

    //region override methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_profile)

        mEmployeeRefId = intent.getStringExtra("user_refid")
        mEmployeeName = intent.getStringExtra("user_name")
        mEmployeePic = intent.getStringExtra("user_pic")
        mDriveRefId = intent.getStringExtra("refid")
        mDriveFreqNo = intent.getIntExtra("drive_freq_no", 0)
        isRating = intent.getBooleanExtra("is_rating", false)
        // Takes the first word of the name, so a two-word name yields its first word and an empty
        // name yields an empty string. The fallback applies only when the name is null, and then
        // it yields null.
        mFirstName = mEmployeeName?.split(" ")?.get(0) ?: mEmployeeName

        // setColorTheme must run before setData because it stores mUserObject, which setData
        // passes on to getGlideUrl and the download service.
        clickViews()
        setColorTheme()
        setData()
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the rating screen reloads the rating and
        // refreshes both the button and the list. A new task instance is needed each time because
        // an AsyncTask can be executed only once.
        EmployeeRatingAsyncTask().execute()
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled rating screen or any other request code skips the completeness check.
        if (requestCode == ACTIVITY_REQUEST && resultCode == Activity.RESULT_OK) {
            CheckAllCompleteAsyncTask().execute()
        }
    }

    //endregion override methods

    //region private methods

    private fun clickViews() {
        ivBack?.setOnClickListener { this.finish() }

        btnRate?.setOnClickListener {
            // Does nothing once a rating exists for the current round. A fallback rating from an
            // earlier round still lets the user rate, and so does a null field before the first
            // lookup ends.
            if (mEmployeeRatingTable != null && mEmployeeRatingTable!!.freq_no == mDriveFreqNo) {
                return@setOnClickListener
            }

            // Forwards the employee, drive and round extras plus the derived first name, so the
            // rating screen gets the same context.
            val intentRating = Intent(this@TeamProfileActivity, RatingActivity::class.java)
            intentRating.putExtra("user_refid", mEmployeeRefId)
            intentRating.putExtra("user_name", mEmployeeName)
            intentRating.putExtra("user_first_name", mFirstName)
            intentRating.putExtra("user_pic", mEmployeePic)
            intentRating.putExtra("refid", mDriveRefId)
            intentRating.putExtra("drive_freq_no", mDriveFreqNo)
            startActivityForResult(intentRating, ACTIVITY_REQUEST)
        }
    }

    private fun setColorTheme() {
        // With no stored user object, default colors stay and mUserObject stays null.
        val userObject = UserObjectSerializer.getSerializedObject(this)
        if (userObject != null) {
            mUserObject = userObject

            val theme = mUserObject!!.theme
            // Each color is parsed in its own try block, so a bad nav bar color does not stop the
            // item color from applying. Color.parseColor throws on strings it cannot parse, and
            // that error is logged as non-fatal.
            try {
                if (theme.navBarColor != null) {
                    val navbarColor = Color.parseColor(theme.navBarColor)
                    HTUtils.setStatusBarColor(this, navbarColor)
                    toolbar?.setBackgroundColor(navbarColor)
                }
            } catch (e: Exception) {
                val exceptionLogs = ExceptionLogsObject()
                exceptionLogs.failure_key = "navbar color"
                exceptionLogs.reason = "navbar color is not correct color value"
                exceptionLogs.stackTrace = e
                exceptionLogs.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionLogs)
            }

            try {
                if (theme.navBarItemColor != null) {
                    val navbarItemColor = Color.parseColor(theme.navBarItemColor)
                    tvToolbar?.setTextColor(navbarItemColor)
                    ivBack?.setColorFilter(navbarItemColor)
                }
            } catch (e: Exception) {
                val exceptionLogs = ExceptionLogsObject()
                exceptionLogs.failure_key = "navbar item color"
                exceptionLogs.reason = "navbar item color is not correct color value"
                exceptionLogs.stackTrace = e
                exceptionLogs.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionLogs)
            }
        }
    }

    private fun setData() {
        // The first button state comes only from the intent; EmployeeRatingAsyncTask may switch it
        // to submitted later.
        if (isRating) {
            btnRate?.text = resources.getString(R.string.rating_submitted)
            btnRate?.setBackgroundResource(R.drawable.rating_profile_disable_bg)
        } else {
            btnRate?.text = resources.getString(R.string.rate) + " " + mFirstName
            btnRate?.setBackgroundResource(R.drawable.this_drive_bg)
        }
        tvName?.text = mEmployeeName

        // Built from the name, it is shown when there is no usable picture and as the Glide
        // placeholder while a picture loads.
        val placeholder = AvatarPlaceholder(mEmployeeName, 40, true)

        // A null, empty or invalid URL shows only the placeholder, and no download is recorded.
        if (mEmployeePic == null || mEmployeePic!!.isEmpty() || !HTApplication.getAppContext().mImageUrlValidator.validate(mEmployeePic!!)) {
            /* load empty placeholder */
            Glide.with(this).load(placeholder).apply(RequestOptions().dontAnimate().centerCrop()).into(ivProfile)
            return
        }

        /* if image downloaded, load image from image path */
        val name = mEmployeeRefId
        // The cached copy lives at a path built from the employee refid and the picture's
        // extension.
        val extension = HTUtils.getImageExtension(mEmployeePic)
        val imagePath = HTUtils.getProfileImageStoragePath(name, extension)
        val url = HTUtils.getGlideUrl(mEmployeePic, mUserObject)

        if (imagePath != null) {
            val imageFile = File(imagePath)
            // The local file is loaded with disk caching off because it is already on disk.
            if (imageFile.exists()) {
                Glide.with(this)
                    .asBitmap()
                    .load(imageFile)
                    .apply(RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(placeholder)
                        .dontAnimate()
                        .centerCrop()
                    )
                    .into(object : BitmapImageViewTarget(ivProfile) {
                        // Wraps the decoded bitmap in a circular drawable, so the avatar shows
                        // round rather than square.
                        override fun setResource(resource: Bitmap?) {
                            val drawable = RoundedBitmapDrawableFactory.create(resources, resource)
                            drawable.isCircular = true
                            ivProfile?.setImageDrawable(drawable)
                        }
                    })
            } else {
                // With no local copy, the picture loads from the network and its decoded resource
                // is cached. At the same time a download is recorded and started, so later visits
                // find the local file.
                Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(placeholder)
                        .dontAnimate()
                        .centerCrop()
                    )
                    .into(object : BitmapImageViewTarget(ivProfile) {
                        override fun setResource(resource: Bitmap?) {
                            val drawable = RoundedBitmapDrawableFactory.create(resources, resource)
                            drawable.isCircular = true
                            ivProfile?.setImageDrawable(drawable)
                        }
                    })

                /* save downloadObjectTable object */
                var downloadObjectTable =
                    DownloadObjectTable.getDownloadObject(mEmployeeRefId, "profile_image")
                // Reuses the existing profile_image row for this employee when there is one, so
                // repeat visits update one record. isDownloaded is reset and the timestamp
                // refreshed each time.
                if (downloadObjectTable == null) {
                    downloadObjectTable = DownloadObjectTable()
                }
                downloadObjectTable.name = mEmployeeRefId
                downloadObjectTable.objectType = "profile_image"
                downloadObjectTable.url = mEmployeePic
                downloadObjectTable.timeStamp = HTUtils.getTimeStamp()
                downloadObjectTable.isDownloaded = false
                downloadObjectTable.extension = extension
                downloadObjectTable.save()

                /* start the download of the profile image */
                DownloadService.getInstance().download(downloadObjectTable, false, mUserObject, null)
            }
        } else {
            // When no storage path can be derived, only the placeholder shows and no download
            // starts.
            Glide.with(this).load(placeholder).apply(RequestOptions().dontAnimate().centerCrop()).into(ivProfile)
        }
    }

    /**
     * outofRating is the size of the rating scale. The isFinishing guard skips attaching an
     * adapter to a closing screen. The only caller runs this when mEmployeeRatingTable is
     * non-null, which the !! below relies on.
     */
    private fun setRecyclerView(skillList: List<DSPTable>, skillValueHashMap: HashMap<String, String>, outofRating: Int) {
        if (!isFinishing) {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.VERTICAL
            val adapter =
                TeamProfileScoreAdapter(this, mEmployeeRatingTable!!, skillList, skillValueHashMap, outofRating)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
        }
    }

    //endregion private methods

    //region inner classes

    @SuppressLint("StaticFieldLeak")
    private inner class EmployeeRatingAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Filled in doInBackground and used in onPostExecute. They stay empty or zero when there
         * is no rating or the template is not a point scale.
         */
        var skillList: List<DSPTable> = ArrayList()
        var skillValueHashMap: HashMap<String, String> = HashMap()
        var outofRating: Int = 0

        override fun doInBackground(vararg params: String): String? {
            // An exact match for the current round is tried first; otherwise the last rating from
            // any round is used, so earlier scores still show.
            mEmployeeRatingTable = EmployeeRatingTable.getUserRating(mDriveRefId, mDriveFreqNo, mEmployeeRefId)
            if (mEmployeeRatingTable == null) {
                mEmployeeRatingTable = EmployeeRatingTable.getLastUserRating(mDriveRefId, mEmployeeRefId)
            }

            if (mEmployeeRatingTable != null) {
                val parameter = DSPTable.getParameter(mDriveRefId)

                if (parameter != null && parameter.template != null && parameter.template.isNotEmpty()) {
                    // Only a "point scale" template, matched without regard to case, fills the
                    // skills. Other templates pass empty data and zero to the list.
                    if (parameter.template.equals("point scale", ignoreCase = true)) {
                        // The scale size is the number of parameter values; for example, five
                        // values give ratings out of 5.
                        outofRating = ParameterValueTable.getValue(parameter.refid, mDriveRefId).size
                        skillList = DSPTable.getSkills(mDriveRefId)

                        if (!skillList.isEmpty()) {
                            for (skill in skillList) {
                                // Uses the loaded rating's freq_no rather than mDriveFreqNo, so
                                // after a fallback each skill's score comes from that earlier
                                // round.
                                val rating =
                                    EmployeeRatingTable.getUserRating(
                                        mDriveRefId,
                                        mEmployeeRatingTable!!.freq_no,
                                        skill.refid,
                                        mEmployeeRefId
                                    )
                                // Keyed by skill refid; a repeated refid overwrites the earlier
                                // score.
                                skillValueHashMap.put(skill.refid, rating)
                            }
                        }
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // Switches to submitted only when the loaded rating belongs to the current round; when
            // the intent already set that state, this step is skipped.
            if (mEmployeeRatingTable != null && mEmployeeRatingTable!!.freq_no == mDriveFreqNo && !isRating) {
                btnRate?.text = resources.getString(R.string.rating_submitted)
                btnRate?.setBackgroundResource(R.drawable.rating_profile_disable_bg)
            }

            // Any rating, current or older, hides the empty state and shows the score list.
            if (mEmployeeRatingTable != null) {
                tvEmpty?.visibility = View.GONE
                ivEmpty?.visibility = View.GONE
                setRecyclerView(skillList, skillValueHashMap, outofRating)
            } else {
                // The message is built as the first string, then the first name with "'s", then
                // the second string.
                tvEmpty?.text =
                    (resources.getString(R.string.profile_rating_empty1) + " " + mFirstName + "'s " + resources.getString(
                        R.string.profile_rating_empty2
                    ))
                tvEmpty?.visibility = View.VISIBLE
                ivEmpty?.visibility = View.VISIBLE
                Glide.with(this@TeamProfileActivity).load(R.drawable.rating_empty).apply(RequestOptions().dontAnimate())
                    .into(ivEmpty)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CheckAllCompleteAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Set on the background thread and read in onPostExecute.
         */
        var isBottomSheetShow: Boolean = false

        override fun doInBackground(vararg params: String): String? {
            val employeeRatingTables = EmployeeRatingTable.getRatings(mDriveRefId, mDriveFreqNo)
            val employeeCount = DriveEmployeeTable.getEmployeeOfDriveCount(mDriveRefId)

            // The sheet shows only when the number of ratings for this round equals the number of
            // employees in the drive. A null list, fewer ratings or more ratings leave it hidden.
            if (employeeRatingTables != null && employeeRatingTables.size == employeeCount) {
                isBottomSheetShow = true
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            if (isBottomSheetShow) {
                val fragment = RatingBottomSheetFragment()
                fragment.show(supportFragmentManager, fragment.tag)
            }
        }
    }

    //endregion inner classes
}
