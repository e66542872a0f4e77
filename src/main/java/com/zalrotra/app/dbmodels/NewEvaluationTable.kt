/*
 * Maps evaluation attempts kept in the EvaluationTable table, where rows carry the module refid
 * and the program_id they belong to, and provides their queries. A new row starts with score -1
 * and sync_status 'true'. Reads either pick one attempt for a refid (the newest by timestamp, or
 * the best score) or list rows by sync state. The two update methods mark listed refids as synced,
 * and updateSyncList changes only rows already set to 'isSyncing'.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils

@Table(id = "_id", name = "EvaluationTable")
class NewEvaluationTable : Model() {

    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "program_id")
    lateinit var program_id: String

    @Column(name = "timestamp")
    var timestamp: Long = 0

    /**
     * -1 is the starting value before any score is set.
     */
    @Column(name = "score")
    var score: Float = -1f

    @Column(name = "sync_status")
    var sync_status: String = "true"

    @Column(name = "pass_status")
    var passed: Boolean = false

    companion object {

        fun getAllEvaluationSyncData(sync_status: String): List<NewEvaluationTable>? {
            return Select().from(NewEvaluationTable::class.java).where("sync_status = ?", sync_status).execute()
        }

        /**
         * Same as the one-argument form, narrowed to a single refid.
         */
        fun getAllEvaluationSyncData(sync_status: String, refId: String): List<NewEvaluationTable>? {
            return Select().from(NewEvaluationTable::class.java).where("sync_status = ?", sync_status)
                .where("refid = ?", refId).execute()
        }

        /**
         * Picks the attempt with the latest timestamp for that refid.
         */
        fun getEvaluationDataById(id: String): NewEvaluationTable? {
            return Select().from(NewEvaluationTable::class.java).where("refid = ?", id).orderBy("timestamp DESC")
                .executeSingle()
        }

        fun getUnsyncEvaluationData(): List<NewEvaluationTable>? {
            // Covers every status other than 'true', including 'isSyncing' and 'false', but not
            // NULL.
            return Select().from(NewEvaluationTable::class.java).where("sync_status != ?", "true").execute()
        }

        fun getUnsyncEvaluationData(refId: String): List<NewEvaluationTable>? {
            return Select().from(NewEvaluationTable::class.java).where("sync_status != ?", "true")
                .where("refid = ?", refId).execute()
        }

        fun delete(program_id: String) {
            // Removes all attempts of a program, whereas deleteModule removes by refid.
            Delete().from(NewEvaluationTable::class.java).where("program_id = ?", program_id).execute<NewEvaluationTable>()
        }

        fun getUnSyncEvaluation(): List<NewEvaluationTable>? {
            // Narrower than getUnsyncEvaluationData: only rows set exactly to 'false'.
            return Select().from(NewEvaluationTable::class.java).where("sync_status = ?", "false").execute()
        }

        /**
         * Returns the first attempt that scores 100, otherwise the first attempt with the highest
         * score; null only when the refid has no rows.
         */
        fun getMaxScore(id: String): NewEvaluationTable? {
            val moduleTableList = Select().from(NewEvaluationTable::class.java).where("refid = ?", id).execute<NewEvaluationTable>()

            if (!moduleTableList.isNullOrEmpty()) {

                var maxindex = 0
                var maxscore = -1f
                for (i in moduleTableList.indices) {
                    // Null entries in the result list are skipped.
                    val score = moduleTableList[i]?.score ?: continue
                    if (score == 100f)
                        return moduleTableList[i]
                    else if (maxscore < score) {
                        maxscore = score
                        maxindex = i
                    }
                }
                // If no score exceeded -1, maxindex is still 0 and the first row is returned.
                return moduleTableList[maxindex]

            }
            return null
        }

        fun deleteModule(refid: String) {
            Delete().from(NewEvaluationTable::class.java).where("refid = ?", refid).execute<NewEvaluationTable>()
        }

        fun updateSyncList(refidList: ArrayList<String>) {
            var updateSyncStatus = "Update EvaluationTable Set sync_status = 'true' WHERE refid IN"
            val idsParam = "'${refidList.toString().replace("'", "''").replace("[", "").replace("]", "").replace(" ", "")
                .replace(",", "','")}'"
            // Only rows still marked 'isSyncing' become 'true'.
            updateSyncStatus += " ($idsParam) AND sync_status = 'isSyncing'"
            SQLiteUtils.rawQuery(NewEvaluationTable::class.java, updateSyncStatus, null)
        }

        fun updateHarmonySyncList(refidList: ArrayList<String>) {
            var updateHyarmonySyncStatus = "Update EvaluationTable Set sync_status = 'true' WHERE refid IN"
            val idsParamHy = "'${refidList.toString().replace("'", "''").replace("[", "").replace("]", "").replace(" ", "").replace(",", "','")}'"
            // No status check here, so every listed refid becomes 'true'.
            updateHyarmonySyncStatus += " ($idsParamHy)"
            SQLiteUtils.rawQuery(NewEvaluationTable::class.java, updateHyarmonySyncStatus, null)
        }

    }

}
