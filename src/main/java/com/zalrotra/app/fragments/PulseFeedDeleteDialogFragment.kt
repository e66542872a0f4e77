/*
 * Shows a confirmation dialog for deleting one session. newInstance stores the session id in the
 * arguments, onCreate reads it back, and the inflated view wires a delete button and a cancel
 * button. A delete click passes the id to an OnPulseMoreListener, looking first at the parent
 * fragment and, only when there is none, at the host activity; both buttons then close the dialog.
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
import com.zalrotra.app.listeners.OnPulseMoreListener
import kotlinx.android.synthetic.main.fragment_dialog_pulse_delete.*

class PulseFeedDeleteDialogFragment : DialogFragment() {

    // Bundle key shared by newInstance and onCreate for the session id.
    private val SESSION_ID: String = "session_id"
    private lateinit var mSessionId: String

    companion object {
        @JvmStatic
        fun newInstance(sessionId: String?) =
            PulseFeedDeleteDialogFragment().apply {

                // SESSION_ID is an instance property, reachable here because apply runs on the new
                // fragment.
                val bundle = Bundle()
                bundle.putString(SESSION_ID, sessionId)
                arguments = bundle
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null id becomes the empty string, so the lateinit field is set whenever
            // arguments exist.
            mSessionId = it.getString(SESSION_ID) ?: ""
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        // Requested here because a window feature has to be set before the dialog receives its
        // content.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_pulse_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onClickViews()
    }

    private fun onClickViews() {
        btnDelete.setOnClickListener {
            val listener = parentFragment
            // A parent fragment that is not a listener gets no call, and the activity is then not
            // tried either.
            when (listener) {
                is OnPulseMoreListener -> listener.onDelete(mSessionId)
                null -> {
                    val in_listener = activity
                    when (in_listener) {
                        is OnPulseMoreListener -> in_listener.onDelete(mSessionId)
                    }
                }
            }
            // Runs whether or not a listener received the delete.
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }
    }
}
