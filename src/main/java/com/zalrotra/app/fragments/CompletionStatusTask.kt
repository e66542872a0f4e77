/*
 * Recomputes a course's stored progress as the average of its modules' progress values, then
 * refreshes LearnFragment's list. If shared preferences hold a latest course id, only that program
 * is recalculated; otherwise every program in the fragment's mProgramTableList is. After the
 * saves, updateProgramFeedback runs on the calling thread, and an adapter refresh is posted to the
 * main thread. That refresh prefers the program adapter and falls back to the group adapter.
 */
package com.zalrotra.app.fragments

import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.ProgramTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CompletionStatusTask(private val fragment: LearnFragment) {

    fun execute() {
        // With no host activity there is no context for the preference lookup, so nothing is
        // recomputed or refreshed.
        val context = fragment.activity ?: return
        val courseId = HTConstants.SHARED_PREF.getStringValue(
            context,
            "HT_LATEST_COURSE_ID_PREFS"
        )
        var size: Int
        if (!courseId.isNullOrEmpty()) {
            val programTable = ProgramTable.getProgram(courseId)
            // A course id with no stored program is skipped without error, and the list refresh
            // below still happens.
            if (programTable != null) {
                val moduleTableList = ModuleTable.getModuleByProgram(courseId)
                // An empty or null module list is skipped, so the program keeps its saved progress
                // instead of being divided by zero.
                if (moduleTableList != null && moduleTableList.isNotEmpty()) {
                    var progress = 0f
                    for (moduleTable in moduleTableList) {
                        progress += moduleTable.progress
                    }
                    size = moduleTableList.size
                    // Example: modules at 40, 60 and 80 sum to 180f; dividing by a size of 3
                    // stores 60f on the program.
                    programTable.progress = progress / size
                    programTable.save()
                }
            }
        } else {
            // Without a latest course, recompute the progress of every listed program
            for (program in fragment.mProgramTableList) {
                val moduleTableList = ModuleTable.getModuleByProgram(program.refid)
                if (moduleTableList != null && moduleTableList.isNotEmpty()) {
                    var progress = 0f
                    for (moduleTable in moduleTableList) {
                        progress += moduleTable.progress
                    }
                    size = moduleTableList.size
                    program.progress = progress / size
                    program.save()
                }
            }
        }

        fragment.updateProgramFeedback()
        // The isAdded checks run when the posted block executes, so a fragment removed after
        // execute was called is not notified.
        GlobalScope.launch(Dispatchers.Main) {
            if (fragment.mProgramAdapter != null) {
                if (fragment.isAdded) fragment.mProgramAdapter?.notifyDataSetChanged()
            } else {
                if (fragment.mGroupAdapter != null) {
                    if (fragment.isAdded) fragment.mGroupAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
