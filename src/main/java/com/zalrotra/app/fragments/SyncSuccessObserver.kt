/*
 * When the observed value is true, shows the sync-success banner with its colour and text, then
 * fades it out over three seconds. At the end it hides the banner and calls
 * setAnimateSuccess(false) on the view model. False or null hides the banner at once. After the
 * fade the layout's alpha stays at 0.
 */
package com.zalrotra.app.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.zalrotra.app.R
import com.zalrotra.app.viewModels.SyncViewModel
import com.zalrotra.app.views.HTSemiBoldTextView

internal class SyncSuccessObserver(private val activity: FragmentActivity, private val fragment: LearnFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t == true) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync)?.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorSyncDataSuccess))
            fragment.requireView().findViewById<HTSemiBoldTextView>(R.id.tvSyncData)?.text = activity.resources.getString(R.string.tap_to_sync_success)
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync)?.visibility = View.VISIBLE
            // Fade the success banner out, then hide it and reset the flag
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync)?.animate()?.alpha(0f)?.withEndAction {
                // This uses fragment.view rather than requireView because the view may be gone
                // when the 3000 ms animation ends; in that case only the flag is reset.
                fragment.view?.findViewById<ConstraintLayout>(R.id.layoutSync)?.visibility = View.GONE
                val syncViewModel: SyncViewModel? = fragment.mDataSyncViewModel
                syncViewModel?.setAnimateSuccess(false)
            }?.setDuration(3000)
        } else
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layoutSync)?.visibility = View.GONE
    }

}
