/*
 * Shows one multiple-choice poll question, taking its PollsTable and position from the bundle that
 * newInstance builds. onViewCreated wires the buttons and, when the host activity implements
 * OnProbePollsSelectionListener, asks it for any stored answer index and the action button label.
 * It then styles the card and calls getData, which turns the options string into a list off the
 * main thread and hops back to fill the RecyclerView in setData. Tapping an option calls onClick,
 * which reports the choice to the activity and brings the action button to full alpha. The action
 * button's click handler treats that alpha as the sign that an answer exists.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollsMCQAdapter
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.listeners.OnProbePollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTLightTextView
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements OnItemClickListener so the adapter can hand option taps back through onClick.
 */
class ProbeMCQFragment : Fragment(), OnItemClickListener {

    private var mAdapter: PollsMCQAdapter? = null
    private var mPolls: PollsTable? = null
    private var mSelectedValueId: String? = null
    /**
     * Index of the chosen option, with -1 meaning none; it is seeded from the activity in
     * onViewCreated and passed to the adapter.
     */
    private var mIndex = -1
    /**
     * Place of this question in the flow; 0 hides the previous button and picks the completion
     * background.
     */
    private var mPosition = -1
    /**
     * Replaced as a whole in getData; onClick indexes it by adapter position.
     */
    private var mValuesList: List<String> = ArrayList()

    companion object {
        val POLLS = "polls"
        val POSITION = "position"

        // Both values go into the arguments bundle, and onViewCreated reads them back under the
        // same keys.
        fun newInstance(position: Int, polls: PollsTable): ProbeMCQFragment {
            val args: Bundle = Bundle()
            val fragment = ProbeMCQFragment()
            args.apply {
                putInt(POSITION, position)
                putSerializable(POLLS, polls)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The click handler compares alpha to exactly 1f, so 0.4 also acts as the disabled gate.
     */
    private fun disableActionButton() {
        val button = requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
        button.alpha = 0.4f
    }

    private fun enableActionButton() {
        val button = requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
        button.apply {
            alpha = 1f
        }
    }

    private fun getData() {
        GlobalScope.launch {
            // Falls back to an empty list when there are no options, so setData builds an empty
            // adapter.
            mValuesList = HTUtils.convertStringToArray(mPolls?.options)?.toList() ?: mutableListOf()
            GlobalScope.launch(Dispatchers.Main) {
                // The view may be gone by the time the background work ends, and requireView in
                // setData would then throw.
                if (view != null) setData()
            }
        }
    }


    private fun onClickViews() {
        requireView().apply {

            findViewById<HTSemiBoldTextView>(R.id.btnAction).setOnClickListener {
                val button = requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                // The action button only reacts once an option has been chosen (full alpha)
                if (button.alpha == 1f) {
                    if (activity != null && activity is OnProbePollsSelectionListener) {
                        val listener = activity as OnProbePollsSelectionListener
                        // An absent poll sends an empty refid.
                        listener.gotoNext(mPosition, mPolls?.refid ?: "")
                    }
                }
            }

            findViewById<HTSemiBoldTextView>(R.id.btnPrevious).setOnClickListener {
                if (activity != null && activity is OnProbePollsSelectionListener) {
                    val listener = activity as OnProbePollsSelectionListener
                    listener.gotoPrevious()
                }
            }


            findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The adapter receives the current mIndex, so an answer stored earlier shows as selected;
     * nothing is built while the fragment has no activity.
     */
    private fun setData() {
        requireView().findViewById<HTBoldTextView>(R.id.tvTitle).text = mPolls?.title
        activity?.let { activ ->
            requireView().findViewById<HTLightTextView>(R.id.tvType).text =
                activ.resources.getString(R.string.poll_mcq_title)
            val layoutManager = LinearLayoutManager(activ, LinearLayoutManager.VERTICAL, false)
            mAdapter = PollsMCQAdapter(activ, this, mValuesList, mIndex, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                adapter = mAdapter
            }
        }
    }

    /**
     * Tapping the third option, for example, sets mIndex to 2 and mSelectedValueId to
     * mValuesList[2], then forwards the refid, that value and 2. The button is enabled only when a
     * poll is loaded.
     */
    override fun onClick(position: Int) {
        activity?.let {
            mSelectedValueId = mValuesList[position]
            mIndex = position
            if(mPolls != null) {
                if (activity is OnProbePollsSelectionListener) {
                    val listener = activity as OnProbePollsSelectionListener
                    listener.selectValue(mPolls!!.refid, mSelectedValueId!!, mIndex)
                }
                enableActionButton()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poll_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClickViews()

        arguments?.let {
            // The cast expects the PollsTable that newInstance stored.
            mPolls = it.getSerializable(POLLS) as PollsTable
            mPosition = it.getInt(POSITION)

            if (activity != null) {
                if (activity is OnProbePollsSelectionListener) {
                    val listener = activity as OnProbePollsSelectionListener
                    // Only an Int result is taken; anything else, null included, leaves -1 and
                    // starts the button disabled.
                    mIndex = listener.getSelectedValue(mPolls?.refid ?: "") as? Int ?: -1
                    val btnText = listener.getButtonText(mPosition, mPolls?.refid ?: "")
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).text = btnText
                }
                requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility = if(mPosition > 0) View.VISIBLE else View.GONE

                // Button state mirrors whether a stored answer was found.
                if (mIndex == -1) disableActionButton()
                else enableActionButton()
            }

            val mrgn = resources.getDimension(R.dimen.sixteendp).toInt()
            val btnMrgn = resources.getDimension(R.dimen.thirtydp).toInt()
            requireView().findViewById<CardView>(R.id.cardView).radius =
                resources.getDimension(R.dimen.sevendp)
            val cardViewLayoutParams =
                requireView().findViewById<CardView>(R.id.cardView).layoutParams as ViewGroup.MarginLayoutParams
            // Uses 16dp on the sides and top and 30dp at the bottom; requestLayout applies the
            // changed params.
            cardViewLayoutParams.setMargins(mrgn, mrgn, mrgn, btnMrgn)
            requireView().findViewById<CardView>(R.id.cardView).requestLayout()

            // Questions after the first get the next background, and the first gets the completion
            // background.
            val btnBgResource = if(mPosition > 0) R.drawable.btn_survey_next_bg else R.drawable.btn_survey_completion_bg
            requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setBackgroundResource(btnBgResource)

            // Runs last, so the list is filled only after the view has been configured.
            getData()
        }

        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener {
            activity?.onBackPressed()
        }
    }

}
