/*
 * Turns one stored poll or survey answer row into a PollsSurveys sync payload, with parent_refid
 * as survey and refid as poll.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.dbmodels.ProbePollsUserTable
import com.zalrotra.app.objects.SocketSyncObject

object SurveySyncUtil {
    fun surveySync(pollsSurveyUserTable:ProbePollsUserTable): SocketSyncObject.PollsSurveys {
        val Sync = SocketSyncObject.PollsSurveys()
        Sync.survey = pollsSurveyUserTable.parent_refid
        Sync.poll = pollsSurveyUserTable.refid
        Sync.value = pollsSurveyUserTable.value
        Sync.index = pollsSurveyUserTable.index
        Sync.timestamp = pollsSurveyUserTable.timestamp
        // The row is saved as "isSyncing" before the payload is returned, so it stays flagged even
        // if the send later fails.
        pollsSurveyUserTable.sync_status = "isSyncing"
        pollsSurveyUserTable.save()
        return Sync

    }
}
