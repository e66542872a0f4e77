/*
 * Carries the InboxHarmonyObject type to Gson for parsing inbox events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.InboxHarmonyObject

class InboxTypeToken : TypeToken<InboxHarmonyObject>()
