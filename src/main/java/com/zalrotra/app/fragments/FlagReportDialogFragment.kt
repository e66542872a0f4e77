/*
 * Shows a dialog that collects a typed reason for flagging a discussion-forum comment or thread
 * and hands it to the host activity. The arguments from newInstance supply the reference id and
 * forum type, which onCreate reads into fields. After the view is created, a text watcher switches
 * the submit button on or off as the reason changes. Submit passes a non-empty reason to
 * OnDiscussionForumReportListener, and submit or cancel both close the dialog. setViews plays an
 * alert animation once.
 */
package com.zalrotra.app.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnDiscussionForumReportListener
import com.zalrotra.app.utils.DiscussForumTypes
import com.zalrotra.app.views.HTRegularEditText

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class FlagReportDialogFragment : DialogFragment() {

    private val REFID = "refid"
    private lateinit var mRefId: String
    private val DISCUSS_FORUM_TYPES = "discuss_forum_types"
    private lateinit var mDiscussForumTypes: DiscussForumTypes

    private fun onClickViews() {
        // The watcher only reacts to edits, so before the first keystroke the submit button keeps
        // whatever state and background the layout gives it.
        requireView().findViewById<HTRegularEditText>(R.id.etReason)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any character counts, whitespace included. Typing "a" enables the button with
                // the active background, and deleting back to "" disables it with the disabled
                // background.
                if(s.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = true
                    requireView().findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.btn_feed_cancel)
                } else {
                    requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = false
                    requireView().findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.btn_flag_disable)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        // Submit reads the text again and checks it for null or empty, rather than relying only on
        // the button's enabled state.
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            activity?.let {
                val reason = requireView().findViewById<AppCompatEditText>(R.id.etReason)?.text?.toString()
                if (!reason.isNullOrEmpty()) {
                    when (it) {
                        is OnDiscussionForumReportListener -> {
                            // Only Comments and Threads trigger a call, and each sends the
                            // reference id together with the typed reason.
                            if(mDiscussForumTypes == DiscussForumTypes.Comments) {
                                it.onCommentFlag(mRefId, reason)
                            } else if(mDiscussForumTypes == DiscussForumTypes.Threads){
                                it.onThreadFlag(mRefId, reason)
                            }

                        }
                    }
                }
            }

            // Dismissal happens on every submit tap, even when nothing was sent because the reason
            // was empty or the activity is not a listener.
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    private fun setViews(){
        activity?.let {
            try{
                // Decoding the GIF resource can throw IOException. Setting loopCount to 1 makes
                // the animation play once instead of repeating.
                val gifImageView = GifDrawable(it.resources, R.drawable.alert_failed)
                gifImageView.loopCount = 1
                requireView().findViewById<GifImageView>(R.id.giv).setImageDrawable(gifImageView)
            } catch (e: IOException){
                // A decoding failure is only printed, and the dialog still shows without the
                // animation.
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null refid becomes an empty string before it reaches the listener.
            mRefId = it.getString(REFID) ?: ""
            // The cast expects the DiscussForumTypes value that newInstance stores under this key.
            mDiscussForumTypes = it.getSerializable(DISCUSS_FORUM_TYPES) as DiscussForumTypes
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before content is set on the window, which is why it
        // is done while creating the dialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_discuss_forum_report, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are attached before the GIF is loaded, and both need the view that
        // requireView() returns at this point.
        onClickViews()
        setViews()
    }

    companion object {

        @JvmStatic
        fun newInstance(refId: String?, type: DiscussForumTypes) =
            FlagReportDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(REFID, refId)
                    putSerializable(DISCUSS_FORUM_TYPES, type)
                }
            }
    }
}
