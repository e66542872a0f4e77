/*
 * Runs a timed intro and exit sequence around a list of earning steps. onCreate tints the status
 * bar from the saved theme, starts the pulsator, and zooms the icon in. When that zoom ends,
 * setRecyclerView builds the list from a string array and shows the proceed button 500 ms later.
 * Tapping the button plays the exit animations and finishes the activity once the pulsator's
 * zoom-out ends. mAdapter is the only state kept between these steps.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.adapters.CertificateEarnAdapter
import com.zalrotra.app.extention.animate
import com.zalrotra.app.objects.SyncSplashObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.GoogleInstructionsItemDecoration

import kotlinx.android.synthetic.main.activity_certificate_earn.*

import java.util.ArrayList

class CertificateEarnActivity : BaseActivity() {

    /**
     * Stays null until setRecyclerView runs after the icon zoom, so gotoHome refreshes it through
     * a safe call.
     */
    private var mAdapter: CertificateEarnAdapter? = null

    /**
     * Called at the end of setRecyclerView, so the button slides in 500 ms after the list's layout
     * animation has been assigned.
     */
    private fun animateStartButton() {
        Handler().postDelayed(object : Runnable{
            override fun run() {
                btnProceed.visibility = View.VISIBLE
                val anim = AnimationUtils.loadAnimation(
                    this@CertificateEarnActivity,
                    R.anim.onboarding_start_bottom
                )
                btnProceed.startAnimation(anim)
            }
        }, 500)
    }


    /**
     * Exit path: the button animates out, the list gets the hide layout animation, and after 400
     * ms the pulsator zooms out.
     */
    private fun gotoHome() {
		val anim = AnimationUtils.loadAnimation(this, R.anim.onboarding_start_top)
		btnProceed?.startAnimation(anim)
		mAdapter?.notifyDataSetChanged()

		Handler().postDelayed(object : Runnable {
			override fun run() {
				tvUpdate.animate(false, 50)
				val anim = AnimationUtils.loadAnimation(this@CertificateEarnActivity, R.anim.zoom_exit)
				anim.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    // finish() waits for the zoom-out to end, so the screen closes only after the
                    // exit animation has played.
                    override fun onAnimationEnd(animation: Animation?) {
                        finish() }
                })
				pulsator.startAnimation(anim)
			}
		}, 400)

		// Replaces the from-bottom layout animation that setRecyclerView assigned.
		val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_hide)
		recyclerView.layoutAnimation = controller

	}


    /**
     * The list is built only from the zoom's end callback, so no items appear before the icon has
     * finished zooming in.
     */
    private fun setAnimation() {
        val icon = findViewById<ImageView>(R.id.icon)
        icon?.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(this, R.anim.zoom)
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
				// The pulsator is also started in onCreate; this call runs after the icon zoom
				// ends.
				pulsator.start()
                // The 10 ms post runs list setup in a later message rather than inside the
                // animation callback.
                Handler().postDelayed(object : Runnable{
                    override fun run() { setRecyclerView() }
                }, 10)
			} })
		tvUpdate?.run { animate(true, 500) }
        icon?.startAnimation(anim)
	}


    /**
     * A null user, theme or color skips tinting, and a string Color.parseColor rejects throws
     * IllegalArgumentException, which the catch absorbs, leaving the bar unchanged.
     */
    private fun setColorTheme() {
		val userObject = UserObjectSerializer.getSerializedObject(this)
		val theme = userObject?.theme
		try {
			theme?.navBarColor?.apply {
				HTUtils.setStatusBarColor(this@CertificateEarnActivity, Color.parseColor(theme.navBarColor))
			}
		} catch (e: Exception) {}
	}


    private fun setOnClickViews() {
		btnProceed.setOnClickListener { gotoHome() }
    }



    /**
     * Builds one SyncSplashObject per entry of certificate_earn_array, in array order, with only
     * the title set; an empty array gives an empty list but the button still appears.
     */
    private fun setRecyclerView() {
        val array = resources.getStringArray(R.array.certificate_earn_array)
        val objects = ArrayList<SyncSplashObject>()
        for (i in array.indices) {
            val object1 = SyncSplashObject()
            object1.title = array[i]
            objects.add(object1)
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = layoutManager
        val itemDecoration = this@CertificateEarnActivity.resources.getDimensionPixelSize(R.dimen._5sdp)
        recyclerView.addItemDecoration(GoogleInstructionsItemDecoration(itemDecoration))

        mAdapter = CertificateEarnAdapter(objects)
        recyclerView.adapter = mAdapter

        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom_certificate)
        recyclerView.layoutAnimation = controller

        animateStartButton()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The content view must be set before the synthetic view references below are used.
		setContentView(R.layout.activity_certificate_earn)
		setOnClickViews()
        setColorTheme()
        pulsator.start()
        setAnimation()
	}

}
