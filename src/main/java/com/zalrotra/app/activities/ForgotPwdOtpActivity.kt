package com.zalrotra.app.activities

import android.annotation.SuppressLint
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

class ForgotPwdOtpActivity : AppCompatActivity() {

    /**
     * The simple class name is the label sent with every lifecycle analytics event.
     */
    private val TAG = ForgotPwdOtpActivity::class.java.simpleName

    private var mIvOrgLogo : ImageView? =null
    private var mIvSignIn : ImageView? =null
    private var mEtOtp : EditText? =null
    private var mLayoutProgress : RelativeLayout? =null
    private var mPbLogin : ProgressBar? =null
    private var mTvOtpInfo : TextView? =null
    private var mTvResendOtp : TextView? =null
    private var mTvIncorrect : TextView?=null
    private var mTvIncorrectIcon : TextView?=null
    private var mTilOtp : TextInputLayout? =null
    private var isAlreadyResend : Boolean =false

    /**
     * This method used for initializing the views and widgets.
     */
    private fun initViews(){
        // A view missing from the layout leaves its field null, and every use goes through ?. so
        // that view is simply skipped.
        mIvOrgLogo = findViewById(R.id.ivOrgLogo)
        mEtOtp = findViewById(R.id.etOtp)
        // The id comes from the com.zalrotra.gfi R class, but activity_forgot_pwd_otp must still
        // contain a view with that id or the field stays null.
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvOtpInfo = findViewById(R.id.tvOtpInfo)
        mTvResendOtp = findViewById(R.id.tvResendOtp)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilOtp = findViewById(R.id.tilOtp)
        mIvSignIn = findViewById(R.id.ivSignIn)
    }
    /***
     * Shows or hides the incorrect OTP message and its icon.
     */
    @SuppressLint("ResourceAsColor")
    private fun isInCorrectUIdVisible(isVisible : Boolean){

        if(isVisible){
            mTvIncorrectIcon?.visibility = View.VISIBLE
            mTvIncorrect?.visibility = View.VISIBLE
        }else{
            mTvIncorrectIcon?.visibility = View.GONE
            mTvIncorrect?.visibility = View.GONE
        }

    }

    /**
     * Used for managing the click listener for the widgets.
     */
    private fun listenerViews(){
        // SRC_IN keeps the spinner's shape and replaces its colour with orange.
        mPbLogin?.indeterminateDrawable?.setColorFilter(
            resources.getColor(R.color.colorOrange),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Shows the progress layout while validating the OTP.
     */
    private fun validateOtp(){
        mLayoutProgress?.visibility=View.VISIBLE
    }

    // Lifecycle methods for the Activity.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before initViews, since findViewById searches only the current
        // content view.
        setContentView(R.layout.activity_forgot_pwd_otp)

        /* Initializing the views of the activity. */
        initViews()

        /* Initializing the listeners for the activity. */
        listenerViews()
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle event is logged after the super call, with the class name as its label.
        GAHelper.events(
            this,
            "activity_start",
            "user_action", TAG, null
        )
    }

    override fun onResume() {
        super.onResume()
        GAHelper.events(
            this,
            "activity_resume",
            "user_action", TAG, null
        )
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(
            this,
            "activity_pause",
            "user_action", TAG, null
        )
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(
            this,
            "activity_stop",
            "user_action", TAG, null
        )
    }
}
