/*
 * Switches LearnFragment to its downloading view. It picks a progress message from mDownloadState,
 * hides the empty-state text, shows layoutDownload, and asks the activity to show its background
 * if the activity implements OnBackgroundViewListener. Every lookup goes through requireView, so
 * it must run while the fragment's view exists. The activity must be non-null whenever a state is
 * set.
 */
package com.zalrotra.app.fragments

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.R
import com.zalrotra.app.fragments.LearnFragment.DOWNLOADSTATE
import com.zalrotra.app.listeners.OnBackgroundViewListener
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextView

internal class ShowProgressTask(
    private val activity: FragmentActivity?,
    private val fragment: LearnFragment
) {
    fun execute() {
        // A null state leaves the current message text unchanged, but the download layout is still
        // revealed below.
        val d = fragment.mDownloadState
        if (d != null) {
            // UPDATE shows the updating message, FRESH the fresh download message, DELETE the
            // terminating message, and DOWNLOAD the downloading message; any other state leaves
            // the text as it is.
            when (d) {
                DOWNLOADSTATE.UPDATE -> {
                    val tvProgressMsg: HTRegularTextView =
                        fragment.requireView().findViewById(R.id.tvProgressMsg)
                    tvProgressMsg.text =
                        activity!!.resources.getString(R.string.updating_course_progress_msg)
                }
                DOWNLOADSTATE.FRESH -> {
                    val tvProgressMsg: HTRegularTextView =
                        fragment.requireView().findViewById(R.id.tvProgressMsg)
                    tvProgressMsg.text =
                        activity!!.resources.getString(R.string.downloading_fresh_course_progress_msg)
                }
                DOWNLOADSTATE.DELETE -> {
                    val tvProgressMsg: HTRegularTextView =
                        fragment.requireView().findViewById(R.id.tvProgressMsg)
                    tvProgressMsg.text =
                        activity!!.resources.getString(R.string.downloading_terminating_msg)
                }
                DOWNLOADSTATE.DOWNLOAD -> {
                    val tvProgressMsg: HTRegularTextView =
                        fragment.requireView().findViewById(R.id.tvProgressMsg)
                    tvProgressMsg.text =
                        activity!!.resources.getString(R.string.downloading_course_progress_msg)
                }
                else -> {}
            }
        }
        // The empty-state text is hidden and the download layout shown on every call, whatever the
        // state.
        val tvEmpty: HTBoldTextView = fragment.requireView().findViewById(R.id.tvEmpty)
        tvEmpty.visibility = View.GONE
        val layoutDownload: RelativeLayout =
            fragment.requireView().findViewById(R.id.layoutDownload)
        layoutDownload.visibility = View.VISIBLE
        // The smart cast lets a null activity, or one that does not implement the listener, skip
        // the background call.
        if (activity is OnBackgroundViewListener) {
            activity.showBackground()
        }
    }
}
