package com.zalrotra.app.utils

import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.dbmodels.ProbePollsUserTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.ThreadMessageTable
import com.zalrotra.app.objects.SocketSyncEventObject

/**
 * Applies a server acknowledgement for one sync packet: marks the local rows sent in that packet
 * as synced, then forgets the packet. If any table update throws, the packet stays in
 * mSyncHashMap.
 */
fun handleSyncEvent(jsonData: String?) {
    // A null or empty jsonData makes Gson return null, and the cast to the non-null type then
    // throws.
    var eventObject =
        Gson().fromJson<SocketSyncEventObject?>(jsonData, SyncEventTypeToken().type) as SocketSyncEventObject
    // Only acknowledgements whose status is true are applied; anything else leaves the packet
    // pending.
    if (eventObject?.data == null || !eventObject?.data?.status!!) {
        return
    }
    if (eventObject?.data?.packet_id.isNullOrEmpty()) {
        return
    }

    // Look up the pending sync packet for this id
    val syncObject = WebSocketManager.mSyncHashMap[eventObject?.data?.packet_id] ?: return

// Handle modules and evaluations
    val nodes = syncObject?.data?.nodes
    if (!nodes.isNullOrEmpty()) {
        val modulesList = arrayListOf<String>() // Create an empty list

        val evList = arrayListOf<String>() // Create an empty list
        // Use forEach to iterate over the nodes and add them to the list
        nodes.forEach { node -> //here item is a node in a list
            modulesList.add(node.node) // Add node.node to the list
            // Every node is marked as a synced module; only nodes that carried scores are also
            // marked as synced evaluations.
            if (!node.scores.isNullOrEmpty()) {
                evList.add(node.node) // Add node.node to the list
            }
        }
        if (evList.isNotEmpty()) {
            NewEvaluationTable.updateSyncList(evList)
        }
        if (modulesList.isNotEmpty()) {
            ModuleTable.updateSyncList(modulesList)
        }
    }

    // Handle ArticleQuizUpdate
    val eventsList = syncObject?.data?.events
    if (!eventsList.isNullOrEmpty()) {
        val list = arrayListOf<String>() // Create an empty list

        // Use forEach to iterate over the events and add their ids to the list
        eventsList.forEach { item -> //here item is an event in a list

            if (!item.object_refid.isNullOrEmpty()) {
                list.add(item.object_refid)
            }

        }

        if (list.isNotEmpty()) {
            ArticleQuizUpdateTable.updateSyncWithList(list)
        }
    }


    // Handle Program Feedback
    val feedbackList = syncObject?.data?.program_feedback
    if (!feedbackList.isNullOrEmpty()) {
        val list = arrayListOf<String>()// Create an empty list

        // Use forEach to iterate over the feedback items and add their courses to the list
        feedbackList.forEach { item -> //here item is a feedback entry in a list

            list.add(item.course)

        }

        if (list.isNotEmpty()) {
            ProgramFeedbackTable.updateSyncList(list)
        }
    }

// Handle Bookmarks

    val bookmarksList = syncObject?.data?.bookmarks
    if (!bookmarksList.isNullOrEmpty()) {
        val list = arrayListOf<String>() // Create an empty list
        bookmarksList.forEach { item -> //here item is a bookmark in a list
            list.add(item.unit)

        }

        if (list.isNotEmpty()) {
            CardsTable.updateBookmarkSyncList(list)
        }
    }

// Handle Emp Rating
    val drivesList = syncObject?.data?.drives
    if (!drivesList.isNullOrEmpty()) {
        // The rows to mark come from the list stored for this packet when it was sent, not from
        // the ack; drives only signals that such rows exist. The stored list is removed even when
        // it is empty.
        val list = WebSocketManager.mDriveSyncHashMap[eventObject?.data?.packet_id]
        if (!list.isNullOrEmpty()) {
            EmployeeRatingTable.updateSyncList(list)
        }
        // remove the stored list for this packet
        WebSocketManager.mDriveSyncHashMap.remove(eventObject?.data?.packet_id)
    }

    // Handle answers
    val ansList = syncObject?.data?.answers
    if (!ansList.isNullOrEmpty()) {
        // Same rule as drives: ids come from the stored per-packet list, which is then dropped.
        val list = WebSocketManager.mAnsSyncHashMap[eventObject?.data?.packet_id]
        if (!list.isNullOrEmpty()) {
            AnsTable.updateSyncList(list)
        }
        // remove the stored list for this packet
        WebSocketManager.mAnsSyncHashMap.remove(eventObject?.data?.packet_id)
    }

    // Handle probe polls / surveys

    val surveyList = syncObject?.data?.surveys
    if (!surveyList.isNullOrEmpty()) {
        val list = arrayListOf<String>() // Create an empty list
        syncObject?.data?.surveys?.forEach { item ->
            list.add(item.poll)
        }

        if (list.isNotEmpty()) {
            ProbePollsUserTable.updateSyncList(list)
        }
    }

    // Handle Messages and Threads
    val messagesList = syncObject?.data?.messages
    if (!messagesList.isNullOrEmpty()) {
        val messageIds = arrayListOf<String>() // Create an empty list
        val threadIds = arrayListOf<String>() // Create an empty list
        syncObject?.data?.messages?.forEach { item ->
            if (item.type.equals("message", true)) {
                messageIds.add(item.message_id)
            } else if (item.type.equals("thread", true)) {
                threadIds.add(item.thread_sender_refid)
            }
        }
        if (messageIds.isNotEmpty()) {
            ThreadMessageTable.updateSyncList(messageIds)
        }
        if (threadIds.isNotEmpty()) {
            ThreadInboxTable.updateSyncList(threadIds)
        }
    }

    //Update Profile Handling
    if (syncObject?.data?.user != null) {
        // Only an already stored user gets the synced flag; with none stored nothing is written.
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
        if (userObject != null) {
            userObject.isUserSync = true
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
        }
    }

    //Now sync has been complete this packet key does not make any sense now, just remove
    WebSocketManager.mSyncHashMap.remove(eventObject?.data?.packet_id)

}
