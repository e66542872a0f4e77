/*
 * Carries the SyncResponseProgress type to Gson for parsing progress events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SyncResponseProgress

class ProgressEventTypeToken : TypeToken<SyncResponseProgress>()
