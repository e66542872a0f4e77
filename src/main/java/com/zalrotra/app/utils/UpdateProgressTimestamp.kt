/*
 * Saves the timestamp from a progress response onto the serialized user, so the next progress
 * request asks only for changes after it.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.HTApplication
import com.zalrotra.app.objects.SyncResponseProgress

/** Stores the latest progress timestamp on the serialized user*/
internal fun updateProgressTimestamp(progress: SyncResponseProgress) {
    progress.data?.let {
        UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())?.let {user->
            user.progressApiTimestamp = it.timestamp
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), user)
        }
    }
}
