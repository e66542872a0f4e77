/*
 * Shows or hides the tap-to-sync banner from a Boolean LiveData value. True hides it; false or
 * null shows it with the sync colour and the prompt text. Each branch uses requireView, so it
 * expects the fragment's view to exist.
 */
package com.zalrotra.app.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.zalrotra.app.R
import com.zalrotra.app.views.HTSemiBoldTextView

internal class SyncLayoutObserver(private val activity: FragmentActivity, private val fragment: LearnFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t == true) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync).visibility = View.GONE
        } else {
            // Alpha goes back to 1 because SyncSuccessObserver leaves this layout faded to 0.
            // Without the reset the banner would be visible but transparent.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync).alpha = 1.0f
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync).setBackgroundColor(ContextCompat.getColor(activity, R.color.colorSyncData))
            fragment.requireView().findViewById<HTSemiBoldTextView>(R.id.tvSyncData).text = activity.resources.getString(R.string.tap_to_sync)
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync).visibility = View.VISIBLE
        }
    }

}
