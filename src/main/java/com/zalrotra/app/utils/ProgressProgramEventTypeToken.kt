/*
 * Carries the SyncResponseProgressProgram type to Gson for parsing progress-program events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SyncResponseProgressProgram

class ProgressProgramEventTypeToken : TypeToken<SyncResponseProgressProgram>()
