/*
 * Carries the SocketEventObject type to Gson for reading each message's event name.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SocketEventObject

class SocketEventObjectTypeToken : TypeToken<SocketEventObject>()
