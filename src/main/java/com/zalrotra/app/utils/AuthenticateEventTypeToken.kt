/*
 * Carries the SocketAuthenticateEventObject type to Gson for parsing authenticate events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SocketAuthenticateEventObject

class AuthenticateEventTypeToken : TypeToken<SocketAuthenticateEventObject>()
