/*
 * Shows one two-choice poll page, a thumbs-up or thumbs-down vote, inside a sequence of poll pages
 * run by the host activity. The poll record and its page position come in through the arguments
 * built by newInstance. On view creation the fragment wires its buttons, asks the host for any
 * earlier choice and the action label, and styles the card. getData then splits the poll options
 * into the two vote values and calls setData, which binds the title and the thumb listeners. The
 * action button's alpha doubles as its enabled flag: 1.0 lets the host advance, 0.4 blocks it.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.listeners.OnProbePollsSelectionListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTLightTextView
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProbeVotesFragment : Fragment() {

    /**
     * Deserialized poll for this page; its refid is the key every host call uses.
     */
    private var mPolls: PollsTable? = null
    /**
     * Page index from the arguments; 0 is the first page, which hides the previous button.
     */
    private var mPosition = -1
    /**
     * Index of the chosen option (0 up, 1 down); -1 means nothing is chosen yet.
     */
    private var mIndex = -1
    /**
     * Option strings handed to the host on a vote; they stay null unless the options split into
     * exactly two entries.
     */
    private var mThumbsUpValue:String? = null
    private var mThumbsDownValue:String? = null
    /**
     * While true, taps on either thumb are ignored.
     */
    private var isResult = false

    companion object {

        /**
         * Bundle keys shared by newInstance and onViewCreated, so both sides must use these
         * constants.
         */
        val POLLS = "polls"
        val POSITION = "position"

        fun newInstance(position: Int, polls: PollsTable): ProbeVotesFragment {
            val fragment = ProbeVotesFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION, position)
            bundle.putSerializable(POLLS, polls)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_poll_votes, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe to call requireView here because onViewCreated runs after the view exists.
        onClickViews()

        val arguments = arguments
        if (arguments != null) {
            // The non-null cast throws if the fragment was built without the polls argument, so
            // pages must come from newInstance.
            mPolls = arguments.getSerializable(POLLS) as PollsTable
            mPosition = arguments.getInt(POSITION)

            var activity = activity
            if (activity != null) {
                if (activity is OnProbePollsSelectionListener) {
                    // The host reports the earlier choice as an untyped value; anything that is
                    // not an Int becomes -1, so the page opens with no selection.
                    val index = activity.getSelectedValue(mPolls?.refid ?: "")
                    mIndex = (index as? Int) ?: -1
                    val text = activity.getButtonText(mPosition, mPolls?.refid ?: "")
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                            .text = text
                }

                // The first page has nothing before it, so the previous button only shows from
                // position 1 onward.
                if (mPosition > 0) {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious).visibility = View.GONE
                }

                // With no earlier choice the action button starts dimmed, so tapping it does
                // nothing until a thumb is picked.
                if (mIndex == -1) {
                    disableActionButton()
                } else {
                    enableActionButton()
                }
            }

            // Dimension resources come back in pixels as floats and are truncated to whole pixels
            // for the margins.
            val marginInPx = resources.getDimension(R.dimen.sixteendp).toInt()
            val bottomMarginInPx = resources.getDimension(R.dimen.thirtydp).toInt()
            requireView().findViewById<CardView>(R.id.cardView).apply {
                this.radius = this@ProbeVotesFragment.resources.getDimension(R.dimen.sevendp)
            }
            requireView().findViewById<CardView>(R.id.cardView).apply {
                val params = this.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(marginInPx, marginInPx, marginInPx, bottomMarginInPx)
            }
            // Asks for a new layout pass so the margin change on the card takes effect.
            requireView().findViewById<CardView>(R.id.cardView).requestLayout()

            // Later pages get the next-style background and the first page gets the completion
            // style, whatever label the host supplied.
            if (mPosition > 0) {
                requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setBackgroundResource(R.drawable.btn_survey_next_bg);
            } else {
                requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).setBackgroundResource(R.drawable.btn_survey_completion_bg);
            }

            getData()
        }
    }

    private fun getData() {
        // The block is queued on the main thread, so it can run after the view is destroyed; the
        // null check stops requireView from throwing.
        GlobalScope.launch(Dispatchers.Main) {
            if (view == null) return@launch
            val arr = HTUtils.convertStringToArray(mPolls?.options)
            // Any other option count leaves both values null, so a thumb tap still enlarges the
            // icon but records nothing and leaves the action dimmed.
            if (arr != null && arr.size == 2) {
                mThumbsUpValue = arr[0]
                mThumbsDownValue = arr[1]
            }
            // Redraws any earlier choice; for example mIndex 1 enlarges thumbs down, while -1
            // matches no branch and leaves both icons unchanged.
            updateThumbsUI(mIndex)

            setData()
        }
    }

    private fun setData() {
        val activity = activity
        if (activity != null) {
            requireView().findViewById<HTLightTextView>(R.id.tvType).text = activity.resources.getString(R.string.poll_votes_title)
        }

        requireView().findViewById<HTBoldTextView>(R.id.tvTitle).text = mPolls?.title

        requireView().findViewById<ImageView>(R.id.ivThumbsUp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isResult) {
                    // The enlarged icon is shown before the null checks, so it changes even when
                    // the vote cannot be sent.
                    updateThumbsUI(0)

                    val activity = activity
                    if (activity != null) {
                        val polls = mPolls
                        if (polls != null) {
                            if (activity is OnProbePollsSelectionListener) {
                                val value = mThumbsUpValue
                                if (value != null) {
                                    // Sends the poll refid, the option string and its index 0,
                                    // then enables the action so the host can advance.
                                    activity.selectValue(polls.refid, value, 0)
                                    enableActionButton()
                                }
                            }
                        }
                    }
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.ivThumbsDown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isResult) {
                    updateThumbsUI(1)

                    val activity = activity
                    if (activity != null) {
                        val polls = mPolls
                        if (polls != null) {
                            if (activity is OnProbePollsSelectionListener) {
                                val value = mThumbsDownValue
                                if (value != null) {
                                    // Same as the thumbs-up path but with the second option and
                                    // index 1.
                                    activity.selectValue(polls.refid, value, 1)
                                    enableActionButton()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateThumbsUI(index: Int) {
        // Enlarges the chosen icon to 1.5x and resets the other to 1.0x; any other index changes
        // nothing.
        when (index) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.ivThumbsDown).scaleX = 1.0f
                requireView().findViewById<ImageView>(R.id.ivThumbsDown).scaleY = 1.0f
                requireView().findViewById<ImageView>(R.id.ivThumbsUp).scaleX = 1.5f
                requireView().findViewById<ImageView>(R.id.ivThumbsUp).scaleY = 1.5f
            }
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivThumbsUp).scaleX = 1.0f
                requireView().findViewById<ImageView>(R.id.ivThumbsUp).scaleY = 1.0f
                requireView().findViewById<ImageView>(R.id.ivThumbsDown).scaleX = 1.5f
                requireView().findViewById<ImageView>(R.id.ivThumbsDown).scaleY = 1.5f
            }
        }
    }

    private fun disableActionButton() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 0.4f
    }

    private fun enableActionButton() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction).alpha = 1.0f
    }

    private fun onClickViews() {

        requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val findViewById = requireView().findViewById<HTSemiBoldTextView>(R.id.btnAction)
                        // The exact alpha test is how the enabled state is read, so the button
                        // must only ever be set to 1.0f or 0.4f.
                        if (findViewById.alpha == 1.0f) {
                            if (activity is OnProbePollsSelectionListener)
                                (activity as OnProbePollsSelectionListener).gotoNext(mPosition, mPolls?.refid
                                        ?: "")
                        }
                    }

                })

        requireView().findViewById<HTSemiBoldTextView>(R.id.btnPrevious)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (activity is OnProbePollsSelectionListener)
                            (activity as OnProbePollsSelectionListener).gotoPrevious()
                    }
                })

        requireView().findViewById<HTRegularTextView>(R.id.tvDone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Done closes the whole flow through the activity's back handling rather than
                // moving between pages.
                activity?.onBackPressed()
            }
        })
    }
}
