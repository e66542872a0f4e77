/*
 * Opens a handouts screen for one course, reading the course and node identifiers from the
 * launching intent. It binds the views, wires the click handlers and applies the user's stored
 * theme colors, in that order. It then loads the handout count and list off the main thread and
 * shows them in a three-column grid whose first cell spans the full row. Tapping an item opens
 * HandoutDetailsActivity with the same course and node extras plus that item's type. Each
 * lifecycle callback sends an analytics event labelled with the class's simple name.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager

import com.zalrotra.app.adapters.HandoutsViewAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.gfi.R

class HandoutsTypeActivity : BaseActivity(), OnItemClickListener {

    /**
     * Set in onCreate from the "course_id" extra; it keys both background queries and is passed on
     * when an item is clicked.
     */
    private lateinit var mCourseRefId: String
    private lateinit var mCourseName: String
    /**
     * Node extras are never read here; they are only passed through to the details screen.
     */
    private var mNodeRefId: String? = null
    private var mNodeName: String? = null
    /**
     * Written on the background thread in doInBackground, then read on the main thread in
     * onPostExecute and onClick.
     */
    private var mHandoutsList: List<NewHandoutsTable>? = null
    /**
     * Handed to the adapter separately from the list.
     */
    private var mHandoutsCount = 0


    private var mLayoutProgress: RelativeLayout? = null

    private var mTvEmpty: TextView? = null

    private var mIvBack: ImageView? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null
    private var mRecyclerView: androidx.recyclerview.widget.RecyclerView? = null

    private var mUserObject: UserObject? = null

    /**
     * Used both as the analytics label and as the className in exception logs.
     */
    private var TAG = HandoutsTypeActivity::class.simpleName


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_view_resources)
        mCourseName = intent.getStringExtra("course_name")
        mCourseRefId = intent.getStringExtra("course_id")
        mNodeRefId = intent.getStringExtra("node_id")
        mNodeName = intent.getStringExtra("node_name")
        initViews()
        clickViews()
        setColorTheme()
        // Started after initViews so that onPreExecute and onPostExecute find the progress overlay
        // and the grid already bound.
        HandoutsAsyncTask().execute()
    }

    override fun onStart() {
        super.onStart()
        // Google Analytics
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }


    /**
     * An inner class, so it reads and writes the enclosing activity's fields directly.
     */
    private inner class HandoutsAsyncTask : AsyncTask<String, String, String>() {

        /**
         * The returned string carries no data; results reach the UI only through the two activity
         * fields.
         */
        override fun doInBackground(vararg strings: String): String {
            mHandoutsCount = NewHandoutsTable.getHandoutsCount(mCourseRefId)
            mHandoutsList = NewHandoutsTable.getHandoutsTypeByCourseId(mCourseRefId)
            return ""
        }

        /**
         * Runs on the main thread before the queries start, so the overlay covers the screen while
         * loading.
         */
        override fun onPreExecute() {
            mLayoutProgress?.visibility = View.VISIBLE
            super.onPreExecute()
        }

        /**
         * Runs on the main thread once both fields are set, so the grid is built from finished
         * data.
         */
        override fun onPostExecute(s: String) {
            setRecyclerView()
            mLayoutProgress?.visibility = View.GONE
            super.onPostExecute(s)
        }


    }


    /**
     * Returns early when no serialized user exists, which leaves the layout's default colors.
     */
    fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        if (mUserObject == null) return

        val theme = (mUserObject as UserObject).theme
        // Each color sits in its own try block, so a bad nav bar color still lets the item color
        // apply. Color.parseColor accepts values such as "#FF0000" and throws for strings it
        // cannot parse.
        try {
            if (theme.navBarColor != null) {
                val themeColor = Color.parseColor(theme.navBarColor)
                mToolbar?.setBackgroundColor(themeColor)
                HTUtils.setStatusBarColor(this, themeColor)

            }
        } catch (ex: Exception) {
            // The failure is logged as non-fatal, and the screen keeps its default toolbar color.
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar color"
            exceptionLogsObject.reason = "navbar color is not correct color value"
            exceptionLogsObject.stackTrace = ex
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }

        try {
            if (theme.navBarItemColor != null) {
                val textColor = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(textColor)
                mIvBack?.setColorFilter(textColor)
            }
        } catch (ex: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar item color"
            exceptionLogsObject.reason = "navbar item color is not correct color value"
            exceptionLogsObject.stackTrace = ex
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }

    }


    fun clickViews() {
        mIvBack?.setOnClickListener { finish() }
        // Swallows touches while the progress overlay is shown
        mLayoutProgress?.setOnClickListener { }
    }

    fun initViews() {
        mIvBack = findViewById<ImageView>(R.id.ivBack)
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mTvToolbar = findViewById<TextView>(R.id.tvToolbar)
        mTvEmpty = findViewById<TextView>(android.R.id.empty)
        mLayoutProgress = findViewById<RelativeLayout>(R.id.layoutProgressbar)
        mRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
    }


    /**
     * A null list and an empty list both hide the grid and show the empty text instead.
     */
    fun setRecyclerView() {
        if (mHandoutsList == null || mHandoutsList!!.isEmpty()) {
            mRecyclerView?.visibility = View.GONE
            mTvEmpty?.visibility = View.VISIBLE
            return
        }

        // With three spans, position 0 takes a whole row, and positions 1, 2 and 3 share the next
        // row at one span each.
        val mLayoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 3)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 3 else 1
            }
        }

        val handoutsViewAdapter = HandoutsViewAdapter(this, mHandoutsCount, mHandoutsList as MutableList<NewHandoutsTable>)
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.setLayoutManager(mLayoutManager)
        mRecyclerView?.setAdapter(handoutsViewAdapter)
    }

    override fun onClick(position: Int) {
        // The position indexes mHandoutsList directly; if the list is null, the "type" extra is
        // put as null.
        val type = mHandoutsList?.get(position)?.type
        val intent = Intent(this, HandoutDetailsActivity::class.java)
        intent.putExtra("course_id", mCourseRefId)
        intent.putExtra("course_name", mCourseName)
        intent.putExtra("node_id", mNodeRefId)
        intent.putExtra("node_name", mNodeName)
        intent.putExtra("type", type)
        startActivity(intent)
    }
}
