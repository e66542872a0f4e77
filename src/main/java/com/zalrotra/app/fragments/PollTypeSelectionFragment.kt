/*
 * Shows a title-less dialog that lists poll types in a vertical RecyclerView. onCreateDialog
 * removes the title bar, onCreateView inflates the layout, and onViewCreated then builds the list.
 * setRecyclerView has to run from onViewCreated or later because it reaches the list through
 * requireView.
 */
package com.zalrotra.app.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollTypeSelectionAdapter
import com.zalrotra.app.views.PulseDividerItemDecoration

class PollTypeSelectionFragment : DialogFragment() {
    private fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The adapter and divider are added only while the fragment is attached to an activity;
        // otherwise the list keeps its layout manager but gets no adapter and shows nothing.
        activity?.let {
            // The _10sdp dimension is turned into whole pixels and used as the divider
            // decoration's spacing.
            val spacing = it.resources.getDimensionPixelSize(R.dimen._10sdp)
            val adapter: RecyclerView.Adapter<*> =
                PollTypeSelectionAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(PulseDividerItemDecoration(spacing))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val screenDialog = super.onCreateDialog(savedInstanceState)
        // The title feature is requested right after the dialog is created, before the fragment's
        // view is set as its content, because window features can't be requested once content is
        // added.
        screenDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return screenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_poll_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = PollTypeSelectionFragment()
    }
}
