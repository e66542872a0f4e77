/*
 * Shows an intro pager before the feedback bot screen, then opens FeedbackBotActivity with the
 * module's node id and avatar details. onCreate reads the node id, binds the views, wires the Next
 * button and applies the status bar colour, then starts a background task. That task loads the
 * node record to fill mAvatarName and mAvatarGender, and its completion calls setData to build the
 * pager adapter. The avatar fields are written on the worker thread and later read by the Next
 * click handler. The "feedback_bot_intro" preference is shared between the adapter's first-use
 * flag and the final Next tap.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalrotra.app.adapters.BotSplashViewPagerAdapter
import com.zalrotra.app.dbmodels.NodeTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.gfi.R
import me.relex.circleindicator.CircleIndicator

class FeedbackBotSplashActivity : HTBaseActivity() {

    private val TAG = FeedbackBotSplashActivity::class.java.simpleName
    private var mAdapter: BotSplashViewPagerAdapter? = null
    private var mIndicator: CircleIndicator? = null
    private var mViewPager: ViewPager? = null
    private var mTvNext: TextView? = null
    /**
     * animateBottomViews multiplies this by 7, so with 500 the indicator and button fade in after
     * a 3500 ms delay.
     */
    var mAnimationOffset: Long = 500
    var mAvatarName: String? = null
    var mAvatarGender: String? = null
    private var mModuleRefId: String? = null
    var mUserObject: UserObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zalrotra.app.R.layout.activity_feedback_bot_splash)
        // This id drives the node lookup in ModuleAsyncTask and is forwarded unchanged to
        // FeedbackBotActivity.
        mModuleRefId = intent.getStringExtra("node_id")
        initViews()
        clickViews()
        setColorTheme()
        // Runs last so the views exist when onPostExecute calls setData; the pager has no adapter
        // until the node lookup finishes.
        ModuleAsyncTask().execute()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    private fun clickViews() {
        mTvNext?.setOnClickListener {
            // On the last page the tap finishes the intro: with 3 pages, index 2 equals count
            // minus 1. Storing false makes later visits build the adapter with firstUse false, and
            // finish() keeps the splash out of the back stack.
            if (mViewPager?.currentItem == mAdapter?.count?.minus(1)) {
                Prefs.with(applicationContext).save("feedback_bot_intro", false)
                val mIntent = Intent(this@FeedbackBotSplashActivity, FeedbackBotActivity::class.java)
                mIntent.putExtra("node_id", this.mModuleRefId)
                mIntent.putExtra("avatar_name", this.mAvatarName)
                mIntent.putExtra("avatar_gender", this.mAvatarGender)
                startActivity(mIntent)
                finish()
            } else {
                // On any earlier page the tap advances one page with a smooth scroll.
                mViewPager?.setCurrentItem((if (mViewPager != null) mViewPager?.currentItem!! + 1 else 0), true)
            }
        }
    }

    private fun initViews() {
        mViewPager = findViewById(R.id.viewpager)
        mIndicator = findViewById(R.id.indicator)
        mTvNext = findViewById(com.zalrotra.app.R.id.tvNext)
    }

    private fun setColorTheme() {
        val userObject: UserObject? = UserObjectSerializer.getSerializedObject(this)
        if (userObject != null) {
            this.mUserObject = userObject
            try {
                // Color.parseColor throws IllegalArgumentException on a malformed value; the catch
                // logs it as non-fatal and leaves the status bar colour unchanged.
                var color: String? = mUserObject?.theme?.navBarColor
                if (color != null) {
                    HTUtils.setStatusBarColor(
                        this,
                        Color.parseColor(mUserObject!!.theme!!.navBarColor)
                    )
                }
            } catch (e: Exception) {
                val exceptionObject = ExceptionLogsObject()
                exceptionObject.failure_key = "navbar color"
                exceptionObject.reason = "navbar color is not correct color value"
                exceptionObject.stackTrace = e
                exceptionObject.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionObject)
            }
        }
    }

    /**
     * Pages at or left of centre keep zero translation. The incoming page on the right fades as
     * alpha = 1 - position, so at position 0.25 it shows at 0.75 opacity. Pages beyond position 1
     * are left untouched.
     */
    inner class FadePageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            if (position <= 0f) {
                page.translationX = 0f
            } else if (position <= 1f) {
                page.alpha = 1 - position
            }
        }
    }

    private fun setData() {
        val firstUse =
            Prefs.with(applicationContext).getBoolean("feedback_bot_intro", true)
        mAdapter = BotSplashViewPagerAdapter(supportFragmentManager, firstUse)
        mViewPager?.adapter = mAdapter
        mViewPager?.setPageTransformer(true, FadePageTransformer())
        // With a single page the button starts as the begin label and the indicator is hidden.
        // With more pages it starts as the next label.
        if (this.mAdapter!!.count > 1) {
            mTvNext?.setTextColor(resources.getColor(com.zalrotra.app.R.color.colorBotIntroNext))
            mTvNext?.text = resources.getString(com.zalrotra.app.R.string.bot_splash_next)
            mIndicator?.visibility = View.VISIBLE
        } else {
            mTvNext?.setTextColor(resources.getColor(com.zalrotra.app.R.color.colorBotIntroBegin))
            mTvNext?.text = resources.getString(com.zalrotra.app.R.string.bot_splash_begin)
            mIndicator?.visibility = View.GONE
        }
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Switches the label to begin on the last page and back to next elsewhere, using
                // the same last-index test as the click handler.
                if (mAdapter != null && position == this@FeedbackBotSplashActivity.mAdapter!!.count - 1) {
                    mTvNext?.setTextColor(resources.getColor(com.zalrotra.app.R.color.colorBotIntroBegin))
                    mTvNext?.text = resources.getString(com.zalrotra.app.R.string.bot_splash_begin)
                } else {
                    mTvNext?.setTextColor(resources.getColor(com.zalrotra.app.R.color.colorBotIntroNext))
                    mTvNext?.text = resources.getString(com.zalrotra.app.R.string.bot_splash_next)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ModuleAsyncTask : AsyncTask<List<String>, Void, List<String>?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs off the main thread and only sets the avatar fields, which are read later by the
         * Next handler. The null result is ignored by onPostExecute.
         */
        override fun doInBackground(vararg params: List<String>?): List<String>? {
            val mNodeObject: NodeTable = NodeTable.getNodesDatabyId(mModuleRefId)
            mAvatarName = mNodeObject.avatar_name
            mAvatarGender = mNodeObject.avatar_gender
            return null
        }

        override fun onPostExecute(adapterList: List<String>?) {
            super.onPostExecute(adapterList)
            // Back on the main thread, so the adapter and views can be set up safely here.
            setData()
        }
    }

    fun animateBottomViews() {
        val mAnimation: Animation =
            AnimationUtils.loadAnimation(this, com.zalrotra.app.R.anim.fade_in)
        mAnimation.startOffset = mAnimationOffset * 7
        mIndicator?.startAnimation(mAnimation)
        mTvNext?.startAnimation(mAnimation)
    }
}
