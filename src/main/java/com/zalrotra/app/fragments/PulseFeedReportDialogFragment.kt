/*
 * Shows a dialog where the user picks a report reason for one session and submits it. The session
 * id travels through the arguments bundle from newInstance to onCreate. setViews plays an alert
 * GIF and fills a vertical list through FeedReportAdapter, and the submit button reads the
 * adapter's selected position, maps it to an entry of the feed_report_array string resource and
 * passes id and text to an OnPulseMoreListener: the parent fragment if present, otherwise the host
 * activity.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.adapters.FeedReportAdapter
import com.zalrotra.app.listeners.OnPulseMoreListener
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_dialog_pulse_report.*
import pl.droidsonroids.gif.GifDrawable

class PulseFeedReportDialogFragment : DialogFragment() {

    private val SESSION_ID: String = "session_id"
    private lateinit var mSessionId: String
    /**
     * Created in setViews; stays null when no activity is attached, which makes submit do nothing.
     */
    private var mAdapter: FeedReportAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(sessionId: String?) =
            PulseFeedReportDialogFragment().apply {

                val bundle = Bundle()
                bundle.putString(SESSION_ID, sessionId)
                arguments = bundle
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null id becomes the empty string.
            mSessionId = it.getString(SESSION_ID) ?: ""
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
        return inflater.inflate(R.layout.fragment_dialog_pulse_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onClickViews()
        setViews()
    }

    private fun onClickViews() {
        btnSubmit.setOnClickListener {
            // -1 stands for no selection, whether the adapter is missing or reports none.
            val pos = mAdapter?.selectedPosition ?: -1

            if (pos == -1)
                // Returns without dismissing, so the dialog stays open until a reason is chosen.
                return@setOnClickListener

            val keys = activity?.resources?.getStringArray(R.array.feed_report_array)
            // The position indexes the resource array directly, e.g. position 2 sends the array's
            // third string; with no activity the reason sent is empty.
            val data = keys?.get(pos) ?: ""

            val listener = parentFragment
            // Parent fragment first; the activity is tried only when there is no parent fragment
            // at all.
            when (listener) {
                is OnPulseMoreListener -> listener.onReport(mSessionId, data)
                null -> {
                    val in_listener = activity
                    when (in_listener) {
                        is OnPulseMoreListener -> in_listener.onReport(mSessionId, data)
                    }
                }
            }
            // Closes the dialog once a reason was sent or no listener matched.
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun setViews() {
        activity?.let {
            try {
                val gifDrawable = GifDrawable(it.resources, R.drawable.alert_failed)
                // Plays the animation a single time instead of looping.
                gifDrawable.loopCount = 1
                giv.setImageDrawable(gifDrawable)
            } catch (e1: IOException) {
                // A failed GIF load only prints the trace; the list below is still set up.
                e1.printStackTrace()
            }

            mAdapter = FeedReportAdapter(
                it
            )
            val mLayoutManager = LinearLayoutManager(it)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            // Lets the RecyclerView skip re-measuring itself when adapter content changes.
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.adapter = mAdapter
        }
    }
}
