/*
 * Maps UpdateTable, a row of Long counters, and getUpdates reads it back.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select

import java.io.Serializable

@Table(name = "UpdateTable", id = "_id")
class UpdateTable : Model(), Serializable {

    @Column(name = "learn") var learn: Long = 0
    @Column(name = "notif") var notif: Long = 0
    @Column(name = "notifBadgeTotal") var notifBadgeTotal: Long = 0
    @Column(name = "probe") var probe: Long = 0
    @Column(name = "pulse") var pulse: Long = 0
    @Column(name = "total") var total: Long = 0

    companion object {
        fun getUpdates(): UpdateTable? {
            // With no WHERE clause this returns the first row found, or null when the table is
            // empty, so only one row is ever read.
            return Select().from(UpdateTable::class.java).executeSingle()
        }
    }

}
