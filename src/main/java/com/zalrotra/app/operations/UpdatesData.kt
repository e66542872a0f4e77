package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.dbmodels.UpdateTable

object UpdatesData {

    /**
     * A null array changes nothing.
     */
    fun saveUpdates(updates: LongArray?) {
        if (updates == null) {
            return
        }
        // If any step throws, endTransaction runs without success and the counter changes roll
        // back.
        ActiveAndroid.beginTransaction()
        try {
            // There is one shared row. Incoming values are added to the stored counters, not
            // assigned.
            var updateTable: UpdateTable? = UpdateTable.getUpdates()
            if (updateTable == null) {
                updateTable = UpdateTable()
            }
            // Position decides the counter, from learn at 0 to total at 5. Extra entries are
            // ignored. For example, [2,0,1] adds 2 to learn and 1 to pulse.
            for ((i, itUpdate) in updates.withIndex()) {
                when (i) {
                    0 -> {
                        updateTable.setLearn(updateTable.getLearn() + itUpdate)
                    }
                    1 -> {
                        updateTable.setProbe(updateTable.getProbe() + itUpdate)
                    }
                    2 -> {
                        updateTable.setPulse(updateTable.getPulse() + itUpdate)
                    }
                    3 -> {
                        updateTable.setNotifBadgeTotal(updateTable.getNotifBadgeTotal() + itUpdate)
                    }
                    4 -> {
                        updateTable.setNotif(updateTable.getNotif() + itUpdate)
                    }
                    5 -> {
                        updateTable.setTotal(updateTable.getTotal() + itUpdate)
                    }
                }
            }
            updateTable.save()
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

}
