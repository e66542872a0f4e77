package com.zalrotra.app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollsRatingAdapter
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.listeners.OnProbePollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import kotlinx.android.synthetic.main.fragment_poll_rating.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows one rating poll as a five-column grid of options and reports the chosen option and
 * navigation clicks to the host activity when it implements OnProbePollsSelectionListener.
 */
class ProbeRatingFragment : Fragment(), OnItemClickListener {
    private var mPolls: PollsTable? = null
    private var mAdapter: PollsRatingAdapter? = null
    private var mPosition: Int = -1;
    private var mSelectedValueId: String? = null
    private var mValuesList: List<String> = ArrayList()
    private var mDataJob: Job? = null

    /**
     * Position of the chosen option in mValuesList, or -1 when nothing is chosen. It sets the
     * action button's alpha and is passed to the adapter as the selected cell.
     */
    private var mIndex: Int = -1
    companion object {
        private const val POLLS = "polls"
        private const val POSITION = "position"

        fun getPOLLS(): String {
            return POLLS
        }

        fun getPOSITION(): String {
            return POSITION
        }

        /**
         * Stores the position and the poll in the arguments under the same keys that onViewCreated
         * reads back.
         */
        fun newInstance(position: Int, polls: PollsTable): ProbeRatingFragment {
            val fragment: ProbeRatingFragment = ProbeRatingFragment()
            val bundle = Bundle()
            bundle.putInt(getPOSITION(), position)
            bundle.putSerializable(getPOLLS(), polls)
            fragment.setArguments(bundle)
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_poll_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Click listeners are set before the arguments check, so the buttons respond even when no
        // arguments were given.
        onClickViews()
        if (arguments != null) {
            mPolls = requireArguments().getSerializable(POLLS) as PollsTable
            mPosition = requireArguments().getInt(POSITION)
            activity?.let {
                if (it is OnProbePollsSelectionListener) {
                    val data = it.getSelectedValue(mPolls?.refid?:"")
                    // Restores an earlier choice from the host; any non-Int result, such as null,
                    // counts as no choice and leaves the button dimmed.
                    mIndex = if(data is Int) data else -1

                    btnAction.text = it.getButtonText(mPosition, mPolls?.refid?:"")
                }
                // The first question (position 0) has no previous button.
                btnPrevious.visibility = if(mPosition > 0) View.VISIBLE else View.GONE
                if(mIndex == -1) {
                    disableActionButton()
                } else {
                    enableActionButton()
                }
                // Data loads only while an activity is attached, because this call is inside the
                // activity let.
                getData(it)
            }

            val padding = resources.getDimension(R.dimen.sixteendp).toInt()
            val paddingBottom = resources.getDimension(R.dimen.thirtydp).toInt()

            cardView.radius = resources.getDimension(R.dimen.sevendp)
            layoutRelative.setPadding(padding, padding, padding, paddingBottom)

            // Position 0 gets the completion background and later positions get the next
            // background, even though the previous button follows the same split.
            if (mPosition > 0) {
                btnAction.setBackgroundResource(R.drawable.btn_survey_next_bg)
            } else {
                btnAction.setBackgroundResource(R.drawable.btn_survey_completion_bg)
            }
        }
    }

    private fun getData(context: FragmentActivity) {
        // Cancels any earlier load so two jobs never both call setData.
        mDataJob?.cancel()
        mDataJob = GlobalScope.launch {
            // Options are parsed off the main thread; a null parse result becomes an empty list,
            // which gives an empty grid.
            mValuesList =
                HTUtils.convertStringToArray(mPolls?.options)?.toList() ?: ArrayList()


            withContext(Dispatchers.Main) {
                setData(context)
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling here keeps a pending load from calling setData on views that no longer exist.
        mDataJob?.cancel()
        mDataJob = null
        super.onDestroyView()
    }

    fun setData(b: Activity) {
        tvTitle.text = mPolls?.title
        tvType.text = b.resources.getString(R.string.poll_rating_title)
        // Posting defers the adapter setup until the RecyclerView has been measured, so
        // measuredWidth is not zero.
        recyclerView.post {
            // The posted block can still run after the view is destroyed, so it stops here.
            if (view == null) return@post
            // Each cell is one fifth of the list's width to match the five grid columns, for
            // example 1000 px gives 200 px per cell.
            val width = recyclerView.measuredWidth / 5
            mAdapter = PollsRatingAdapter(
                b,
                this,
                width,
                mValuesList,
                mIndex,
                false
            )
            val manager = GridLayoutManager(b, 5)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = manager
            recyclerView.adapter = mAdapter
        }
    }

    private fun onClickViews() {
        btnAction.setOnClickListener {
            // Alpha doubles as the enabled flag, and only exactly 1f moves on to the next
            // question.
            if(btnAction.alpha == 1f) {
                val act = activity
                if (act is com.zalrotra.app.listeners.OnProbePollsSelectionListener) {
                    act.gotoNext(mPosition, mPolls?.refid ?: "")
                }
            }
        }
        btnPrevious.setOnClickListener {
            activity?.let {
                if (it is com.zalrotra.app.listeners.OnProbePollsSelectionListener){
                    it.gotoPrevious()
                }
            }
        }

        tvDone.setOnClickListener {
            activity?.let { button ->
                button.onBackPressed()
            }
        }
    }

    /**
     * position indexes mValuesList directly, so it must be inside the list, or get throws.
     */
    override fun onClick(position: Int) {
        activity?.let {
            val selectedValue = mValuesList.get(position)
            // This is stored even when mPolls is null, but the host is only notified, and the
            // button only enabled, when a poll is present.
            mSelectedValueId = selectedValue
            mPolls?.let { polls ->
                mIndex = position
                if (it is com.zalrotra.app.listeners.OnProbePollsSelectionListener) {
                    it.selectValue(
                        polls.refid,
                        selectedValue,
                        mIndex
                    )
                }
                enableActionButton()
            }
        }
    }
    private fun disableActionButton() {
        // A dimmed button ignores clicks because of the alpha check in onClickViews.
        btnAction.alpha = 0.4f
    }

    private fun enableActionButton() {
        btnAction.alpha = 1f
    }
}
