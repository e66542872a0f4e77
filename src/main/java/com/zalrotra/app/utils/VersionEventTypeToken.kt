/*
 * Carries VersionSocketObject's type so Gson can deserialize version events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.VersionSocketObject

class VersionEventTypeToken : TypeToken<VersionSocketObject>()
