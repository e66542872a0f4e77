/*
 * Supplies one page per poll to a pager, choosing the fragment type from each poll's template and
 * passing along the answer index recorded for that poll. In survey mode an extra final page shows
 * the completion fragment. The answer map is keyed by poll refid, and setValues swaps it and asks
 * the pager to refresh.
 */
package com.zalrotra.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.fragments.PollsMCQFragment
import com.zalrotra.app.fragments.PollsRatingFragment
import com.zalrotra.app.fragments.PollsVotesFragment
import com.zalrotra.app.fragments.SurveyCompletionFragment

import java.util.HashMap

class PollsSurveyViewPagerAdapter(
    fm: FragmentManager,
    private var isSurvey: Boolean,
    private var pollsList: List<PollsSurveyTable>,
    private var pollsSurveyUserHashMap: HashMap<String, Int>

) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // A survey gets an extra completion page after the last poll
    override fun getCount() =
        if (isSurvey) pollsList.size + 1 else pollsList.size

    override fun getItem(position: Int): Fragment {

        // Index pollsList.size exists only when isSurvey adds the extra page. For example, three
        // polls give pages 0 to 2 for the polls and page 3 for completion.
        if (position != pollsList.size) {

            val pollsSurveyTable = pollsList[position]

            // A poll with no entry in the map is given 0 as its selection.
            var selected = pollsSurveyUserHashMap[pollsSurveyTable.refid]

            if (selected == null)
                selected = 0

            // Templates match regardless of case, so "Rating" and "RATING" both pick the rating
            // fragment. A null or unrecognised template also falls back to the rating fragment.
            if (pollsSurveyTable.template != null && pollsSurveyTable.template.equals(
                    "rating",
                    true
                )
            )
                return PollsRatingFragment.newInstance(
                    position,
                    pollsSurveyTable,
                    selected
                )
            else if (pollsSurveyTable.template != null && pollsSurveyTable.template.equals(
                    "mcq",
                    true
                )
            )
                return PollsMCQFragment.newInstance(
                    position,
                    pollsSurveyTable,
                    selected
                )
            else if (pollsSurveyTable.template != null && pollsSurveyTable.template.equals(
                    "votes",
                    true
                )
            )
                return PollsVotesFragment.newInstance(
                    position,
                    pollsSurveyTable,
                    selected
                )
            else
                return PollsRatingFragment.newInstance(
                    position,
                    pollsSurveyTable,
                    selected
                )

        } else {
            return SurveyCompletionFragment.newInstance()
        }

    }

    fun isSurvey() = isSurvey

    /**
     * Only the flag changes here; getCount reads it the next time the pager calls it.
     */
    fun setSurvey(survey: Boolean) {
        isSurvey = survey
    }

    fun setValues(pollsSurveyUserHashMap: HashMap<String, Int>) {
        this.pollsSurveyUserHashMap = pollsSurveyUserHashMap
        notifyDataSetChanged()
    }
}
