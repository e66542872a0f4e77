/*
 * Upserts inbox thread summaries into ThreadInboxTable, one row per thread_id, and skips entries
 * whose thread_id is null or empty. The server's count is stored as unread_count, and the sender
 * name is trimmed of surrounding whitespace.
 */
package com.zalrotra.app.operations

import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.objects.ThreadQuantumObject

object ThreadsData {

    fun saveThreadQuantumData(threadsList: List<ThreadQuantumObject.Thread>) {
        for (thread in threadsList) {
            if(thread.thread_id.isNullOrEmpty()){
                continue
            }
            // The lookup by thread_id lets repeated syncs overwrite the same row instead of adding
            // duplicates.
            var threadQuantum = ThreadInboxTable.getThreadUnique(thread.thread_id)
            if (threadQuantum == null) {
                threadQuantum = ThreadInboxTable()
            }
            threadQuantum.thread_id = thread.thread_id
            threadQuantum.body = thread.body
            threadQuantum.timestamp = thread.timestamp
            threadQuantum.unread_count = thread.count
            threadQuantum.sender_name = thread.with.name.trim()?.toString()
            threadQuantum.sender_profile_pic = thread.with.dp
            threadQuantum.sender_refid = thread.with.refid
            threadQuantum.save()
        }
    }
}
