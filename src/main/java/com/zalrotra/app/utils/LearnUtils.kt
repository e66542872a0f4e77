/*
 * Builds group summaries for the learn screens from GroupTable and ProgramTable, and picks lists
 * of completed or not-completed programs. getGroups turns each stored group that has at least one
 * program into a GroupObject with total, completed and new counts. It then adds a built-in
 * "others" group when programs exist under that id. The two list methods use the ungrouped queries
 * when no group id is given.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.dbmodels.GroupTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.GroupObject

object LearnUtils {

    fun getGroups(): ArrayList<GroupObject> {

        val groupList = ArrayList<GroupObject>()

        // The safe cast yields null when the result is not an ArrayList, and the method then
        // returns an empty list with no "others" group either.
        val groups = GroupTable.getAllGroups() as? ArrayList<GroupTable>

        if (groups != null) {

            groups.forEach {

                val programCount = ProgramTable.getProgramCountByGroup(it.refid)
                val newProgramCount = ProgramTable.getNewProgramCountByGroup(it.refid)
                val completedProgramCount = ProgramTable.getProgramCompletedCountByGroup(it.refid)

                // Groups with no programs are left out even if their completed or new counts are
                // nonzero.
                if (programCount > 0) {

                    val group = GroupObject()
                    group.name = it.name
                    group.refid = it.refid
                    group.thumbnail = it.thumbnail
                    group.programCount = programCount
                    group.programCompletedCount = completedProgramCount
                    group.newProgramCount = newProgramCount

                    groupList.add(group)
                }
            }

            // The "others" total comes from the size of this list, while the other two figures use
            // count queries.
            val otherPrograms = ProgramTable.getProgramsByGroup("others")
            val completedOtherPrograms = ProgramTable.getProgramCompletedCountByGroup("others")
            val newCompletedPrograms = ProgramTable.getNewProgramCountByGroup("others")

            if (otherPrograms.isNotEmpty()) {

                val group = GroupObject()
                // Gives the display name "Others" while refid keeps the lowercase key.
                group.name = "others".capitalize()
                group.refid = "others"
                group.programCount = otherPrograms.size
                group.programCompletedCount = completedOtherPrograms
                group.newProgramCount = newCompletedPrograms


                if (!groupList.contains(group)) {
                    groupList.add(group)
                }

            }
        }


        return groupList

    }

    fun getCompletedPrograms(groupId: String?): List<ProgramTable>? {

        val list: List<ProgramTable>?

        if (groupId == null || groupId.isEmpty()) {

            // A null or empty id selects completed programs from every group, and a null result is
            // passed through.
            list = ProgramTable.getProgramCompleted()

        } else {

            list = ProgramTable.getProgramCompletedByGroup(groupId)

        }

        return list

    }

    fun getNotCompletedPrograms(groupId: String?): List<ProgramTable>? {

        val list: List<ProgramTable>?

        if (groupId == null || groupId.isEmpty()) {

            // Same fallback as getCompletedPrograms: a missing id means all not-completed
            // programs.
            list = ProgramTable.getProgramNotCompleted()

        } else {

            list = ProgramTable.getProgramNotCompletedByGroup(groupId)

        }

        return list

    }
}
