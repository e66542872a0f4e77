/*
 * Adds a server array of update counts onto the single stored UpdateTable row, creating that row
 * if absent, inside one ActiveAndroid transaction. Values are added to the stored counts rather
 * than replacing them, so counters build up across calls. A null array returns before the
 * transaction starts.
 */
package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.dbmodels.UpdateTable

object UpdatesData {

    fun saveUpdates(updates: LongArray?) {
        if (updates == null) {
            return
        }
        ActiveAndroid.beginTransaction()
        try {
            var updateTable: UpdateTable? = UpdateTable.getUpdates()
            if (updateTable == null) {
                updateTable = UpdateTable()
            }
            // Array position picks the field: 0 learn, 1 probe, 2 pulse, 3 notifBadgeTotal, 4
            // notif, 5 total. Indexes past 5 are ignored, and a shorter array leaves the later
            // fields as they were. For example, [2,0,1] on a row with learn 3 gives learn 5, probe
            // unchanged and pulse plus 1.
            for ((i, itUpdate) in updates.withIndex()) {
                when (i) {
                    0 -> {
                        updateTable.learn = updateTable.learn + itUpdate
                    }
                    1 -> {
                        updateTable.probe = updateTable.probe + itUpdate
                    }
                    2 -> {
                        updateTable.pulse = updateTable.pulse + itUpdate
                    }
                    3 -> {
                        updateTable.notifBadgeTotal = updateTable.notifBadgeTotal + itUpdate
                    }
                    4 -> {
                        updateTable.notif = updateTable.notif + itUpdate
                    }
                    5 -> {
                        updateTable.total = updateTable.total + itUpdate
                    }
                }
            }
            // The row is saved and marked successful only after every addition. An exception skips
            // both, so endTransaction does not commit.
            updateTable.save()
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

}
