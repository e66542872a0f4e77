/*
 * Shows a menu of session actions whose buttons depend on flags given to newInstance: a report
 * button that can be hidden or relabelled as unreport, and a delete button that can be hidden.
 * onCreate copies the id and flags out of the arguments, setViews applies them to the buttons, and
 * onClickViews sends the chosen action for the session id to an OnPulseMoreListener, the parent
 * fragment if there is one, else the host activity. Each click closes the dialog after the
 * callback.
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
import kotlinx.android.synthetic.main.fragment_dialog_pulse_more.*

class PulseMoreOptionsFragment : DialogFragment() {

    private val SESSION_ID: String = "session_id"
    private val REPORT: String = "report"
    private val MYFLAG: String = "myflag"
    private val DELETE: String = "delete"
    // These defaults are replaced in onCreate whenever arguments exist, where getBoolean yields
    // false for any key absent from the bundle.
    private var isReport: Boolean = true
    // When true, the report button turns into an unreport action, both in its label and in the
    // callback it fires.
    private var myFlag: Boolean = false
    private var isDelete: Boolean = true
    private lateinit var mSessionId: String

    companion object {
        @JvmStatic
        fun newInstance(sessionId: String?, isReport: Boolean, myFlag: Boolean, isDelete: Boolean) =
            PulseMoreOptionsFragment().apply {

                // The keys are instance properties, reachable here because apply runs on the new
                // fragment.
                val bundle = Bundle()
                bundle.putString(SESSION_ID, sessionId)
                bundle.putBoolean(REPORT, isReport)
                bundle.putBoolean(MYFLAG, myFlag)
                bundle.putBoolean(DELETE, isDelete)
                arguments = bundle
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null id becomes the empty string.
            mSessionId = it.getString(SESSION_ID) ?: ""
            isReport = it.getBoolean(REPORT)
            myFlag = it.getBoolean(MYFLAG)
            isDelete = it.getBoolean(DELETE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_pulse_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setViews only changes visibility and text, so running it before the listeners are
        // attached does not alter click behavior.
        setViews()
        onClickViews()
    }

    private fun onClickViews() {
        btnReport.setOnClickListener {
            val listener = parentFragment
            // myFlag false calls onReportConfirm and true calls onUnreport, matching the label
            // chosen in setViews; a parent fragment that is not a listener gets no call and the
            // activity is not tried.
            when (listener) {
                is OnPulseMoreListener -> if (!myFlag) listener.onReportConfirm(mSessionId) else listener.onUnreport(
                    mSessionId
                )
                null -> {
                    val in_listener = activity
                    when (in_listener) {
                        is OnPulseMoreListener -> if (!myFlag) in_listener.onReportConfirm(mSessionId) else in_listener.onUnreport(
                            mSessionId
                        )
                    }
                }
            }
            dismiss()
        }

        btnDelete.setOnClickListener {
            val listener = parentFragment
            // Calls onDeleteConfirm rather than onDelete.
            when (listener) {
                is OnPulseMoreListener -> listener.onDeleteConfirm(mSessionId)
                null -> {
                    val in_listener = activity
                    when (in_listener) {
                        is OnPulseMoreListener -> in_listener.onDeleteConfirm(mSessionId)
                    }
                }
            }
            dismiss()
        }
    }

    private fun setViews() {

        // Without an attached activity no button is hidden or relabelled, so both stay visible
        // with their layout text.
        activity?.let {
            if (!isReport) {
                // A GONE button cannot be tapped, so its listener never runs.
                btnReport.visibility = View.GONE
            } else {
                // Label follows myFlag, e.g. myFlag true shows the unreport string.
                btnReport.text =
                    if (myFlag) it.resources.getString(R.string.unreport) else it.resources.getString(R.string.report)
            }

            if (!isDelete)
                btnDelete.visibility = View.GONE
        }
    }
}
