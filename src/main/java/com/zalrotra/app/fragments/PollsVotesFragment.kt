/*
 * Shows a single thumbs-up/thumbs-down poll question as one step of a flow that the host activity
 * drives. newInstance packs the poll, step position and a value id into the arguments.
 * onViewCreated reads them, lets an activity implementing OnPollsSelectionListener supply the
 * current answer and button text, and styles the card. getData then loads the two answer values
 * off the main thread and returns to it to highlight the answer and wire taps in setData. Tapping
 * a thumb reports the choice to the activity; the action button advances and, for a poll with null
 * parent_refid and no earlier answer, counts the vote locally and shows percentages.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.dbmodels.PollsValueTable
import com.zalrotra.app.listeners.OnPollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import kotlinx.android.synthetic.main.fragment_poll_votes.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PollsVotesFragment: Fragment()
{
    companion object
    {
        // Argument keys written by newInstance and read back in onViewCreated; the poll goes in as
        // a Serializable, so PollsSurveyTable must be one.
        val POLLS = "polls"
        val VALUE_ID = "value_id"
        val POSITION = "position"
        fun newInstance(position: Int, polls: PollsSurveyTable, value_id: Int): PollsVotesFragment
        {
            val fragment = PollsVotesFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION, position)
            bundle.putSerializable(POLLS, polls)
            bundle.putInt(VALUE_ID, value_id)

            fragment.arguments = bundle
            return fragment
        }
    }

    private var mPolls: PollsSurveyTable? = null
    private var mThumbsUpValue: PollsValueTable? = null
    private var mThumbsDownValue: PollsValueTable? = null
    /**
     * Value id last passed to updateThumbsUI, which displayResults compares against the two
     * answers to decide which count to raise.
     */
    private var mSelectedValueId: Int = 0
    /**
     * Once true, thumb taps are ignored; set by displayResults or from the poll's completed flag
     * in setData.
     */
    private var isResult: Boolean = false
    /**
     * Zero means no answer is known yet, which dims the action button and allows a new vote to be
     * counted.
     */
    private var mValueId: Int = 0
    /**
     * Stays -1 until the arguments are read; values above 0 show the previous button.
     */
    private var mPosition: Int = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_poll_votes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Listeners only capture fields, so they can be attached before the arguments fill those
        // fields.
        onClickViews()
        val argument = arguments
        if (argument != null)
        {
            mPolls = argument.getSerializable(POLLS) as PollsSurveyTable
            mValueId = argument.getInt(VALUE_ID)
            mPosition = argument.getInt(POSITION)

            activity?.let {
                if (it is OnPollsSelectionListener)
                {
                    // The activity's stored answer replaces the value_id argument.
                    mValueId = it.getValues(mPolls?.refid ?: "")
                    btnAction.text = it.getButtonText(mPosition, mPolls?.refid ?: "")
                }
                btnPrevious.visibility = if (mPosition > 0) View.VISIBLE else View.GONE

                if (mValueId != 0)
                {
                    enableActionButton()
                }
                else
                {
                    disableActionButton()
                }
            }

            // A poll with a parent_refid is styled as a survey step with margins and a rounded
            // card, and its button background depends on whether this is the first step.
            if (mPolls?.parent_refid != null)
            {
                val margin = resources.getDimension(R.dimen.sixteendp).toInt()
                val marginBottom = resources.getDimension(R.dimen.thirtydp).toInt()
                cardView.radius = resources.getDimension(R.dimen.sevendp)

                var layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(margin, margin, margin, marginBottom)
                cardView.requestLayout()
                btnAction.setBackgroundResource(if (mPosition > 0) R.drawable.btn_survey_next_bg else R.drawable.btn_survey_completion_bg)
            }
            else
            {
                activity?.let {
                    btnAction.setBackgroundColor(ContextCompat.getColor(it, R.color.colorDone))
                }
            }

            // Runs last so the thumbs and results are built after the view is fully configured.
            getData()
        }
    }

    private fun disableActionButton()
    {
        // The alpha doubles as the enabled flag: the click handler acts only when it equals
        // exactly 1f.
        btnAction.alpha = 0.4f
    }

    private fun enableActionButton()
    {
        btnAction.alpha = 1f
    }

    /**
     * With isSelectNow the current user's vote is added before computing: the completed user count
     * grows by one, and the matching thumb count grows by one and is saved. Example: 3 up, 1 down,
     * 4 completed, user picks up, so percentages use 4 of 5 and 1 of 5.
     */
    private fun displayResults(isSelectNow: Boolean)
    {
        isResult = true
        var thumbsUpCount = mThumbsUpValue?.count ?: 0
        var thumbsDownCount = mThumbsDownValue?.count ?: 0
        activity?.let {
            if (it is OnPollsSelectionListener)
            {
                var completedUserCount = it.getCompletedUserCount()
                if (isSelectNow)
                {
                    completedUserCount++
                    if (mSelectedValueId == mThumbsUpValue?.value_id)
                    {
                        thumbsUpCount++
                        mThumbsUpValue?.count = thumbsUpCount
                        mThumbsUpValue?.save()
                    }
                    else if (mSelectedValueId == mThumbsDownValue?.value_id)
                    {
                        thumbsDownCount++
                        mThumbsDownValue?.count = thumbsDownCount
                        mThumbsDownValue?.save()
                    }
                }
                // toInt truncates, so a fractional result such as 66.7 shows as 66 in both the
                // text and the progress bar.
                val thumbUpPercentage = HTUtils.getPercentage(thumbsUpCount, completedUserCount).toInt()
                val thumbDownPercentage = HTUtils.getPercentage(thumbsDownCount, completedUserCount).toInt()

                tvThumbsUpProgress.text = String.format(resources.getString(R.string.percentage_symbol), thumbUpPercentage)
                tvThumbsDownProgress.text = String.format(resources.getString(R.string.percentage_symbol), thumbDownPercentage)
                pbThumbsUp.progress = thumbUpPercentage
                pbThumbsDown.progress = thumbDownPercentage

                // The done label replaces the action button, so a vote cannot be submitted twice
                // from this view.
                tvDone.visibility = View.VISIBLE
                btnAction.visibility = View.GONE
            }
        }
    }

    private fun onClickViews()
    {
        btnAction.setOnClickListener {
            if (btnAction.alpha == 1f)
            {
                activity?.let {
                    if (it is OnPollsSelectionListener)
                    {
                        // The activity is told to advance before any local results are drawn.
                        it.gotoNext(mPosition, mPolls?.refid ?: "")
                        // mValueId is the answer known when the view was created, so a poll
                        // answered before is never counted again.
                        if (mPolls?.parent_refid == null && mValueId == 0)
                        {
                            displayResults(true)
                        }
                    }
                }
            }
        }

        btnPrevious.setOnClickListener {
            activity?.let {
                if (it is OnPollsSelectionListener)
                {
                    it.gotoPrevious()
                }
            }
        }

        tvDone.setOnClickListener {
            // Done simply leaves the screen through the activity's back handling.
            activity?.onBackPressed()
        }
    }

    private fun setData()
    {
        activity?.let {
            tvType.text = it.resources.getString(R.string.poll_votes_title)
        }
        tvTitle.text = mPolls?.title
        // A poll already marked completed starts locked against thumb taps.
        isResult = mPolls?.completed ?: false

        ivThumbsUp.setOnClickListener {
            if (!isResult)
            {
                // The icon is highlighted before the choice is sent to the activity; the button is
                // enabled only if that answer row was loaded.
                updateThumbsUI(mThumbsUpValue?.value_id ?: 0)
                activity?.let {
                    if (mPolls != null && it is OnPollsSelectionListener)
                    {
                        mThumbsUpValue?.let { thumbUpValue ->
                            it.selectValue(mPolls?.refid!!, thumbUpValue)
                            enableActionButton()
                        }
                    }
                }
            }
        }

        ivThumbsDown.setOnClickListener {
            if (!isResult)
            {
                updateThumbsUI(mThumbsDownValue?.value_id ?: 0)
                activity?.let {
                    if (mPolls != null && it is OnPollsSelectionListener)
                    {
                        mThumbsDownValue?.let { thumbsDownValue ->
                            it.selectValue(mPolls?.refid!!, thumbsDownValue)
                            enableActionButton()
                        }
                    }
                }
            }
        }

        // A poll with null parent_refid that already has an answer shows its stored results
        // without adding a vote.
        if (mPolls?.parent_refid == null && mValueId != 0)
        {
            displayResults(false)
        }
    }

    private fun updateThumbsUI(value: Int)
    {
        // An id of 0 or one matching neither answer is still recorded but leaves both icons at
        // their current scale.
        mSelectedValueId = value
        // The chosen icon grows to 1.5 times its size and the other is reset to normal size.
        if (mThumbsUpValue != null && value == mThumbsUpValue?.value_id)
        {
            ivThumbsDown.scaleX = 1f
            ivThumbsDown.scaleY = 1f
            ivThumbsUp.scaleX = 1.5f
            ivThumbsUp.scaleY = 1.5f
        }
        else if (mThumbsDownValue != null && value == mThumbsDownValue?.value_id)
        {
            ivThumbsUp.scaleX = 1f
            ivThumbsUp.scaleY = 1f
            ivThumbsDown.scaleX = 1.5f
            ivThumbsDown.scaleY = 1.5f
        }
    }

    private fun getData()
    {
        // The database read runs on a background dispatcher; the answer fields it sets are read
        // afterwards on the main thread.
        GlobalScope.launch {
            val values = PollsValueTable.getPollsValue(mPolls?.refid)
            values?.let {
                for (value in it)
                {
                    // Value id 1 is taken as thumbs up and 2 as thumbs down; any other id is
                    // ignored.
                    when (value.value_id)
                    {
                        1 -> mThumbsUpValue = value
                        2 -> mThumbsDownValue = value
                    }
                }
            }

            GlobalScope.launch (Dispatchers.Main) {
                // The load can finish after the fragment is detached or its view destroyed, when
                // touching the views would fail.
                if (!isAdded || view == null) return@launch
                // Highlights the answer known at creation before the tap handlers and any stored
                // results are set up.
                updateThumbsUI(mValueId)
                setData()
            }
        }
    }
}
