/*
 * Maps UnitsTable, whose rows belong to a program through program_id and may point to a parent
 * unit, and its companion finds and deletes units by refid, program or parent. Deletes run
 * directly against the table, and deleteProgram removes the units of several programs in one
 * statement.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils

import java.io.Serializable

@Table(name = "UnitsTable", id = "_id")
class UnitsTable : Model(), Serializable {

    @Column(name = "program_id") var program_id: String? = null
    @Column(name = "content") var content: String? = null
    @Column(name = "data") var data: String? = null
    /**
     * Stored in column order_card rather than order, which is a reserved word in SQL.
     */
    @Column(name = "order_card") var order: Int = 0
    @Column(name = "parent") var parent: String? = null
    @Column(name = "refid") lateinit var refid: String
    @Column(name = "title") var title: String? = null
    @Column(name = "type") var type: String? = null

    companion object {
        fun getUnits(refid: String): List<UnitsTable>? {
            // Returns every row sharing this refid as a list, not a single unit.
            return Select().from(UnitsTable::class.java).where("refid = ?", refid).execute<UnitsTable>()
        }

        fun deleteUnits(refid: String) {
            Delete().from(UnitsTable::class.java).where("refid = ?", refid).execute<UnitsTable>()
        }

        fun deleteProgram(courseRefId: Array<String>) {
            // Strips the printed brackets and spaces and splits on commas, so [p1, p2] yields p1
            // and p2 and the query reads IN (?,?).
            val ids = courseRefId.asList().toString().replace("[", "").replace("]", "").replace(" ", "").split(",")
            // one bound placeholder per id
            val places = ids.joinToString(",") { "?" }
            SQLiteUtils.rawQuery<UnitsTable>(UnitsTable::class.java, "Delete from UnitsTable WHERE program_id IN ($places)", ids.toTypedArray())
        }

        fun deleteUnitsByProgram(refid: String) {
            Delete().from(UnitsTable::class.java).where("program_id = ?", refid).execute<UnitsTable>()
        }

        fun deleteUnitsByParent(refid: String) {
            Delete().from(UnitsTable::class.java).where("parent = ?", refid).execute<UnitsTable>()
        }
    }


}
