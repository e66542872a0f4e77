package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SocketSyncEventObject

/**
 * Subclassing TypeToken keeps SocketSyncEventObject available to Gson at runtime.
 * The subclass keeps the generic type at runtime so Gson can build SocketSyncEventObject.
 */
class SyncEventTypeToken : TypeToken<SocketSyncEventObject>()
