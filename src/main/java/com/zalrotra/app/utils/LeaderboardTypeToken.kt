/*
 * Carries the LeaderboardObjectV2 type to Gson for parsing leaderboard events.
 */
package com.zalrotra.app.utils

import com.google.gson.reflect.TypeToken
import com.zalrotra.app.objects.LeaderboardObjectV2

class LeaderboardTypeToken : TypeToken<LeaderboardObjectV2>()
