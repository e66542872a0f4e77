/*
 * Maps handout rows of HandoutsTable to objects through ActiveAndroid and offers static queries
 * and deletes keyed on refid and parent. A handout is found by the pair of refid and parent, so
 * single lookups and the two-key delete take both. The parent-only methods act on every handout
 * under one parent, and the array form clears several parents in one statement. Listings return a
 * course's rows all together, one row per type, or filtered to one type.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import java.io.Serializable

@Table(name = "HandoutsTable", id = "_id")
class NewHandoutsTable : Model(), Serializable {
    @Column(name = "type")
    var type: String? = null

    /**
     * Reading refid before it is assigned throws, so every row that is saved must have it set.
     */
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "name")
    var name: String?= null

    @Column(name = "url")
    var url: String?= null

    @Column(name = "extension")
    var extension: String?= null

    @Column(name = "parent")
    var parent: String?= null

    companion object {
        fun delete(refid: String, parent: String) {
            Delete().from(NewHandoutsTable::class.java).where("refid = ? AND parent = ?", refid, parent).execute<NewHandoutsTable>()
        }
        fun delete(parent: String) {
            Delete().from(NewHandoutsTable::class.java).where("parent = ?", parent).execute<NewHandoutsTable>()
        }
        // Binds each id to its own placeholder in the IN clause
        fun delete(parentRefId: Array<String>) {
            // For two ids the clause becomes IN (?,?), and the array supplies the two bound values
            // in the same order.
            SQLiteUtils.rawQuery(NewHandoutsTable::class.java, "Delete from HandoutsTable WHERE parent IN (" + parentRefId.joinToString(",") { "?" } + ")", parentRefId)
        }
        fun getHandout(refid: String, parent: String): NewHandoutsTable? {
            return Select().from(NewHandoutsTable::class.java).where("refid = ? AND parent = ?", refid, parent).executeSingle()
        }
        fun getHandoutsCount(parent: String): Int {
            return Select().from(NewHandoutsTable::class.java).where("parent = ?", parent).count()
        }
        fun getHandoutsCourseId(courseId : String): MutableList<NewHandoutsTable>? {
            return Select().from(NewHandoutsTable::class.java).where("parent = ?", courseId).execute()
        }
        fun getHandoutsTypeByCourseId(courseId : String): MutableList<NewHandoutsTable>? {
            // Grouping on type returns one row for each distinct type under the course; which row
            // stands for a type is left to SQLite.
            return Select().distinct().from(NewHandoutsTable::class.java).groupBy("type").where("parent = ?", courseId).execute()
        }
        fun getHandoutsByCourseId(courseId : String,type: String): MutableList<NewHandoutsTable>? {
            return Select().from(NewHandoutsTable::class.java).where("parent = ?", courseId).where("type =?", type).execute()
        }
    }
}
