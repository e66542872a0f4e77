/*
 * Caches programs and their groups in a local ActiveAndroid table, with counters, flags and
 * schedule bounds per program, and answers the list and count queries behind them. Most queries
 * share one visibility window: scheduled_start is 0 or before HTUtils.getTimeStamp(), and
 * scheduled_end is 0 or after it, so 0 leaves that side open. The group lists and counts also
 * require children > 0. Completed and not completed split at progress 100, and the new count takes
 * progress at most 0 with created inside the last seven days from getNewMilliTime.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.zalrotra.app.utils.HTUtils
import java.io.Serializable
import java.util.Calendar

@Table(name = "ProgramTable", id = "_id")
class ProgramTable : Model(), Serializable {

    /**
     * Several programs can share one group_refid, and getGroups groups on it to return one row per
     * group.
     */
    @Column(name = "group_refid")
    lateinit var group_refid: String

    @Column(name = "group_name")
    var group_name: String? = null

    @Column(name = "group_thumbnail")
    var group_thumbnail: String? = null


    /**
     * Key used by getProgram, deleteProgram and setProgramDownload; being lateinit, reading it
     * before it is set throws.
     */
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "name")
    lateinit var name: String

    @Column(name = "thumbnail")
    var thumbnail: String? = null

    @Column(name = "organization")
    var organization: String? = null

    @Column(name = "coins")
    var coins: Int = 0

    @Column(name = "gems")
    var gems: Int = 0

    @Column(name = "users_assigned")
    var users_assigned: Int = 0

    @Column(name = "children")
    var children: Int = 0

    @Column(name = "views")
    var views: Int = 0

    @Column(name = "is_linear")
    var is_linear: Boolean = false

    @Column(name = "certificates")
    var certificates: Boolean = false

    @Column(name = "is_download")
    var is_download: Boolean = false

    @Column(name = "is_update")
    var is_update: Boolean = false

    @Column(name = "feedback")
    var feedback: Boolean = false

    @Column(name = "introduction")
    var introduction: String? = null

    @Column(name = "new")
    var new: Boolean = false

    @Column(name = "created")
    var created: Long = 0

    /**
     * A value of 100 or more counts as completed, anything below counts as not completed.
     */
    @Column(name = "progress")
    var progress: Float = 0f

    @Column(name = "timestamp")
    var timestamp: Long = 0

    /**
     * Stored under the column name order_program.
     */
    @Column(name = "order_program")
    var order: Int = 0

    @Column(name = "score")
    var score: Float? = null

    @Column(name = "humanize_units")
    var humanize_units: String? = null

    @Column(name = "humanize_value")
    var humanize_value: Float? = null

    @Column(name = "userFeedback")
    var userFeedback: Float = 0f

    @Column(name = "download_offline")
    var download_offline: Boolean = false

    @Column(name = "sync_time")
    var sync_time: Long = -1

    var isLocked: Boolean = false

    /**
     * With 0 there is no start bound; otherwise the program passes the window only once
     * HTUtils.getTimeStamp() is past this value.
     */
    @Column(name = "scheduled_start")
    var scheduled_start: Long= 0

    /**
     * With 0 there is no end bound; otherwise the program passes only while HTUtils.getTimeStamp()
     * is before it. Example: start 0 and end 0 always pass.
     */
    @Column(name = "scheduled_end")
    var scheduled_end: Long= 0

    @Column(name = "started_count")
    var started_count: Int = 0

    @Column(name = "completed_count")
    var completed_count: Int = 0

    @Column(name = "views_count")
    var views_count: Int = 0

    @Column(name = "comments_count")
    var comments_count: Int = 0

    @Column(name = "upvotes_count")
    var upvotes_count: Int = 0

    @Column(name = "downvotes_count")
    var downvotes_count: Int = 0

    @Column(name = "feedbacks_count")
    var feedbacks_count: Int = 0

    @Column(name = "blog_post_count")
    var blog_post_count: Int = 0

    @Column(name = "blog_like_count")
    var blog_like_count: Int = 0

    @Column(name = "blog_dislike_count")
    var blog_dislike_count: Int = 0

    @Column(name = "participants")
    var participants: Int = 0



    companion object {

        /**
         * SQLite picks which program row stands for a group with several, so only the group fields
         * of each result describe the group.
         */
        fun getGroups(): List<ProgramTable>? {

            return Select()
                    .from(ProgramTable::class.java)
                    .groupBy("group_refid")
                    .execute()
        }

        /**
         * Compares the stored flag with the Int passed, so callers pass 1 or 0, and sorts newest
         * timestamp first with no schedule or children filter.
         */
        fun getPrograms(is_download: Int): List<ProgramTable>? {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("is_download = ?", is_download)
                    .orderBy("timestamp DESC")
                    .execute()
        }

        /**
         * Example: progress 100 with start 0 and end 0 is included, but the same row with
         * scheduled_end already passed is not.
         */
        fun getProgramCompleted(): List<ProgramTable> {

            return Select()
                .from(ProgramTable::class.java)
                .where("children > ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?) AND progress >= ?", 0, 0 ,HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp(),100f)
                .orderBy("timestamp DESC")
                .execute()
        }

        /**
         * Same as getProgramCompleted, limited to one group.
         */
        fun getProgramCompletedByGroup(group_refid: String): List<ProgramTable> {

            return Select()
                .from(ProgramTable::class.java)
                .where("children > ? AND group_refid = ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?) AND progress >= ?", 0, group_refid, 0, HTUtils.getTimeStamp() ,0 ,HTUtils.getTimeStamp() ,100f)
                .orderBy("timestamp DESC")
                .execute()
        }

        /**
         * Shares every condition with getProgramCompletedCountByGroup except progress, so for the
         * same data the completed count is at most this one.
         */
        fun getProgramCountByGroup(group_refid: String): Int {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("children > ? AND group_refid = ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?)", 0 , group_refid , 0 , HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp())
                    .count()
        }

        fun getProgramCompletedCountByGroup(group_refid: String): Int {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("children > ? AND group_refid = ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?) AND progress >= ?", 0 , group_refid , 0 , HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp() , 100f)
                    .count()
        }

        /**
         * Example: a program created three days ago with progress 0 is counted, while one with
         * progress 5, or one created ten days ago, is not.
         */
        fun getNewProgramCountByGroup(group_refid: String): Int {
            return Select()
                    .from(ProgramTable::class.java)
                    .where("children > ? AND group_refid = ? AND progress <= ? AND created > ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?)", 0 , group_refid , 0 , getNewMilliTime() , 0 ,HTUtils.getTimeStamp() ,0 ,HTUtils.getTimeStamp())
                    .count()
        }

        /**
         * Subtracts seven calendar days in the default time zone, so across a daylight-saving
         * change the gap can differ from 168 hours. The result is in milliseconds and is compared
         * with created.
         */
        fun getNewMilliTime():Long {
            val sevenDaysAgo = Calendar.getInstance()
            sevenDaysAgo.add(Calendar.DATE, -7)
            return sevenDaysAgo.timeInMillis
        }

        /**
         * Same window and children filter as getProgramCompleted, keeping progress below 100
         * instead.
         */
        fun getProgramNotCompleted(): List<ProgramTable> {

            return Select()
                .from(ProgramTable::class.java)
                .where("children > ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?) AND progress < ?", 0, 0 , HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp(),100f)
                .orderBy("timestamp DESC")
                .execute()
        }

        fun getProgramNotCompletedByGroup(group_refid: String): List<ProgramTable> {

            return Select()
                .from(ProgramTable::class.java)
                .where("children > ? AND group_refid = ? AND (scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end > ?) AND progress < ?", 0 , group_refid , 0 , HTUtils.getTimeStamp(), 0 , HTUtils.getTimeStamp(),100f)
                .orderBy("timestamp DESC")
                .execute()
        }


        /**
         * all() leaves the query the same as a plain Select, and programs without children are
         * left out.
         */
        fun getProgramsByGroup(id: String): List<ProgramTable> {

            return Select()
                    .all()
                    .from(ProgramTable::class.java)
                    .where("children > ? AND group_refid = ? AND (scheduled_start = ? OR scheduled_start< ?)  AND (scheduled_end = ? OR scheduled_end >? )", 0, id, 0 , HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp())
                    .orderBy("timestamp DESC")
                    .execute()
        }

        /**
         * Applies only the schedule window, so unlike the group queries it also returns programs
         * with children 0.
         */
        fun getPrograms(): List<ProgramTable>? {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("(scheduled_start = ? OR scheduled_start< ?) AND (scheduled_end = ? OR scheduled_end >?)", 0 , HTUtils.getTimeStamp(), 0 ,HTUtils.getTimeStamp())
                    .orderBy("timestamp DESC")
                    .execute()
        }

        /**
         * Runs the same refid lookup as getProgram, returning the first match or null.
         */
        fun getDiffTimeStamp(id: String): ProgramTable? {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("refid = ?", id)
                    .executeSingle()
        }

        fun getProgram(id: String): ProgramTable? {

            return Select()
                    .from(ProgramTable::class.java)
                    .where("refid = ?", id)
                    .executeSingle()
        }

        fun deleteProgram(refid: String) {
            Delete().from(ProgramTable::class.java).where("refid = ?", refid).execute<Model>()
        }

        /**
         * Updates every row with this refid and resets is_update to 0 in the same statement.
         */
        fun setProgramDownload( id: String,is_download: Int) {

            Update(ProgramTable::class.java)
                .set("is_download = ?, is_update = ?", is_download, 0).where("refid = ?" , id).execute()
        }

        /**
         * True when any program in the group has a non-zero start or end; a null result counts as
         * false.
         */
        fun getProgramScheduledbyGroupId(id: String): Boolean {
            val program_count = Select()
                .from(ProgramTable::class.java)
                .where("group_refid = ? AND (scheduled_start != ? OR scheduled_end != ?)" ,id,0,0)
                .execute<ProgramTable>()
            return (program_count != null && !program_count.isEmpty())
        }

        /**
         * Same test across every group.
         */
        fun getProgramScheduled(): Boolean {
            val program_count = Select()
                .from(ProgramTable::class.java)
                .where("scheduled_start != ? OR scheduled_end !=?" ,0,0)
                .execute<ProgramTable>()
            return (program_count != null && !program_count.isEmpty())
        }
    }
}
