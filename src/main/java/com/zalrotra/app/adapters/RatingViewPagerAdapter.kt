/*
 * Builds one rating page per parameter, plus a final completion page. Each rating page gets its
 * parameter, its per-page count, the skill that matches the parameter's parent, and the
 * parameter's allowed values.
 */
package com.zalrotra.app.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.fragments.RatingCompletionFragment
import com.zalrotra.app.fragments.RatingFragment

class RatingViewPagerAdapter(fm: FragmentManager, var context: Context, private val parameterCountList: List<Int>, private val parameterList: List<DSPTable>, private val parameterSkillHashMap: HashMap<String, DSPTable>, private val parameterValueHashMap: HashMap<String, List<ParameterValueTable>>, private val skillList: List<DSPTable>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * For example, 3 parameters give 4 pages, and position 3 is the completion page.
     */
    override fun getCount() = parameterList.size + 1

    override fun getItem(position: Int): Fragment {
        return when (position) {
            parameterList.size -> RatingCompletionFragment().newInstance(parameterList.size)
            else -> {
                // Position indexes parameterList and parameterCountList together, so the two lists
                // must be the same length.
                val parameter = parameterList[position]
                val currentParameterCount = parameterCountList[position]
                var dspTable: DSPTable? = null
                // A linear scan takes the first skill whose refid equals the parameter's
                // parent_refid.
                for (table in skillList) {
                    if (table.refid == parameter.parent_refid) {
                        dspTable = table
                        break
                    }
                }
                // Every parameter needs both a values entry and a matching skill, or the !!
                // operators throw NullPointerException.
                val parameterValueList = parameterValueHashMap[parameter.refid]!!
                RatingFragment().newInstance(position, currentParameterCount, parameter, dspTable!!, parameterValueList)
            }
        }

    }
}
