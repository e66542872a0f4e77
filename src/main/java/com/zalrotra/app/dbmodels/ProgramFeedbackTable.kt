/*
 * Keeps program feedback (rating, free text, timestamp) in a local ActiveAndroid table and tracks
 * whether each row has been sent. sync_status holds plain strings: getSyncingData reads
 * "isSyncing", getUnsyncData reads anything but "true", and the two update helpers write "true"
 * for the refids given.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import java.io.Serializable

@Table(name = "ProgramFeedbackTable", id = "_id")
class ProgramFeedbackTable : Model(), Serializable {

    @Column(name = "program_refid")
    lateinit var programRefId: String

    @Column(name = "rating")
    var rating: Float = 0f

    @Column(name = "liked")
    var liked: String? = null

    @Column(name = "improve")
    var improve: String? = null

    @Column(name = "timestamp")
    var timestamp: Long = 0

    @Column(name = "sync_status")
    var sync_status: String? = null

    companion object {

        /**
         * Returns the first row with this refid, or null if there is none, while delete removes
         * every row with it.
         */
        fun getProgram(program_id: String): ProgramFeedbackTable? {
            return Select()
                    .from(ProgramFeedbackTable::class.java)
                    .where("program_refid = ?", program_id)
                    .executeSingle()
        }
        fun delete(program_id: String) {
            Delete().from(ProgramFeedbackTable::class.java).where("program_refid = ?", program_id).execute<Model>()
        }
        /**
         * Grouping on program_refid yields one row per refid, and when a refid has several rows
         * SQLite picks which one comes back.
         */
        fun getProgramList(): List<ProgramFeedbackTable>? {

            return Select()
                .from(ProgramFeedbackTable::class.java)
                .groupBy("program_refid")
                .execute()
        }

        /**
         * Rows marked "isSyncing" match too, but a row whose sync_status is null does not, because
         * an SQL comparison with NULL is never true.
         */
        fun getUnsyncData(): List<ProgramFeedbackTable>? {

            return Select()
                .from(ProgramFeedbackTable::class.java)
                .where("sync_status != ?" , "true")
                .execute()
        }

        fun getSyncingData(): List<ProgramFeedbackTable>? {

            return Select()
                .from(ProgramFeedbackTable::class.java)
                .where("sync_status = ?" , "isSyncing")
                .execute()
        }

        /**
         * Only rows still in "isSyncing" become "true", so a row in any other state keeps it.
         * Example: refids a, b, c build IN (?,?,?) bound to those three values.
         */
        fun updateSyncList(refidList: ArrayList<String>) {

            // one bound parameter per refid
            val placeholders = refidList.joinToString(",") { "?" }
            SQLiteUtils.rawQuery<ProgramFeedbackTable>(ProgramFeedbackTable::class.java,"Update ProgramFeedbackTable Set sync_status = 'true' WHERE program_refid IN ("+placeholders+") AND sync_status = 'isSyncing'" , refidList.toTypedArray())
        }

        /**
         * Same as updateSyncList without the status check, so the listed rows become "true" from
         * any state.
         */
        fun updateAllSyncList(refidList: ArrayList<String>) {

            // one bound parameter per refid
            val placeholders = refidList.joinToString(",") { "?" }
            SQLiteUtils.rawQuery<ProgramFeedbackTable>(ProgramFeedbackTable::class.java,"Update ProgramFeedbackTable Set sync_status = 'true' WHERE program_refid IN ("+placeholders+")" , refidList.toTypedArray())
        }

    }
}
