/*
 * Asks the server over the shared web socket for progress since the user's stored timestamp,
 * limited to the refids of programs from ProgramTable.getPrograms(1).
 */
package com.zalrotra.app.utils

import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.SocketProgressSyncObject

/** send Progress Request with last timestamp*/
internal fun sendProgressRequest(){
    val user = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
    user?.let {
        val programs = ProgramTable.getPrograms(1)
        // Without a stored user or any programs, no request is sent.
        if(programs.isNullOrEmpty()){
            return@let
        }
        val refids = programs.map { it.refid }.toTypedArray()
        val timestamp = user.progressApiTimestamp
        // A null webSocket means nothing is sent.
        WebSocketManager.webSocket?.sendText(Gson().toJson(
                SocketProgressSyncObject(
                        "progress", SocketProgressSyncObject.Data().also {
                    it.since = timestamp
                    it.programs = refids
                }
                )
        ))
    }
}
