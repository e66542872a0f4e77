/*
 * ActiveAndroid model for groups keyed by refid, with a companion object that lists all groups by
 * order_group ascending or fetches one by refid.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import java.io.Serializable

@Table(name = "GroupTable", id = "_id")
class GroupTable : Model(), Serializable {
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "name")
    var name: String? = null

    @Column(name = "thumbnail")
    var thumbnail: String? = null

    @Column(name = "created")
    var created: Long = 0

    @Column(name = "order_group")
    var order: Int = 0

    companion object {

        /**
         * Sorts on the order_group column that backs the order property.
         */
        fun getAllGroups(): List<GroupTable>? {
            return Select().from(GroupTable::class.java).orderBy("order_group ASC").execute()
        }

        /**
         * executeSingle returns one match, or null when no group has that refid.
         */
        fun getGroups(refid: String?): GroupTable? {
            return Select().from(GroupTable::class.java).where("refid = ?", refid).executeSingle()
        }
    }
}
