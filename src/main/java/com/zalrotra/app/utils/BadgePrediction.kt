/*
 * Checks the stored user's coins against the badge records. When a new badge qualifies, it marks
 * that badge granted in the database and copies its name, refid and grant time onto the serialized
 * user.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.BadgesTypeTable
import com.zalrotra.app.objects.UserObject

class BadgePrediction {

    companion object {

        @JvmStatic
        fun predictBadge() {

            val userObject: UserObject? = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())

            if (userObject != null) {
                // Coins of the badge already granted, or -1 when there is none.
                val badgeCoins = BadgesTypeTable.badgeGranted()?.coins ?: -1
                val badgesType: BadgesTypeTable? = BadgesTypeTable.checkBadgeGranted(userObject.userCoins, badgeCoins)
                if (badgesType != null) {
                    badgesType.isGranted = true
                    badgesType.granted_timestamp = HTUtils.getTimeStamp()
                    badgesType.save()

                    userObject.userBadgeGrantedTimeStamp = badgesType.granted_timestamp
                    userObject.userBadgeName = badgesType.name
                    userObject.userBadge = badgesType.refid

                    // Marked as not synced after the badge fields change, then written back to
                    // storage.
                    userObject.isUserSync = false
                    UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
                }
            }
        }
    }
}
