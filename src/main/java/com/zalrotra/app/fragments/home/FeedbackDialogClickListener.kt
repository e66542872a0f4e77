/*
 * Closes a dialog and then opens FeedbackViewActivity for the profile fragment's current drive.
 * The drive's refid, title and freq_no go along as extras, and the result returns to the fragment
 * under FEEDBACK_VIEW_REQUEST.
 */
package com.zalrotra.app.fragments.home

import android.app.Dialog
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.zalrotra.app.activities.FeedbackViewActivity

class FeedbackDialogClickListener(private var dialog: Dialog,
                                  private val activity: FragmentActivity,
                                  private val fragment: ProfileFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog is dismissed before the launch, so it is already closed when the feedback
        // screen opens.
        dialog.dismiss()
        val intent: Intent = Intent(activity, FeedbackViewActivity::class.java)
        intent.putExtra("refid", fragment.mDrive?.refid)
        intent.putExtra("drive_name", fragment.mDrive?.title)
        intent.putExtra("drive_freq_no", fragment.mDrive?.freq_no)
        fragment.startActivityForResult(intent, fragment.FEEDBACK_VIEW_REQUEST)
    }
}
