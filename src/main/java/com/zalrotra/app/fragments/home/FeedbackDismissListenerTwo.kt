/*
 * On a dialog button click, writes false to the check_new_feedback preference, then dismisses the
 * dialog.
 */
package com.zalrotra.app.fragments.home

import android.app.Dialog
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.zalrotra.app.utils.Prefs

class FeedbackDismissListenerTwo(
        private val activity: FragmentActivity,
        private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        Prefs.with(activity)
                .save("check_new_feedback", false)
        dialog.dismiss()
    }
}
