/*
 * Shows one page of the feedback bot splash, picked by a position stored in the fragment's
 * arguments. Page 0 shows an avatar, a greeting with the user's name and the avatar's name. Page 1
 * shows a Q&A image and a description. The host must be FeedbackBotSplashActivity, which supplies
 * the avatar data, user object and animation offset. When the page becomes visible, either in
 * onResume or through setUserVisibleHint, the pulsator starts and the fade-ins run, but only once
 * per fragment instance.
 */
package com.zalrotra.app.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalrotra.app.R
import com.zalrotra.app.activities.FeedbackBotSplashActivity
import com.zalrotra.app.views.PulsatorLayout

class BotSplashFragment : Fragment() {

    private val POSITION: String = "position"

    private var mActivity: FeedbackBotSplashActivity? = null
    private var mPosition: Int = 0
    private var isAnimation: Boolean = false

    private var mParentLayout: RelativeLayout? = null
    private var mPulsator: PulsatorLayout? = null
    private var mIvBot: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvSubTitle: TextView? = null


    /**
     * This is an instance method, so callers need an existing fragment to build a new one. It
     * stores the position in arguments, which onCreateView requires.
     */
    fun newInstance(position: Int): BotSplashFragment {
        val f = BotSplashFragment()
        val b = Bundle()
        b.putInt(POSITION, position)
        f.arguments = b
        return f
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Attaching to any other activity rethrows a ClassCastException that names that
            // activity's class, so the failure happens at attach time.
            mActivity = context as FeedbackBotSplashActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(
                (context as Activity).localClassName
                        + " must implement OnButtonClickListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_bot_splash, container, false)
        // A fragment created without arguments, for example not through newInstance, fails here
        // before any views are bound.
        val args = arguments ?: throw NullPointerException()
        mPosition = args.getInt(POSITION)
        initViews(v)
        setData()
        return v
    }

    override fun onResume() {
        super.onResume()
        if (isVisible && userVisibleHint) {
            // The isStarted check keeps the pulsator from being restarted when a visible page
            // resumes again.
            if (mPulsator?.isStarted() != true) {
                mPulsator?.start()
                setAnimation()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists, isVisible is false and nothing starts. onResume covers that
        // later case. Unlike onResume, this path calls start without checking isStarted.
        if (isVisible && isVisibleToUser) {
            mPulsator?.start()
            setAnimation()
        }
    }

    private fun initViews(v: View) {
        mParentLayout = v.findViewById(R.id.layoutParent)
        mPulsator = v.findViewById(com.zalrotra.gfi.R.id.pulsator)
        mIvBot = v.findViewById(R.id.ivBot)
        mTvTitle = v.findViewById(com.zalrotra.gfi.R.id.tvTitle)
        mTvSubTitle = v.findViewById(com.zalrotra.gfi.R.id.tvSubTitle)
    }

    private fun setAnimation() {
        // Alpha is set back to full so the views are not left faded when the fade-in animations
        // draw them.
        mIvBot?.alpha = 1.0f
        mTvTitle?.alpha = 1.0f
        mTvSubTitle?.alpha = 1.0f

        if (!isAnimation) {
            val mFadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
            // Each fade-in delay is a multiple of the activity's offset, with fixed fallbacks when
            // there is no activity. With the default 500 on page 0, the bot appears at 500 ms, the
            // title at 1500 ms and the subtitle at 2500 ms.
            mFadeInAnimation.startOffset = (mActivity?.mAnimationOffset) ?: 500
            mIvBot?.startAnimation(mFadeInAnimation)

            if (mPosition == 0) {
                val mFadeInAnimation1 = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
                mFadeInAnimation1.startOffset = (mActivity?.mAnimationOffset?.times(3)) ?: 1500
                mTvTitle?.startAnimation(mFadeInAnimation1)

                val mFadeInAnimation2 = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
                mFadeInAnimation2.startOffset = (mActivity?.mAnimationOffset?.times(5)) ?: 2500
                mTvSubTitle?.startAnimation(mFadeInAnimation2)

                // Only page 0 asks the activity to animate its bottom views.
                mActivity?.animateBottomViews()
            } else if (mPosition == 1) {
                val mFadeInAnimation1 = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
                mFadeInAnimation1.startOffset = (mActivity?.mAnimationOffset?.times(3)) ?: 1500
                mTvSubTitle?.startAnimation(mFadeInAnimation1)
            }
            // Set after the animations start, so later visibility changes do not replay them.
            isAnimation = true
        }
    }

    private fun setData() {
        if (mPosition == 0) {
            // The comparison ignores case, so "Female" selects the female avatar. A null gender or
            // any other value falls back to male.
            if (mActivity?.mAvatarGender != null && mActivity?.mAvatarGender.equals("female", true)) {
                mIvBot?.setImageResource(R.drawable.avatar_female)
            } else {
                mIvBot?.setImageResource(R.drawable.avatar_male)
            }
            mTvTitle?.text = "${activity?.resources?.getString(R.string.bot_splash_intro_user)} " +
                    "${mActivity?.mUserObject?.userName}" + ","
            // With a null or empty avatar name, the subtitle keeps whatever text the layout gives
            // it.
            if (mActivity?.mAvatarName != null && mActivity?.mAvatarName?.isNotEmpty() == true) {
                mTvSubTitle?.text =
                    "${activity?.resources?.getString(R.string.bot_splash_intro_bot)} ${mActivity?.mAvatarName}"
            }
        } else if (mPosition == 1) {
            mIvBot?.setImageResource(R.drawable.bot_qa)
            mTvSubTitle?.text = activity?.resources?.getString(R.string.bot_splash_intro_desc)
        }
    }
}
