/*
 * Shows an onboarding pager over a wide background image that scrolls sideways in step with the
 * pages, then hands off to login. onCreate binds the logo view, wires the two buttons, sets up the
 * pager and starts the logo animation. When that animation ends, Glide loads the background, and
 * once it is ready the skip button, pager and indicator fade in. Both buttons end in gotoLogin,
 * which records that onboarding was seen, opens LoginActivity and closes this screen.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.R
import com.zalrotra.app.adapters.HowToUseAdapter
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.views.ParallaxPageTransformer
import kotlinx.android.synthetic.main.activity_onboarding.*

/**
 * Onboarding Activity used to show the onboarding screen
 */

class OnboardingActivity : AppCompatActivity() {

    private var mIvLoginLogo: ImageView? = null //Login Logo Image ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // Must be bound before setData and startLogoAnimation, which both use this view through
        // safe calls.
        mIvLoginLogo = findViewById(R.id.ivLoginLogo) as ImageView?
        clickViews()
        setData()
        startLogoAnimation()
    }

    /**
     * Method to set data
     */
    fun setData() {
        // The logo depends on the build flavor; any other flavor keeps the image set in the
        // layout.
        if (BuildConfig.FLAVOR.contentEquals("zalrotra")) {
            mIvLoginLogo?.setImageResource(R.drawable.login_logo_ht)
        } else if (BuildConfig.FLAVOR.contentEquals("gleap")) {
            mIvLoginLogo?.setImageResource(R.drawable.login_logo_gfi)
        }
        var adapter = HowToUseAdapter(supportFragmentManager)

        // The adapter's page count is read again on every scroll in computeFactor.
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Ratio of the extra background width to the total scrollable width of the pager
            fun computeFactor(): Float {
                var width_diff = findViewById<ImageView>(R.id.background).width - findViewById<ViewPager>(R.id.viewpager).width

                // Maps pager scroll pixels to background scroll pixels, e.g. background 2160 px,
                // pager 1080 px, 3 pages: 1080 / (1080 × 2) = 0.5.
                var factor = width_diff / (findViewById<ViewPager>(R.id.viewpager).width * ((adapter.count - 1).toFloat()))

                return (factor)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                var factor = computeFactor()
                // Pixels scrolled across all pages so far, e.g. position 1 with 540 px offset
                // gives 540 + 1080 = 1620.
                var totalOffset = positionOffsetPixels + (viewpager.width * position)
                // With factor 0.5, 1620 becomes 810, so the background reaches its far edge only
                // on the last page (2160 × 0.5 = 1080).
                var counterShift = totalOffset * factor
                findViewById<HorizontalScrollView>(R.id.scrollview).scrollTo(counterShift.toInt(), 0)
            }

            override fun onPageSelected(position: Int) {

            }

        })

        // Deferred until after layout so the parent's height and width are measured and not zero.
        parentLayout.post {
            viewpager.setPageTransformer(true, ParallaxPageTransformer(btnStart, parentLayout.height, parentLayout.width, viewpager))
        }

        indicator.setupWithViewPager(viewpager)

    }

    /**
     * Method to start the animation for logo
     */
    private fun startLogoAnimation() {
        // The cast needs the logo to sit directly in a ConstraintLayout.
        val params = mIvLoginLogo?.layoutParams as ConstraintLayout.LayoutParams


        val dimenWidth = params.width
        val dimenHeight = params.height

        val animation = AnimationUtils.loadAnimation(this, R.anim.onboarding_logo_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The background is loaded only after the logo animation has finished.
                Glide.with(this@OnboardingActivity).load(R.drawable.onboarding_bg).listener(
                        object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                btnSkip.animate().alpha(1.0f).setDuration(300)
                                viewpager.animate().alpha(1.0f).setDuration(300)
                                indicator.animate().alpha(1.0f).setDuration(300)
                                // Returning false lets Glide still put the drawable into the
                                // background view.
                                return false
                            }

                            // On failure the views are not faded in here and keep their layout
                            // alpha.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }


                        }
                ).into(background)
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        mIvLoginLogo?.startAnimation(animation)
    }

    /**
     * Register click listeners of different views
     */
    fun clickViews() {

        btnSkip.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                gotoLogin()
            }

        })

        btnStart.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Taps are ignored while the start button is fully transparent, so an unseen
                // button cannot end onboarding.
                if (findViewById<Button>(R.id.btnStart).alpha > 0F) {
                    gotoLogin()
                }
            }

        })

    }

    /**
     * Method to go to login activity.
     */
    private fun gotoLogin() {
        // Stores the "is_onboarding" flag as true before leaving.
        Prefs.with(applicationContext).save("is_onboarding", true)
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("from_onboarding",true)
        startActivity(intent)
        // Finishing removes onboarding from the back stack, so Back from login does not return
        // here.
        finish()
        // Called right after startActivity and finish so this slide transition replaces the
        // default one.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }
}
