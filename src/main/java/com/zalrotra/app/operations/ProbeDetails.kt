/*
 * Copies the polls in a probe-details response into PollsTable. A row that already matches the
 * poll's refid and parent is updated; otherwise a new row is made. A null object, data or polls
 * list ends the call without any write.
 */
package com.zalrotra.app.operations

import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.objects.ProbeDetailsObject
import com.zalrotra.app.utils.HTUtils

object ProbeDetails {

    fun savePolls(probeDetailsObject: ProbeDetailsObject?) {
        if (probeDetailsObject != null) {
            val data = probeDetailsObject.data
            if (data != null) {
                val polls = data.polls
                if (polls != null) {
                    for (pollData in polls) {
                        // The match uses both refid and parent, so the same refid under another
                        // parent gets its own row.
                        var poll: PollsTable? = PollsTable.getPoll(pollData.refid, pollData.parent)
                        if (poll == null) {
                            poll = PollsTable()
                            poll.refid = pollData.refid
                        }
                        poll.org = pollData.org
                        poll.title = pollData.title
                        poll.order = pollData.order
                        poll.parent = pollData.parent
                        poll.created = pollData.created
                        poll.updated = pollData.updated
                        poll.template = pollData.template
                        // The options list is flattened to one string through HTUtils, since it is
                        // stored in a single column.
                        poll.options = HTUtils.convertArrayToString(pollData.options)
                        poll.save()
                    }
                }
            }
        }
    }
}
