/*
 * Receives text frames from the web socket, reads only the event name through
 * SocketEventObjectTypeToken, and hands the whole raw message to the matching WebSocketManager
 * handler. Names are matched ignoring case, and messages with a missing, empty or unknown event
 * are dropped.
 */
package com.zalrotra.app.utils

import com.google.gson.Gson
import com.zalrotra.app.objects.SocketEventObject
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import timber.log.Timber

class WebSocketTextListener : WebSocketAdapter() {

    override fun onTextMessage(websocket: WebSocket?, message: String?) {
        // Malformed JSON, a failed cast or a failing handler is caught and logged, so the
        // exception does not leave this callback.
        try {
            if (message == null) {
                return
            }
            // Only the event field is used here; each handler receives the raw string, not this
            // parsed object.
            val eventType = SocketEventObjectTypeToken().type
            val eventObject = Gson().fromJson<Any>(message, eventType) as SocketEventObject
            if (eventObject.event.isNullOrEmpty()) {
                return
            }
            when {
                // Matching ignores case, so "Sync" and "SYNC" both reach syncEvent; an event with
                // no branch falls through and is ignored.
                eventObject.event.equals("authenticated", true) -> WebSocketManager.authenticatedEvent(message)
                eventObject.event.equals("sync", true) -> WebSocketManager.syncEvent(message)
                eventObject.event.equals("version", true) -> WebSocketManager.versionEvent(message)
                eventObject.event.equals("leaderboard", true) -> WebSocketManager.leaderBoardEvent(message)
                eventObject.event.equals("inbox", true) -> WebSocketManager.inboxEvent(message)
                eventObject.event.equals("downsync", true) -> WebSocketManager.downSyncEvent(message)
                eventObject.event.equals("program", true) -> WebSocketManager.programEvent(message)
                eventObject.event.equals("progress", true) -> WebSocketManager.progressEvent(message)
                eventObject.event.equals("progress_programs", true) -> WebSocketManager.progressProgramEvent(message)
            }
        }
        catch (e: Exception){
            Timber.e("error:" + e.toString())
        }
    }
}
