/*
 * Supplies two tabs to a ViewPager: the overview fragment at position 0, and the team-member
 * fragment at any other position, each titled from string resources. Every fragment made in
 * getItem is also appended to baseFragmentList, which getBaseFragment returns.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package com.zalrotra.app.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalrotra.app.R
import com.zalrotra.app.fragments.BaseFragment
import com.zalrotra.app.fragments.EmployeeRatingOverviewFragment
import com.zalrotra.app.fragments.EmployeeRatingTeamMemberFragment

class EmployeeRatingViewPagerAdapter (
    fm: FragmentManager,
    var context: Context
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val baseFragmentList: MutableList<BaseFragment> = ArrayList()

    override fun getCount() = 2

    /**
     * FragmentPagerAdapter calls this only when it has no stored fragment for the position, so the
     * list gets one entry for each creation.
     */
    override fun getItem(position: Int): Fragment {
        val f: BaseFragment = if (position == 0) {
            EmployeeRatingOverviewFragment().newInstance(position)
        } else {
            EmployeeRatingTeamMemberFragment().newInstance(position)
        }
        baseFragmentList.add(f)
        return f
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val tabTitle: String = if (position == 0) {
            context.resources.getString(R.string.overview)
        } else {
            context.resources.getString(R.string.team_members)
        }
        return tabTitle
    }

    fun getBaseFragment(): List<BaseFragment>? {
        return baseFragmentList
    }
}
