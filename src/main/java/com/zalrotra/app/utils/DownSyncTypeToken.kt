/*
 * Carries the SyncObjectAllV2 type to Gson for parsing down-sync payloads.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.SyncObjectAllV2

class DownSyncTypeToken : TypeToken<SyncObjectAllV2>()
