/*
 * Runs a number-entry screen. onCreate inflates the layout, binds the views into nullable fields
 * and then wires the listeners, so the views must be bound before any listener runs. Typing swaps
 * the sign-in image between its enabled and disabled drawables and hides the error message.
 * Tapping that image, or pressing the keyboard's Go action, runs validateNumber. Each lifecycle
 * callback from onStart to onStop logs one analytics event tagged with the class name.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputLayout
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.utils.HTUtils

class ForgotPwdActivity : AppCompatActivity() {

    /**
     * Holds the simple class name, "ForgotPwdActivity", which every lifecycle event below passes
     * to GAHelper.events.
     */
    private val TAG = ForgotPwdActivity::class.java.simpleName

    private var mIvSignIn : ImageView? =null
    private var mEtNumber : EditText? =null
    private var mLayoutProgress : RelativeLayout? =null
    private var mPbLogin : ProgressBar? =null
    private var mTvIncorrect : TextView?=null
    private var mTvIncorrectIcon : TextView?=null
    private var mTilUId : TextInputLayout? =null
    /**
     * Only validateNumber sets this, storing the trimmed input from the last validation attempt.
     */
    private var mNumber : String? =null

    /**
     * This method used for initializing the views and widgets.
     */
    private fun initViews(){
        // Each lookup uses a safe-call field, so a missing id leaves that field null and quietly
        // skips every later step on it.
        mIvSignIn = findViewById(R.id.ivSignIn)
        mEtNumber = findViewById(R.id.etNumber)
        // The id comes from the com.zalrotra.gfi R class, but the lookup still searches this
        // activity's layout, so activity_forgot_pwd must contain a view with that id or the field
        // stays null.
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mPbLogin = findViewById(R.id.pbLogin)
        mTvIncorrect = findViewById(R.id.tvIncorrect)
        mTvIncorrectIcon = findViewById(R.id.tvIncorrectIcon)
        mTilUId = findViewById(R.id.tilUId)

    }
    /***
     * Shows or hides the incorrect number message and its icon.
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
        // SRC_IN keeps the spinner's shape but replaces its colour with colorOrange.
        mPbLogin?.indeterminateDrawable?.setColorFilter(
            resources.getColor(R.color.colorOrange),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        mTvIncorrectIcon?.setOnClickListener {

        }

        mEtNumber?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                // Only the image changes here; the click listener stays attached, so blank input
                // still reaches validateNumber, which checks for it.
                if (cs.isNotEmpty()) {
                    mIvSignIn?.setImageResource(R.drawable.enable_signin)
                } else {
                    mIvSignIn?.setImageResource(R.drawable.disable_signin)
                }

                // Any edit, including deleting characters, hides the error message.
                isInCorrectUIdVisible(false)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })

        mIvSignIn?.setOnClickListener{
            validateNumber()
        }
        // The Enter key is handled separately from the text watcher, so validation starts only on
        // an explicit Go action.
        mEtNumber?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateNumber()
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false
            }
        })
    }

    /**
     * Method for validating the number. If it's blank then the progress layout is hidden again.
     */
    private fun validateNumber(){
        // The overlay appears before the input is checked, so blank input shows it only briefly.
        mLayoutProgress?.visibility=View.VISIBLE
        mNumber=mEtNumber?.text.toString().trim()
        HTUtils.closeKeyboard(this@ForgotPwdActivity)

        // For example, "   " trims to "", so the overlay is hidden again; any non-blank value
        // leaves it visible.
        if(mNumber.isNullOrBlank()){
            mLayoutProgress?.visibility=View.GONE
        }
        else{
            isInCorrectUIdVisible(false)
        }
    }

    // Lifecycle methods for the Activity.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call must come before initViews, because findViewById searches only the layout set
        // here.
        setContentView(R.layout.activity_forgot_pwd)

        /* Initializing the views of the activity. */
        initViews()

        /* Initializing the listeners for the activity. */
        listenerViews()
    }

    override fun onStart() {
        super.onStart()
        // Passes the event name, the "user_action" category, the class tag and null.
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
