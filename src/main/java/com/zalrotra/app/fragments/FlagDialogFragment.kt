/*
 * Shows a small dialog with one button that either reports or un-reports a discussion-forum
 * comment or thread. newInstance packs the reference id, forum type and current reported state
 * into the arguments, and onCreate reads them back into fields. onViewCreated wires the click
 * handler first and then sets the button label, because both depend on the inflated view. A tap
 * forwards to the host activity through OnDiscussionForumReportListener and then closes the
 * dialog.
 */
package com.zalrotra.app.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnDiscussionForumReportListener
import com.zalrotra.app.utils.DiscussForumTypes
import com.zalrotra.app.views.HTRegularTextButton

class FlagDialogFragment : DialogFragment() {

    /**
     * These argument keys are shared by newInstance, which writes the bundle, and onCreate, which
     * reads it, so both must keep using the same constants.
     */
    private val REFID = "refid"
    private lateinit var mRefId: String
    private val IS_REPORTED = "is_reported"
    private var isReported: Boolean = false
    private val DISCUSS_FORUM_TYPES = "discuss_forum_types"
    private lateinit var mDiscussForumTypes: DiscussForumTypes

    /**
     * Routes a tap by reported state and forum type. Any type other than Comments takes the thread
     * branch. For example, isReported true with Comments calls onCommentUnFlag(mRefId), while
     * isReported false with Threads calls openThreadFlag() without passing the id.
     */
    private fun onClickViews() {
        requireView().findViewById<HTRegularTextButton>(R.id.btnReport).setOnClickListener {
            // If the host activity does not implement the listener, nothing is called, but the
            // dialog is still dismissed below.
            activity?.let {
                when (it) {
                    is OnDiscussionForumReportListener -> {
                        if(isReported) {
                            if(mDiscussForumTypes == DiscussForumTypes.Comments) {
                                it.onCommentUnFlag(mRefId)
                            } else {
                                it.onThreadUnFlag(mRefId)
                            }
                        } else {
                            if(mDiscussForumTypes == DiscussForumTypes.Comments) {
                                it.openCommentFlag(mRefId)
                            } else {
                                it.openThreadFlag()
                            }
                        }

                    }
                }
            }

            // This runs after every tap, whatever branch was taken, so the dialog never stays open
            // after a press.
            dismiss()
        }
    }

    /**
     * The label is chosen from the same isReported flag that the click handler branches on, so the
     * text always matches the action the tap will perform.
     */
    private fun setViews(){
        activity?.let {
            if(isReported) requireView().findViewById<HTRegularTextButton>(R.id.btnReport).text = it.resources.getString(R.string.unreport)
            else requireView().findViewById<HTRegularTextButton>(R.id.btnReport).text = it.resources.getString(R.string.report)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null refid becomes an empty string, so later listener calls always get
            // a non-null id.
            mRefId = it.getString(REFID) ?: ""
            isReported = it.getBoolean(IS_REPORTED)
            // The cast assumes the bundle holds a DiscussForumTypes, which newInstance always
            // stores.
            mDiscussForumTypes = it.getSerializable(DISCUSS_FORUM_TYPES) as DiscussForumTypes
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog's content is installed, which is
        // why it is done here on the fresh dialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Replaces the default window background, so only the inflated layout is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_flag_dis_forum, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView(), which only succeeds once onCreateView has returned a
        // view.
        onClickViews()
        setViews()
    }

    companion object {

        @JvmStatic
        fun newInstance(refId: String?, type: DiscussForumTypes, isReported: Boolean) =
            FlagDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(REFID, refId)
                    putBoolean(IS_REPORTED, isReported)
                    putSerializable(DISCUSS_FORUM_TYPES, type)
                }
            }
    }
}
