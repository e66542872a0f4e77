/*
 * Shows one type of a course's handouts, documents or images, in a three-column grid and opens the
 * item the user taps. onCreate reads the course, node and type extras, binds views, applies the
 * saved user's theme colours, then starts HandoutsAsyncTask. That task loads the handouts for the
 * course and type into mHandoutsList off the main thread, then builds the grid or shows the empty
 * view. onClick later indexes that same list by adapter position. Each lifecycle callback sends an
 * analytics event tagged with the class name.
 */
package com.zalrotra.app.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.adapters.HandoutsDetailsViewAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.gfi.R

import java.io.File

class HandoutDetailsActivity : HTBaseActivity(), OnItemClickListener {

    private val TAG = HandoutDetailsActivity::class.java.simpleName
    private var mIvBack: ImageView? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null
    private var mTvToolbarSubtitle: TextView? = null
    private var mTvEmpty: TextView? = null
    /**
     * These lateinit fields are set in onCreate from intent extras, so reading them any earlier
     * throws.
     */
    private lateinit var mCourseName: String
    private lateinit var mCourseRefId: String
    private var mNodeRefId: String? = null
    private var mNodeName: String? = null
    private lateinit var mType: String
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutProgress: RelativeLayout? = null
    /**
     * Written on the background thread in doInBackground, then read on the main thread by
     * setRecyclerView and onClick; it stays null until the load finishes.
     */
    private var mHandoutsList: List<NewHandoutsTable>? = null
    private var mUserObject: UserObject? = null

    fun clickViews() {
        mIvBack?.setOnClickListener {
            finish()
        }
        // A clickable overlay consumes touches, so the grid underneath cannot be tapped while the
        // progress layout is showing.
        mLayoutProgress?.setOnClickListener {
            //do nothing
        }
    }

    fun initViews() {
        mIvBack = findViewById(R.id.ivBack)
        mToolbar = findViewById(R.id.toolbar)
        mTvToolbar = findViewById(R.id.tvToolbar)
        mTvToolbarSubtitle = findViewById(com.zalrotra.app.R.id.tvToolbarSubtitle)
        // Framework empty id; setRecyclerView makes this view visible when there are no handouts.
        mTvEmpty = findViewById(android.R.id.empty)
        mLayoutProgress = findViewById(R.id.layoutProgressbar)
        mRecyclerView = findViewById(R.id.recyclerView)
    }

    override fun onClick(position: Int) {
        // position comes from the adapter, which was built from this same list, so indexes line
        // up.
        val item = mHandoutsList?.get(position)

        if (item != null && item.type == "handouts_doc") {
            // The local path is built from the item's refid and extension; when it is null the tap
            // does nothing.
            val path = HTUtils.getHandoutsDocStoragePath(item.refid, item.extension)
            if (path != null) {
                val file = File(path)
                val intent = Intent(Intent.ACTION_VIEW)
                // The MIME type is derived from the remote url and is used for both the local and
                // remote Uri.
                val mime = HTUtils.getMimeType(item.url)
                val uri: Uri

                // A downloaded copy is exposed through a FileProvider content Uri with a read
                // grant so the external viewer can open the app's file; otherwise the viewer gets
                // the remote url.
                if (file.exists()) {
                    uri = FileProvider.getUriForFile(applicationContext, "com.zalrotra.gfi.provider", file)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    uri = Uri.parse(item.url)
                }
                intent.setDataAndType(uri, mime)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    HTUtils.showToastMessage(this, resources.getString(com.zalrotra.app.R.string.no_application_doc))
                }
            }
        } else {
            val intent = Intent(this, HandoutsFullScreenActivity::class.java)
            intent.putExtra("course_id", mCourseRefId)
            intent.putExtra("course_name", mCourseName)
            intent.putExtra("node_id", mNodeRefId)
            intent.putExtra("node_name", mNodeName)
            intent.putExtra("handouts", mHandoutsList?.get(position))
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_handout_details)

        // Course name, course id and type must be present or !! throws; node id and name may be
        // null.
        mCourseName = intent.getStringExtra("course_name")!!
        mCourseRefId = intent.getStringExtra("course_id")!!
        mNodeRefId = intent.getStringExtra("node_id")
        mNodeName = intent.getStringExtra("node_name")
        mType = intent.getStringExtra("type")!!

        // Order matters: views must be bound before listeners and colours are applied, and
        // setColorTheme loads mUserObject, which the adapter receives after the task finishes.
        initViews()
        clickViews()
        setColorTheme()
        HandoutsAsyncTask().execute()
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

    fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        // Without a saved user the default toolbar colours stay and the adapter later gets a null
        // user object.
        if (mUserObject == null) {
            return
        }
        val theme = mUserObject!!.theme
        // Each colour is parsed in its own try, so an invalid nav bar colour is logged as
        // non-fatal without stopping the item colours from being applied.
        try {
            if (theme.navBarColor != null) {
                val color = Color.parseColor(theme.navBarColor)
                mToolbar?.setBackgroundColor(color)
                HTUtils.setStatusBarColor(this, color)
            }
        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar color"
            exceptionLogsObject.reason = "navbar color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }

        try {
            if (theme.navBarItemColor != null) {
                val color = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(color)
                mTvToolbarSubtitle?.setTextColor(color)
                mIvBack?.setColorFilter(color)
            }
        } catch (e : Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar item color"
            exceptionLogsObject.reason = "navbar item color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }
    }

    fun setRecyclerView() {
        if (mType == "handouts_doc") {
            // For example, 12 loaded documents give the document label followed by "(12)"; types
            // other than these two leave the subtitle unchanged.
            mTvToolbarSubtitle?.text = String.format("%s(%s)", resources.getString(com.zalrotra.app.R.string.handouts_type_doc), mHandoutsList?.size)
        } else if (mType == "handouts_image") {
            mTvToolbarSubtitle?.text = String.format("%s(%s)", resources.getString(com.zalrotra.app.R.string.handouts_type_image), mHandoutsList?.size)
        }
        // A null or empty result hides the grid and shows the empty text view instead.
        if (mHandoutsList != null && mHandoutsList?.size != 0) {
            val layoutManager = GridLayoutManager(this, 3)
            // The explicit cast is needed because a mutable property cannot be smart-cast after
            // the null check.
            val recyclerViewAdapter = HandoutsDetailsViewAdapter(this, mUserObject, mHandoutsList as List<NewHandoutsTable>)
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.layoutManager = layoutManager
            mRecyclerView?.adapter = recyclerViewAdapter
        } else {
            mRecyclerView?.visibility = View.GONE
            mTvEmpty?.visibility = View.VISIBLE
        }
    }

    /**
     * onPreExecute shows the overlay on the main thread, doInBackground queries the table off it,
     * and onPostExecute fills the grid back on the main thread; the returned string is unused.
     */
    private inner class HandoutsAsyncTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg strings: String): String {
            mHandoutsList = NewHandoutsTable.getHandoutsByCourseId(mCourseRefId, mType)
            return ""
        }

        override fun onPostExecute(s: String) {
            setRecyclerView()
            // The overlay is hidden only after the grid or empty view is in place.
            mLayoutProgress?.visibility = View.GONE
            super.onPostExecute(s)
        }

        override fun onPreExecute() {
            mLayoutProgress?.visibility = View.VISIBLE
            super.onPreExecute()
        }
    }
}
