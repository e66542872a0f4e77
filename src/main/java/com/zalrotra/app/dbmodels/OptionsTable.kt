/*
 * Persists options in OptionsTable through ActiveAndroid, each tagged with a refid, a type, a
 * parent and a program_id. Reads fetch the options that match both refid and type. Deletes clear
 * rows by refid, by parent or by program, and the array form removes the rows of many programs in
 * one statement.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import java.io.Serializable

@Table(name = "OptionsTable", id = "_id")
class OptionsTable : Model(), Serializable {
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "type")
    public var type: String? = null

    @Column(name = "content")
    public var content: String? = null

    @Column(name = "parent")
    public var parent: String? = null

    /**
     * The property order is stored in column order_card, so raw SQL must use the column name.
     */
    @Column(name = "order_card")
    public var order: Int = 0

    @Column(name = "program_id")
    public var program_id: String? = null

    companion object {
        fun getOptionsList(refid: String, type: String): MutableList<OptionsTable>? {
            return Select().from(OptionsTable::class.java).where("refid = ? AND type = ?", refid, type).execute()
        }

        fun deleteOptions(refid: String) {
            Delete().from(OptionsTable::class.java).where("refid = ?", refid).execute<OptionsTable>()
        }
        fun deleteOptionsByParent(refid: String) {
            Delete().from(OptionsTable::class.java).where("parent = ?", refid).execute<OptionsTable>()
        }
        fun deleteOptionsByProgram(refid: String) {
            Delete().from(OptionsTable::class.java).where("program_id = ?", refid).execute<OptionsTable>()
        }
        // Binds each id to its own placeholder in the IN clause
        fun deleteProgram(courseRefId: Array<String>) {
            // Three ids give IN (?,?,?), bound in array order.
            SQLiteUtils.rawQuery(OptionsTable::class.java, "Delete from OptionsTable WHERE program_id IN (" + courseRefId.joinToString(",") { "?" } + ")", courseRefId)
        }
    }
}
