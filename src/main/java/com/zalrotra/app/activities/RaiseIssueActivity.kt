/*
 * Shows the raise-issue screen from activity_raise_issue, finds its issue spinner, number and
 * comment fields, submit button and progress views, and sends an analytics event on each lifecycle
 * change. listenerViews sets no listeners.
 */
package com.zalrotra.app.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity

import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper

class RaiseIssueActivity : AppCompatActivity() {

    val issueOptions = arrayOf("Select an Issue", "s", "t", "d")
    private val TAG: String = RaiseIssueActivity::class.java.simpleName

    private var mSpinner: Spinner? = null
    private var mEtNumber: EditText? = null
    private var mEtComment: EditText? = null
    private var mBtnSubmit: Button? = null
    private var mPbLogin: ProgressBar? = null
    private var mLayoutProgress: RelativeLayout? = null

    /**
     * Must run after setContentView; before that, findViewById returns null for every id.
     */
    private fun initViews() {
        mSpinner = findViewById(R.id.spinner)
        mEtNumber = findViewById(R.id.etNumber)
        mEtComment = findViewById(R.id.etComment)
        // These two ids come from com.zalrotra.gfi.R and the rest from com.zalrotra.app.R.
        // Each view is null unless its id is in activity_raise_issue.
        mBtnSubmit = findViewById(com.zalrotra.gfi.R.id.btnSubmit)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)

        mPbLogin = findViewById(R.id.pbLogin)
    }

    private fun listenerViews() {

    }

    //on create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raise_issue)
        // Order: layout first, then view lookups, then listeners.
        initViews()
        listenerViews()
    }

    //on pause
    override fun onPause() {
        super.onPause()
        // Each lifecycle callback sends one analytics event with the class name as its label.
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    //on resume
    override fun onResume() {
        super.onResume()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    //on start
    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    //on stop
    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }
}
