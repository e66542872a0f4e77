/*
 * Shows a dialog that summarizes an assessment module before it starts, and lets the user start or
 * cancel. `newInstance` puts the module in the arguments, `onCreate` reads it back into
 * `mModuleTable`, and `onViewCreated` then runs `setViews` and `onClickViews`. `setViews` plays an
 * alert GIF once and fills a `RecyclerView` with icon-and-text rows built from the module's
 * fields. Start passes the module to the host activity when it implements
 * `OnAssessmentStartListener`, then closes the dialog.
 */
package com.zalrotra.app.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.adapters.AssessmentDialogAdapter
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.listeners.OnAssessmentStartListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.FeedbackMCDividerItemDecoration
import java.io.IOException
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class AssessmentInfoDialogFragment : DialogFragment() {

    /**
     * Bundle key shared by `newInstance` and `onCreate`; both must use the same key for the module
     * to round-trip.
     */
    private val MODULE = "module"

    /**
     * Set only in `onCreate` when arguments exist, so creating the fragment without `newInstance`
     * leaves it uninitialized and `setViews` throws.
     */
    private lateinit var mModuleTable: ModuleTable

    companion object {
        @JvmStatic
        fun newInstance(moduleTable: ModuleTable) =
            AssessmentInfoDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(MODULE, moduleTable)
                }
            }
    }


    /**
     * Start closes the dialog even when the host activity does not implement the listener, so
     * nothing else happens then.
     */
    private fun onClickViews() {
        view!!.findViewById<Button>(R.id.btnStart).setOnClickListener {
            activity?.let {
                if (it is OnAssessmentStartListener) {
                    it.onAssessmentStartListener(mModuleTable)
                }
            }
            dismiss()
        }

        view!!.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Fills `strings` and `icons` in lockstep so that the same index pairs a row's text with its
     * icon; each optional row adds to both lists or to neither.
     */
    private fun setViews() {
        activity?.let { context ->
            try {
                // A `loopCount` of 1 plays the animation once; an `IOException` is only printed,
                // and the rows are still built.
                view!!.findViewById<GifImageView>(R.id.giv).setImageDrawable(GifDrawable(context.resources, R.drawable.alert_failed).apply {
                    loopCount = 1
                })
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val strings = ArrayList<Spanned>()
            val icons = ArrayList<Int>()

            // Random set size when randomization is on, otherwise the number of quiz cards
            val total_questions = if (mModuleTable.random_enabled && mModuleTable.random_set != 0) {
                mModuleTable.random_set
            } else {
                val quiz_count = CardsTable.getQuizCount(mModuleTable.refid)
                if (quiz_count == null) mModuleTable.children else quiz_count.size
            }

            strings.add(HTUtils.fromHtml(context.resources.getString(R.string.quiz_alert_total_questions, total_questions)))
            icons.add(R.drawable.dialog_question)

            // A null or zero timer adds no row.
            mModuleTable.timer?.let {
                if (it != 0) {
                    strings.add(HTUtils.fromHtml(context.resources.getString(R.string.quiz_alert_timer_questions, mModuleTable.timer)))
                    icons.add(R.drawable.dialog_hourglass)
                }
            }

            if (mModuleTable.allowed_retakes > 0) {
                // Remaining attempts are allowed minus taken; for example, 3 allowed with 1 taken
                // shows 2.
                val allowed_retakes = mModuleTable.allowed_retakes - mModuleTable.current_take
                strings.add(HTUtils.fromHtml(context.resources.getString(R.string.quiz_alert_total_attempts, allowed_retakes)))
                icons.add(R.drawable.dialog_attempts)
            }

            if (mModuleTable.pass_percentage > 0) {
                strings.add(HTUtils.fromHtml(context.resources.getString(R.string.quiz_alert_pass_score, mModuleTable.pass_percentage)))
                icons.add(R.drawable.dialog_pass_percentage)
            }

            val adapter = AssessmentDialogAdapter(context, strings, icons)
            val linearLayoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

            // Stops a second divider from being stacked if `setViews` runs again on the same list.
            if (view!!.findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
                view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(FeedbackMCDividerItemDecoration(resources.getDimensionPixelSize(R.dimen._5sdp)))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it is set in `onCreate`.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        arguments?.let {
            mModuleTable = it.getSerializable(MODULE) as ModuleTable
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Requested here because window features must be set before the dialog's content view
            // is added.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The `false` flag leaves attaching the layout to the dialog rather than to `container`.
        return inflater.inflate(R.layout.fragment_dialog_assessment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use `view!!`, which is only non-null once `onCreateView` has returned, as it
        // has by this point.
        setViews()
        onClickViews()
    }

}
