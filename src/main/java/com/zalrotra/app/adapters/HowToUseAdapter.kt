/*
 * Supplies a fixed four pages, each a HowtoUseFragment built from its page index 0 to 3 and
 * managed by the given FragmentManager.
 */
package com.zalrotra.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalrotra.app.fragments.HowtoUseFragment

class HowToUseAdapter(
        fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return 4
    }

    override fun getItem(position: Int): Fragment {
        return HowtoUseFragment.newInstance(position)
    }
}
