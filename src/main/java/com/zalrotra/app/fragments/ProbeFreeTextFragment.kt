/*
 * Shows one page of a probe poll where the user types a free-text answer. onViewCreated reads the
 * poll and its position from the arguments built by newInstance. If the hosting activity
 * implements OnProbePollsSelectionListener, it also asks the activity for the saved answer and the
 * button label, and getData then runs setData on the main thread to fill the views. The action
 * button's alpha doubles as its enabled flag: a TextWatcher sets it from the text length, and the
 * click handler checks it. Both Next and Previous hand the text to the activity through
 * selectValue before moving.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.listeners.OnProbePollsSelectionListener
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTLightTextView
import com.zalrotra.app.views.HTRegularEditText
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProbeFreeTextFragment : Fragment() {
    /**
     * Stays -1 until onViewCreated reads POSITION. A value of 0 marks the first page, which hides
     * Previous and gets the completion background.
     */
    private var mPosition = -1
    /**
     * Holds the free text saved earlier, from getSelectedValue().toString(), or "" when there is
     * none; setData writes it back into etText.
     */
    private var mSelectedValueId: String? = null
    /**
     * Its refid is the key passed to getSelectedValue, getButtonText, selectValue and gotoNext.
     */
    private var mPolls: PollsTable? = null

    /**
     * An alpha of 0.4 marks the button as disabled. The click handler ignores taps unless the
     * alpha is exactly 1f.
     */
    private fun disableActionButton() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 0.4f
    }

    private fun enableActionButton() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 1f
    }

    private fun getData() {
        // Starts in the background, then fills the views on the main thread
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                if (view != null) {
                    setData()
                }
            }
        }
    }

    private fun onClickViews() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setOnClickListener {
            // An exact float comparison is enough here because the only alphas ever assigned are
            // 0.4f and 1f.
            if (requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha == 1f) {
                val activity = activity
                if (activity != null && activity is OnProbePollsSelectionListener) {
                    val polls = mPolls
                    // The text is saved only when a poll is present, but gotoNext is still called,
                    // with an empty refid if the poll is null.
                    if (polls != null) {
                        val freeText =
                            requireView().findViewById<HTRegularEditText>(R.id.etText).text.toString()
                        (activity as OnProbePollsSelectionListener).selectValue(
                            polls.refid,
                            freeText,
                            0
                        )
                    }
                    (activity as OnProbePollsSelectionListener).gotoNext(
                        mPosition,
                        mPolls?.refid ?: ""
                    )
                }
            }
        }
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).setOnClickListener {
            val activity = activity
            // Previous has no alpha check, so even an empty answer is passed to selectValue before
            // going back.
            if (activity != null && activity is OnProbePollsSelectionListener) {
                val polls = mPolls
                if (polls != null) {
                    val freeText =
                        requireView().findViewById<HTRegularEditText>(R.id.etText).text.toString()
                    (activity as OnProbePollsSelectionListener).selectValue(
                        polls.refid,
                        freeText,
                        0
                    )
                }
                (activity as OnProbePollsSelectionListener).gotoPrevious()
            }
        }
        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener { activity?.onBackPressed() }
    }

    private fun setData() {
        requireView().findViewById<HTBoldTextView>(R.id.tvTitle).text = mPolls?.title
        activity?.let {
            requireView().findViewById<HTLightTextView>(R.id.tvType).text =
                it.resources.getString(R.string.poll_free_text)
            val freeTextlimit = resources.getInteger(R.integer.probe_free_text_limit)
            // The counter starts at the full limit before any typing. For a limit of 200, typing
            // 15 characters makes onTextChanged show 185.
            requireView().findViewById<HTRegularTextView>(R.id.tvTextCount).text =
                resources.getString(R.string.text_character_remaining, freeTextlimit)
            requireView().findViewById<HTRegularEditText>(R.id.etText)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // The remaining count is the limit minus the current length, recomputed on
                        // every change and shown without clamping.
                        val strNumberLeft: Int = p0?.length ?: 0
                        val freeTextlimit = resources.getInteger(R.integer.probe_free_text_limit)
                        var limit = freeTextlimit - strNumberLeft
                        requireView().findViewById<HTRegularTextView>(R.id.tvTextCount).text = resources.getString(R.string.text_character_remaining, limit)
                        // Deleting every character turns the button back to disabled.
                        if (strNumberLeft > 0) {
                            enableActionButton()
                        } else {
                            disableActionButton()
                        }
                    }

                    override fun afterTextChanged(p0: Editable) {

                    }
                })
            // setText runs after the watcher is attached, so restoring a saved answer also updates
            // the counter and enables the action button.
            if (!mSelectedValueId.isNullOrEmpty()) {
                requireView().findViewById<HTRegularEditText>(R.id.etText)
                    .setText(mSelectedValueId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poll_freetext, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClickViews()
        arguments?.let {
            // Both values are written by newInstance under these keys.
            mPolls = it.getSerializable(POLLS) as PollsTable
            mPosition = it.getInt(POSITION)
            activity?.let { activity ->
                if (activity is OnProbePollsSelectionListener) {
                    val output =
                        activity.getSelectedValue(mPolls?.refid ?: "")
                    // A null answer becomes "", which the check below treats as having no answer.
                    mSelectedValueId = output?.toString() ?: ""
                    val buttonText =
                        activity.getButtonText(mPosition, mPolls?.refid ?: "")
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).text =
                        buttonText
                }
                // Previous appears only from the second page on.
                if (mPosition > 0) {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility =
                        View.GONE
                }
                // The initial enabled state comes from the saved answer, before setData puts that
                // text back into the field.
                if (mSelectedValueId.isNullOrEmpty()) {
                    disableActionButton()
                } else {
                    enableActionButton()
                }
            }
            // The card gets the sixteendp margin on the left, top and right and the thirtydp
            // margin at the bottom; requestLayout applies the new params.
            val margin = resources.getDimension(R.dimen.sixteendp).toInt()
            val bottomMargin = resources.getDimension(R.dimen.thirtydp).toInt()

            requireView().findViewById<CardView>(R.id.cardView).radius =
                resources.getDimension(R.dimen.sevendp)
            val lp =
                requireView().findViewById<CardView>(R.id.cardView).layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(margin, margin, margin, bottomMargin)
            requireView().findViewById<CardView>(R.id.cardView).requestLayout()
            // Later pages use the next-button background, while the first page uses the completion
            // background.
            if (mPosition > 0) {
                requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                    .setBackgroundResource(R.drawable.btn_survey_next_bg)
            } else {
                requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                    .setBackgroundResource(R.drawable.btn_survey_completion_bg)
            }
            getData()
        }
        // Done closes the page through a back press. Assigning the listener here, outside the
        // arguments block, means it is set even when there are no arguments.
        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    companion object {
        val POSITION: String = "position"
        val POLLS: String = "polls"

        /**
         * The position and poll go into the arguments Bundle so the fragment can read them again
         * after it is recreated; the poll is stored with putSerializable.
         */
        fun newInstance(
            position: Int,
            polls: PollsTable
        ): ProbeFreeTextFragment {
            val fragment =
                ProbeFreeTextFragment()
            val args = Bundle()
            args.putInt(POSITION, position)
            args.putSerializable(POLLS, polls)
            fragment.arguments = args
            return fragment
        }
    }
}
