package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SocketSyncEventObject

/**
 * The subclass keeps the generic type at runtime so Gson can build SocketSyncEventObject.
 */
class SyncEventTypeToken : TypeToken<SocketSyncEventObject>()
