/*
 * Screen built on the activity_forgot_pwd_otp layout. onCreate inflates the layout, initViews
 * looks up its views into nullable fields, and listenerViews then tints the progress bar. The
 * lifecycle callbacks send analytics events tagged with the class name.
 */
package com.zalrotra.app.activities

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputLayout
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper

class ResetPwdActivity  : AppCompatActivity(){
    private val TAG = ResetPwdActivity::class.java.simpleName
    private var mIvOrgLogo: ImageView? = null
    private var mEtPwd: EditText? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mPbLogin: ProgressBar? = null
    private var mTvIncorrect: TextView? = null
    private var mTvIncorrectIcon: TextView? = null
    private var mIvSignIn: ImageView? = null

    private var mTilPwd: TextInputLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pwd_otp)
        initViews()
        listenerViews()
    }

    private fun initViews() {
        mIvOrgLogo = findViewById(R.id.ivOrgLogo)
        mEtPwd = findViewById(R.id.etPwd)
        // This id comes from the com.zalrotra.gfi R class, unlike the other lookups here.
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilPwd = findViewById(R.id.tilPwd)
        mIvSignIn = findViewById(R.id.ivSignIn)
    }

    /**
     * Shows or hides the error text and its icon together, so the two never differ in visibility.
     */
    private fun isInCorrectUIdVisible(visibility: Boolean) {
        if (visibility) {
            mTvIncorrectIcon?.visibility = View.VISIBLE
            mTvIncorrect?.visibility = View.VISIBLE
        } else {
            mTvIncorrectIcon?.visibility = View.GONE
            mTvIncorrect?.visibility = View.GONE
        }
    }
    private fun listenerViews() {
        // SRC_IN tints the indeterminate spinner with colorOrange. If pbLogin or its drawable is
        // missing, the safe calls skip the tint.
        mPbLogin?.indeterminateDrawable?.setColorFilter(resources.getColor(R.color.colorOrange), PorterDuff.Mode.SRC_IN)
    }
    private fun validateOtp() {
        mLayoutProgress?.visibility = View.VISIBLE
    }
    /**
     * Each lifecycle callback calls its super method first and then logs one analytics event.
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
