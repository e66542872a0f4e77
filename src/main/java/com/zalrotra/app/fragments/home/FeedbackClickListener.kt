/*
 * Opens FeedbackViewActivity for the profile fragment's current drive when the click callback
 * fires. It passes the drive's refid, title and freq_no as extras and starts the screen for a
 * result that comes back to the fragment under FEEDBACK_VIEW_REQUEST.
 */
package com.zalrotra.app.fragments.home

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.zalrotra.app.activities.FeedbackViewActivity
import com.zalrotra.app.listeners.OnClickSimpleListener

class FeedbackClickListener(private val activity: FragmentActivity,
                            private val fragment: ProfileFragment,
                            list: List<*>) : OnClickSimpleListener {
    override fun onClick() {
        val intent = Intent(activity, FeedbackViewActivity::class.java)
        // When mDrive is null, the safe calls give null for every extra instead of throwing.
        intent.putExtra("refid", fragment.mDrive?.refid)
        intent.putExtra("drive_name", fragment.mDrive?.title)
        intent.putExtra("drive_freq_no", fragment.mDrive?.freq_no)
        fragment.startActivityForResult(intent, fragment.FEEDBACK_VIEW_REQUEST)
    }
}
