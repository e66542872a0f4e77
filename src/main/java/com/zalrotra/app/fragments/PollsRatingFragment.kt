/*
 * Shows one rating-style poll question as a five-column grid of values and hands the user's choice
 * to the host activity, which must implement OnPollsSelectionListener for answers and navigation
 * to work. newInstance stores the arguments; onViewCreated reads them, asks the host for any saved
 * answer, then getData loads the values off the main thread and setData builds the adapter once
 * the list has been laid out. For a standalone poll (parent_refid null), displayResults turns the
 * stored counts into percentages and switches the screen to result mode.
 */
package com.zalrotra.app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollsRatingAdapter
import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.dbmodels.PollsValueTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.listeners.OnPollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import kotlinx.android.synthetic.main.fragment_poll_rating.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PollsRatingFragment : Fragment(), OnItemClickListener {

    /**
     * Created only inside setData's post block, so it stays null until layout and setResult is
     * skipped through the safe call.
     */
    private var mAdapter: PollsRatingAdapter? = null
    private var mPolls: PollsSurveyTable? = null
    /**
     * Non-zero means this poll was already answered; it drives the button state, the preselected
     * cell and whether results appear straight away.
     */
    private var mValueId: Int = 0
    private var mValuesList: List<PollsValueTable> = ArrayList()
    /**
     * Set by onClick; displayResults uses it to choose which value's count to increment.
     */
    private var mSelectedValueId: Int = 0
    /**
     * Maps value_id to its rounded percentage, handed to the adapter in result mode.
     */
    private var mValueCountHashMap: HashMap<Int, Int> = HashMap()
    private var mPosition: Int = -1
    /**
     * Kept so onDestroyView can cancel the load before it reaches setData.
     */
    private var mDataJob: Job? = null

    override fun onDestroyView() {
        mDataJob?.cancel()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poll_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onClickViews()

        arguments?.let {
            // The cast is non-null, so the arguments are expected to come from newInstance.
            mPolls = it.getSerializable(POLLS) as PollsSurveyTable
            mValueId = it.getInt(VALUE_ID)
            mPosition = it.getInt(POSITION)

            activity?.let { activity ->
                if (activity is OnPollsSelectionListener) {
                    // The host's stored answer replaces the VALUE_ID argument.
                    mValueId = activity.getValues(mPolls?.refid ?: "")
                    btnAction.text = activity.getButtonText(mPosition, mPolls?.refid ?: "")
                }

                btnPrevious.visibility = if (mPosition > 0) View.VISIBLE else View.GONE

                // Button alpha doubles as its enabled state, which the click listener checks.
                if (mValueId != 0) {
                    enableActionButton()
                } else {
                    disableActionButton()
                }

                getData(activity)

            }

            if (mPolls?.parent_refid != null) {

                val padding = resources.getDimension(R.dimen.sixteendp).toInt()
                val paddingBottom = resources.getDimension(R.dimen.thirtydp).toInt()
                cardView.radius = resources.getDimension(R.dimen.sevendp)
                layoutRelative.setPadding(padding, padding, padding, paddingBottom)

                if (mPosition > 0) {
                    btnAction.setBackgroundResource(R.drawable.btn_survey_next_bg)
                } else {
                    btnAction.setBackgroundResource(R.drawable.btn_survey_completion_bg)
                }

            } else {
                activity?.let {
                    btnAction.setBackgroundColor(ContextCompat.getColor(it, R.color.colorDone))
                }
            }
        }

    }

    private fun onClickViews() {
        btnAction.setOnClickListener {
            // Taps at 0.4 alpha are ignored, so the user cannot continue before choosing a value.
            if (btnAction.alpha == 1f) {
                (activity as? OnPollsSelectionListener)?.let {
                    it.gotoNext(mPosition, mPolls?.refid ?: "")

                    // mValueId is only read at start-up, so this fires for a standalone poll
                    // answered now for the first time, counting this vote.
                    if (mPolls?.parent_refid == null && mValueId == 0) {
                        displayResults(true)
                    }
                }
            }
        }

        btnPrevious.setOnClickListener {
            (activity as? OnPollsSelectionListener)?.let {
                it.gotoPrevious()
            }
        }

        tvDone.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getData(context: FragmentActivity) {
        // Runs on the default dispatcher, so mValuesList is replaced off the main thread.
        mDataJob = GlobalScope.launch {
            mValuesList = PollsValueTable.getPollsValue(mPolls?.refid)

            var selectedPosition = -1

            // Finds the last value whose id matches; with ids [3, 5, 7] and mValueId 5,
            // selectedPosition becomes 1, and with no match it stays -1.
            if (mValueId != 0) {
                val list = ArrayList<PollsValueTable>()

                mValuesList.forEach { item ->
                    if (item.value_id == mValueId) {
                        list.add(item)
                    }
                }
                if (list.isNotEmpty()) {
                    selectedPosition = mValuesList.indexOf(list.last())
                }
            }

            // setData touches views, so it must run on the main thread.
            withContext(Dispatchers.Main) {
                setData(selectedPosition, context)
            }
        }
    }


    internal fun setData(selectedPosition: Int, activity: Activity) {
        tvTitle.text = mPolls?.title
        tvType.text = activity.resources.getString(R.string.poll_rating_title)

        // Posting waits for layout so measuredWidth is known; for example, 1000px gives
        // noOfColumns 200.
        recyclerView.post {
            // The view may have been destroyed before the posted block runs.
            if (view == null) return@post
            val noOfColumns = recyclerView.measuredWidth / 5

            val layoutManager = GridLayoutManager(activity, 5)

            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = layoutManager
            mAdapter = PollsRatingAdapter(activity, this, noOfColumns, mValuesList.map { v -> v.value }, selectedPosition, false)
            recyclerView.adapter = mAdapter

            // A standalone poll that was already answered shows its results at once without
            // changing any counts.
            if (mPolls?.parent_refid == null && mValueId != 0) {
                displayResults(false)
            }
        }

    }

    private fun disableActionButton() {
        btnAction.alpha = 0.4f
    }

    private fun enableActionButton() {
        btnAction.alpha = 1f
    }

    /**
     * position indexes mValuesList directly, which matches because the adapter was built from
     * mValuesList in the same order.
     */
    override fun onClick(position: Int) {
        activity?.let {
            val pollsValueTable = mValuesList[position]
            mSelectedValueId = pollsValueTable.value_id
            mPolls?.let { polls ->
                (it as? OnPollsSelectionListener)?.selectValue(polls.refid, pollsValueTable)

                enableActionButton()
            }
        }
    }

    /**
     * When isSelectNow is true, the current user is added: with 9 completed users and the chosen
     * value at count 3, the total becomes 10, the count becomes 4 and is saved, and
     * getPercentage(4, 10) fills the map. Other values use their stored counts against the same
     * total.
     */
    private fun displayResults(isSelectNow: Boolean) {

        // Runs off the main thread because it may persist counts with save.
        GlobalScope.launch {
            activity?.let {

                if (it is OnPollsSelectionListener) {
                    var overAllCount = it.getCompletedUserCount()
                    if (isSelectNow) {
                        overAllCount += 1
                    }

                    for (table in mValuesList) {
                        if (mSelectedValueId == table.value_id) {
                            if (isSelectNow) {
                                table.count += 1
                                table.save()
                            }
                        }

                        mValueCountHashMap[table.value_id] = HTUtils.getPercentage(table.count, overAllCount).toInt()
                    }
                }

                // Adapter and visibility changes need the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    mAdapter?.setResult(true, mValueCountHashMap)

                    tvDone.visibility = View.VISIBLE
                    btnAction.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        val POSITION = "position"
        val POLLS = "polls"
        val VALUE_ID = "value_id"

        /**
         * Builds the argument bundle that onViewCreated reads back under the same keys.
         */
        fun newInstance(position: Int, polls: PollsSurveyTable, valueId: Int): PollsRatingFragment {
            val fragment = PollsRatingFragment()
            val args = Bundle()
            args.putInt(POSITION, position)
            args.putSerializable(POLLS, polls)
            args.putInt(VALUE_ID, valueId)
            fragment.arguments = args
            return fragment
        }
    }
}
