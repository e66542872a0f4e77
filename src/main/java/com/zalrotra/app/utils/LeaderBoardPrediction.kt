/*
 * Adds coins to the current user's leaderboard XP and, unless the user is already first, gives
 * them the rank of the first row that LeaderboardTable.getRank returns while pushing each returned
 * row down one place. The rank rewrites run inside one ActiveAndroid transaction. Afterwards the
 * serialized user object takes the new rank and is marked unsynced. The method returns true only
 * when ranks were rewritten.
 */
package com.zalrotra.app.utils

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.LeaderboardTable

class LeaderBoardPrediction {

    companion object {

        @JvmStatic
        fun predictRankChanged(coins: Int): Boolean {

            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())

            if (userObject != null) {
                val currentUser = LeaderboardTable.getUser(userObject.userRefId)

                if (currentUser != null) {

                    currentUser.xp = currentUser.xp.plus(coins)
                    // The XP is saved before any rank check, so it stays stored even when the
                    // method returns false.
                    currentUser.save()

                    val rank = currentUser.rank

                    // A first-placed user cannot move up, so this returns false after the XP is
                    // already saved.
                    if (rank == 1) return false

                    val users = LeaderboardTable.getRank(currentUser.xp, rank, currentUser.user_refid)

                    if(users == null || users.isEmpty()) return  false

                    try {

                        ActiveAndroid.beginTransaction()

                        // For example, a user at rank 5 and returned rows at ranks 3 and 4 end up
                        // as 3, 4 and 5.
                        currentUser.rank = users[0].rank
                        currentUser.save()

                        users.forEach {
                            it.rank = it.rank + 1
                            it.save()
                        }

                        ActiveAndroid.setTransactionSuccessful()

                    }finally {
                        // Runs in finally so that, if a save throws before
                        // setTransactionSuccessful, the transaction is closed without committing.
                        // The exception still propagates.
                        ActiveAndroid.endTransaction()
                    }

                    userObject.myRank = currentUser.rank
                    userObject.isUserSync = false

                    UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)

                    return true
                }
            }

            return false

        }

    }

}
