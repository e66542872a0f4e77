/*
 * Shows one multiple-choice poll question inside a host activity that implements
 * OnPollsSelectionListener, loads its options on a background coroutine and lists them in a
 * RecyclerView. newInstance packs position, poll and value id into arguments. onViewCreated reads
 * them, lets the activity replace the stored value id and styles the buttons and card. getData
 * then fetches the options and passes the index of the chosen one to setData on the main thread.
 * For a poll with no parent_refid, displayResults turns option counts into percentages and shows
 * them in the adapter.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollsMCQAdapter
import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.dbmodels.PollsValueTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.listeners.OnPollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTLightTextView
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PollsMCQFragment : Fragment(), OnItemClickListener {

    private var mPolls: PollsSurveyTable? = null
    /**
     * Value id of the answer already given for this poll; 0 means no answer yet, which keeps the
     * action button dimmed.
     */
    private var mValueId = 0
    /**
     * Index of this question in the activity's sequence; any value above 0 shows the Previous
     * button.
     */
    private var mPosition: Int = -1
    var mAdapter: PollsMCQAdapter? = null
    var mValuesList: List<PollsValueTable> = ArrayList()
    /**
     * Maps each option's value_id to its whole-number percentage, filled by displayResults and
     * handed to the adapter.
     */
    var mValueCountHashMap = HashMap<Int, Int>()
    /**
     * Value id tapped in this fragment through onClick, used by displayResults to add one vote to
     * that option.
     */
    var mSelectedValueId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poll_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set first; requireView is valid here because onViewCreated runs after the
        // view exists.
        onClickViews()
        arguments?.let {
            // The POLLS argument must be present, because the non-null cast throws when the entry
            // is missing.
            mPolls = it.getSerializable(POLLS) as PollsSurveyTable
            mValueId = it.getInt(VALUE_ID)
            mPosition = it.getInt(POSITION)

            activity?.let {
                if (it is OnPollsSelectionListener) {
                    // The activity's stored answer takes precedence over the VALUE_ID argument, so
                    // returning to this page keeps the latest pick.
                    mValueId = it.getValues(mPolls?.refid ?: "")
                    val text = it.getButtonText(mPosition, mPolls?.refid ?: "")
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).text = text
                }
                if (mPosition > 0) {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility = View.GONE
                }

                if (mValueId != 0) {
                    enableActionButton()
                } else {
                    disableActionButton()
                }
            }

            // A poll with a parent_refid is drawn as a rounded card with 16dp side and top margins
            // and a 30dp bottom margin, and its action button gets a drawable background chosen by
            // position.
            mPolls?.parent_refid?.let {
                val gap = resources.getDimension(R.dimen.sixteendp).toInt()
                val gap2 = resources.getDimension(R.dimen.thirtydp).toInt()
                requireView().findViewById<CardView>(R.id.cardView).radius = resources.getDimension(R.dimen.sevendp)
                val params = requireView().findViewById<CardView>(R.id.cardView).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(gap, gap, gap, gap2)
                requireView().findViewById<CardView>(R.id.cardView).requestLayout()
                if (mPosition > 0) {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setBackgroundResource(R.drawable.btn_survey_next_bg)
                } else {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setBackgroundResource(R.drawable.btn_survey_completion_bg)
                }

            } ?: run {
                activity?.let {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                        .setBackgroundColor(ContextCompat.getColor(it, R.color.colorDone))
                }
            }
            getData()

        }

        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getData() {
        // Runs on Dispatchers.Default, so the database read and the filtering stay off the main
        // thread.
        GlobalScope.launch {
            // runs on a background thread by default
            mValuesList = PollsValueTable.getPollsValue(mPolls?.refid)

            // Stays -1 when no answer exists or no option matches mValueId, which leaves the
            // adapter with no preselected row.
            var index = -1
            if (mValueId != 0) {
                val filteredList = mValuesList.filter {
                    it.value_id == mValueId
                }
                if (!filteredList.isNullOrEmpty()) {
                    // Picks the index of the last option whose value_id equals the stored answer.
                    index = mValuesList.indexOf(filteredList.get(filteredList.size - 1))
                }
            }


            GlobalScope.launch(Dispatchers.Main) {
                // UI Thread will go here
                if (view != null) {
                    setData(index)
                }
            }
        }
    }

    private fun setData(index: Int) {

        requireView().findViewById<HTBoldTextView>(R.id.tvTitle).text = mPolls?.title

        activity?.let {
            requireView().findViewById<HTLightTextView>(R.id.tvType).text = it.resources.getString(R.string.poll_mcq_title)
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
            // The adapter receives only the option texts, so adapter positions match mValuesList
            // indices that onClick later uses.
            mAdapter = PollsMCQAdapter(it, this, mValuesList.map { v -> v.value }, index, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

            // A standalone poll that was already answered shows its results at once, with
            // isSelectNow false so no vote is added.
            if (mPolls?.parent_refid == null && mValueId != 0) {
                displayResults(false)
            }
        }

    }

    private fun onClickViews() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setOnClickListener {
            // The button's alpha doubles as its enabled state: only 1.0, set by
            // enableActionButton, lets a tap through.
            if (requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha == 1F) {
                (activity as? OnPollsSelectionListener)?.let {
                    it.gotoNext(mPosition, mPolls?.refid ?: "")
                    // A first answer to a standalone poll is counted and the results are revealed
                    // right after moving on.
                    if (mPolls?.parent_refid == null && mValueId == 0) {
                        displayResults(true)
                    }
                }
            }
        }
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).setOnClickListener {
            (activity as? OnPollsSelectionListener)?.let {
                it.gotoPrevious()
            }
        }
        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun displayResults(isSelectNow: Boolean) {
        GlobalScope.launch {
            // runs on a background thread by default
            activity?.let {
                (it as? OnPollsSelectionListener)?.let {
                    // The completed-user count is the percentage denominator, raised by one for
                    // the vote being cast now. For example, 9 users plus this vote gives 10, and
                    // an option with count 3 that was just picked becomes 4, so it is passed as
                    // getPercentage(4, 10).
                    var count = it.getCompletedUserCount()
                    if (isSelectNow) {
                        count++
                    }
                    for (item: PollsValueTable in mValuesList) {
                        if (mSelectedValueId == item.value_id && isSelectNow) {

                            //increase count
                            item.count = item.count + 1
                            //update db
                            item.save()
                        }
                        // Each option's percentage is truncated to an Int before it is stored by
                        // value_id.
                        mValueCountHashMap.put(item.value_id, HTUtils.getPercentage(item.count, count).toInt())
                    }
                }
                // Views may only be touched on the main thread, so the result display is posted to
                // Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    // UI Thread will go here
                    mAdapter?.setResult(true, mValueCountHashMap)
                    requireView().findViewById<HTRegularTextView>(R.id.tvDone).visibility = View.VISIBLE
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).visibility = View.GONE
                }
            }
        }
    }


    /**
     * Called by the adapter with a row position that indexes mValuesList. It records the pick
     * locally and with the activity. The button is enabled only when a poll is loaded.
     */
    override fun onClick(position: Int) {
        // Click listener
        // Set selected value and enable action button
        activity?.let { activity ->
            val value = mValuesList.get(position)
            mSelectedValueId = value.value_id
            mPolls?.let {
                (activity as? OnPollsSelectionListener)?.selectValue(
                    it.refid,
                    value
                )
                enableActionButton()
            }
        }
    }

    private fun enableActionButton() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 1.0F
    }

    private fun disableActionButton() {
        // The 0.4 alpha marks the button as disabled, and the click handler ignores taps until it
        // returns to 1.0.
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 0.4F
    }

    companion object {
        val POLLS = "polls"
        val POSITION = "position"
        val VALUE_ID = "value_id"
        /**
         * Builds the fragment with its poll, its position in the sequence and any previously
         * chosen value id, all read back in onViewCreated.
         */
        fun newInstance(position: Int, polls: PollsSurveyTable, valueId: Int): PollsMCQFragment {
            val fragment = PollsMCQFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION, position)
            bundle.putSerializable(POLLS, polls)
            bundle.putInt(VALUE_ID, valueId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
