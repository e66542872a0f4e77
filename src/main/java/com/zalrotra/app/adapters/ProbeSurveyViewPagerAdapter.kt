/*
 * Builds one page for each PollsTable entry plus a final completion page, and picks each question
 * fragment from the poll's template text. Each poll fragment receives its page position and its
 * poll data. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is moved
 * to the resumed state.
 */
package com.zalrotra.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.fragments.ProbeFreeTextFragment
import com.zalrotra.app.fragments.ProbeMCQFragment
import com.zalrotra.app.fragments.ProbeRatingFragment
import com.zalrotra.app.fragments.ProbeVotesFragment
import com.zalrotra.app.fragments.SurveyCompletionFragment

class ProbeSurveyViewPagerAdapter(fm: FragmentManager,
                                  private var pollsList: List<PollsTable>,
                                  private var pollsSurveyUserHashMap: HashMap<String, Any>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        // The extra page is the completion screen, so an empty poll list still yields one page.
        return this.pollsList.size + 1
    }

    override fun getItem(position: Int): Fragment {
        // A position equal to the list size is the slot just past the last poll.
        if(position == this.pollsList.size)
            return SurveyCompletionFragment.newInstance()
        val pollsData = this.pollsList[position]
        // Templates match ignoring case, so "Opinion-O-Meter" also selects the rating fragment.
        if (pollsData.template != null && pollsData.template.equals("opinion-o-meter", true)) {
            return ProbeRatingFragment.newInstance(position, pollsData)
        }
        if (pollsData.template != null && pollsData.template.equals("take-your-pick", true)) {
            return ProbeMCQFragment.newInstance(position, pollsData)
        }
        if (pollsData.template != null && pollsData.template.equals("like-dislike", true)) {
            return ProbeVotesFragment.newInstance(position, pollsData)
        }
        if (pollsData.template != null && pollsData.template.equals("free-text", true)) {
            return ProbeFreeTextFragment.newInstance(position, pollsData)
        }
        // A null or unrecognized template falls back to the rating fragment.
        return ProbeRatingFragment.newInstance(position, pollsData)
    }

}
