/*
 * Glide target that turns a loaded profile bitmap into a circular drawable and sets it on the
 * fragment's ivProfile view.
 */
package com.zalrotra.app.fragments.home

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalrotra.app.R

class ProfileImageTargetOne(private val activity: FragmentActivity, view: ImageView,
                            private val fragment: ProfileFragment) : BitmapImageViewTarget(view) {

    override fun setResource(resource: Bitmap?) {
        // The drawable is applied only while the activity is not finishing and the fragment is
        // still added, so a load that completes late is dropped.
        if (!activity.isFinishing && fragment.isAdded) {
            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.resources, resource)
            circularBitmapDrawable.isCircular = true
            fragment.view?.findViewById<ImageView>(R.id.ivProfile)?.setImageDrawable(circularBitmapDrawable)
        }
    }
}
