/*
 * Maps each module row of the ModuleTable SQLite table through ActiveAndroid and gathers the
 * queries that read, score, delete and mark modules for sync. Modules hang under a parent id, so
 * list queries filter on parent, while single-row lookups, deletes and sync updates key on refid.
 * Sync state lives in the sync_status text column, which holds values such as 'isSyncing' and
 * 'true'. updateSyncList only promotes rows already set to 'isSyncing', so rows must be marked
 * before that batch update runs, while updateHarmonySyncList promotes any listed row.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import com.zalrotra.app.utils.HTUtils
import java.io.Serializable

@Table(id = "_id", name = "ModuleTable")
class ModuleTable : Model(), Serializable {

    @Column(name = "refid")
    lateinit var refid: String
    var isLocked: Boolean = false

    @Column(name = "name")
    lateinit var name: String //module name

    @Column(name = "parent")
    lateinit var parent: String //parent

    @Column(name = "thumbnail")
    var thumbnail: String? = null //mobile thumbnail

    @Column(name = "behaviour")
    var behaviour: String? = null //module contains type of presentation of module

    /**
     * Stored as order_module, the column getModuleByProgram sorts on.
     */
    @Column(name = "order_module")
    var order: Int = 0 //order of module in program

    @Column(name = "freeze")
    var freeze: Boolean = false //freeze the program

    @Column(name = "is_evaluation")
    var is_evaluation: Boolean = false

    @Column(name = "timer")
    var timer: Int? = null

    /**
     * Together with scheduled_end, a value above zero is what getModuleScheduled treats as a
     * scheduled module.
     */
    @Column(name = "scheduled_start")
    var scheduled_start: Long = 0    //If the sco is scheduled course; return start date; else 0.0

    @Column(name = "scheduled_end")
    var scheduled_end: Long = 0 // value returned could be in the event of scheduled course; when course ends; else 0.0

    /**
     * Like isLocked, it is not a column and is lost when the row is reloaded.
     */
    var scheduled_time_remaining: Long = 0  //If the sco is scheduled course; return remaining time; else 0.0

    @Column(name = "score")
    var score: Float? = null

    @Column(name = "progress")
    var progress: Float = 0.0F

    @Column(name = "coins")
    var coins: Int = 0

    @Column(name = "user_coins")
    var user_coins: Int = 0

    @Column(name = "user_gems")
    var user_gems: Int = 0

    @Column(name = "children")
    var children: Int = 0

    @Column(name = "views")
    var views: Int = 0

    @Column(name = "timestamp")
    var timestamp: Long = 0

    @Column(name = "updated_time")
    var updated_time: Int? = null

    @Column(name = "data")
    var data: String? = null

    @Column(name = "sync_status")
    var sync_status: String? = null

    @Column(name = "time_spent")
    var time_spent: Double = 0.toDouble()

    @Column(name = "add_coins")
    var add_coins: Int = 0 // value included in score for score calculation

    @Column(name = "pass_percentage")
    var pass_percentage: Int = 0

    @Column(name = "show_correct")
    var show_correct: Boolean = true //Feedback Correct

    @Column(name = "allowed_retakes")
    var allowed_retakes: Int = 0

    @Column(name = "current_take")
    var current_take: Int = 0

    @Column(name = "gems")
    var gems: Int = 0

    @Column(name = "gem_status")
    var gem_status: Boolean = false

    @Column(name = "pass_date")
    var pass_date: Long? = null

    @Column(name = "gem_date")
    var gem_date: Long? = null

    @Column(name = "humanize_value")
    var humanize_value: Float? = null

    @Column(name = "humanize_units")
    var humanize_units: String? = null

    @Column(name = "random_enabled")
    var random_enabled: Boolean = false

    @Column(name = "random_set")
    var random_set: Int = 0

    companion object {

        /**
         * Returns every child of the parent sorted by order_module, lowest first.
         */
        fun getModuleByProgram(id: String): List<ModuleTable>? {
            return Select().from(ModuleTable::class.java).where("parent = ?", id).orderBy("order_module ASC").execute()
        }

        /**
         * Rows whose score is NULL drop out, because the SQL comparison with NULL is never true;
         * with pass_percentage 60, a score of 55 is returned and a score of 60 is not.
         */
        fun getModuleEvaluation(id: String): List<ModuleTable>? {
            return SQLiteUtils.rawQuery(
                ModuleTable::class.java, "Select * from ModuleTable WHERE parent = ?" +
                        " AND is_evaluation = 1 AND score < pass_percentage", arrayOf(id)
            )
        }

        /**
         * Returns the non-evaluation children whose progress is still below 100.
         */
        fun getModuleNonEvaluation(id: String): List<ModuleTable>? {

            return SQLiteUtils.rawQuery(
                ModuleTable::class.java, "Select * from ModuleTable WHERE parent = ?"
                        + " AND is_evaluation = 0 AND progress < '100'", arrayOf(id)
            )

        }

        /**
         * Returns the completed children rather than a flag: an evaluation counts once it has any
         * score, and any other module once its progress equals 100.
         */
        fun isAllComplete(id: String): List<ModuleTable>? {

            return SQLiteUtils.rawQuery(
                ModuleTable::class.java, "Select * from ModuleTable WHERE parent = ?"
                        + " AND ((is_evaluation = 1 AND score IS NOT NULL) OR (is_evaluation = 0 AND " +
                        "progress ='100'))", arrayOf(id)
            )

        }

        /**
         * Adds up the scores of the parent's evaluation modules and hands the total and the module
         * count to HTUtils.getPercentage; with no evaluation modules it returns 0 without calling
         * it.
         */
        fun getCourseMaxScore(id: String): Float {
            val mModuleTableList = Select().from(ModuleTable::class.java)
                .where("parent = ?", id).where("is_evaluation =?", true).execute<ModuleTable>()
            var temp = 0f
            if (mModuleTableList == null || mModuleTableList.size == 0) {
                return 0f
            } else {

                for (i in mModuleTableList.indices) {
                    if (mModuleTableList[i].score != null) {
                        try {
                            temp += mModuleTableList[i].score ?: 0f
                        } catch (ignored: Exception) {
                        }
                    }

                }
                // The count includes modules without a score, so scores 80, null and 60 give a
                // total of 140 over a count of 3.
                return HTUtils.getPercentage(temp, mModuleTableList.size.toFloat())
            }

        }

        fun getModule(id: String): ModuleTable? {
            // executeSingle yields the first matching row, or null when none matches.
            return Select().from(ModuleTable::class.java).where("refid = ?", id).executeSingle()
        }

        fun findByNodeTimestamp(timestamp: Long, refid: String): ModuleTable? {
            // Both the timestamp and the refid must match.
            return Select().from(ModuleTable::class.java).where("timestamp = ? AND refid = ?", timestamp, refid).executeSingle()
        }

        fun deleteModule(refid: String) {
            Delete().from(ModuleTable::class.java).where("refid = ?", refid).execute<ModuleTable>()
        }

        fun deleteModuleByParent(refid: String) {
            // Removes every module of one parent, whereas deleteModule removes by the module's own
            // refid.
            Delete().from(ModuleTable::class.java).where("parent = ?", refid).execute<ModuleTable>()
        }

        fun deleteProgram(courseRefId: Array<String>) {
            // quotes inside ids are doubled so they stay inside the SQL string literals
            var progIdParam = "'" + courseRefId.asList().toString().replace("'", "''")
            progIdParam = progIdParam.replace("[", "", false)
            progIdParam = progIdParam.replace("]", "", false)
            progIdParam = progIdParam.replace(" ", "", false)
            progIdParam = progIdParam.replace(",", "',\'", false)
            // Trace for ["a","b"]: the list prints as [a, b], gains a leading quote, loses
            // brackets and spaces to give 'a,b, then each comma becomes ',' and a closing quote is
            // added, giving 'a','b'.
            progIdParam = "$progIdParam'"

            val progIdWhereCond = "parent IN ($progIdParam)"

            // Runs as raw SQL text with no bound arguments, since the ids are already inside the
            // string.
            SQLiteUtils.rawQuery(ModuleTable::class.java, "Delete from ModuleTable WHERE $progIdWhereCond", null)

        }

        fun getNodesPercentage(sync_status: String): List<ModuleTable>? {
            // Only rows with the given sync_status whose progress is above zero.
            return Select().from(ModuleTable::class.java).where("sync_status = ?", sync_status)
                .where("progress > ?", "0.0").execute()
        }

        fun getUnsyncNodesPercentage(): List<ModuleTable>? {
            // Rows whose sync_status is NULL are not returned, since != against NULL is not true
            // in SQL.
            return Select().from(ModuleTable::class.java).where("sync_status != ?", "true")
                .where("progress > ?", "0.0").execute()
        }

        fun getModuleScheduled(id: String): Boolean {
            // Returns true as soon as any child of the parent has a scheduled start or end above
            // zero.
            return Select().from(ModuleTable::class.java)
                .where("parent = ? AND (scheduled_end > 0.0 or scheduled_start > 0.0)", id).exists()
        }

        fun updateSyncList(refidList: ArrayList<String>) {
            var updateSyncStatus = "Update ModuleTable Set sync_status = 'true' WHERE refid IN"
            // Encodes the refids the same way as deleteProgram, so ["m1","m2"] becomes 'm1','m2'.
            val idsParam = "'${refidList.toString().replace("'", "''").replace("[", "").replace("]", "").replace(" ", "").replace(",", "','")}'"
            // Only rows still marked 'isSyncing' become 'true'; listed rows in any other state
            // keep their status.
            updateSyncStatus += " ($idsParam) AND sync_status = 'isSyncing'"
            SQLiteUtils.rawQuery(ModuleTable::class.java, updateSyncStatus, null)
        }

        fun updateHarmonySyncList(refidList: ArrayList<String>) {
            var updateHyarmonySyncStatus = "Update ModuleTable Set sync_status = 'true' WHERE refid IN"
            val idsParamHy = "'${refidList.toString().replace("'", "''").replace("[", "").replace("]", "").replace(" ", "").replace(",", "','")}'"
            // Unlike updateSyncList, there is no check on the current status, so every listed
            // refid becomes 'true'.
            updateHyarmonySyncStatus += " ($idsParamHy)"
            SQLiteUtils.rawQuery(ModuleTable::class.java, updateHyarmonySyncStatus, null)

        }
    }
}
