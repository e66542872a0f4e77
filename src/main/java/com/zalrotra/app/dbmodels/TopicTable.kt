/*
 * Maps TopicTable, one row per topic holding counters, timestamps and a posts cursor, and its
 * companion reads topics and moves that cursor. Reads return loaded models, while updateCursor
 * writes postscursor in place for the row whose refid matches and leaves the other columns alone.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.activeandroid.query.Update

import java.io.Serializable

@Table(name = "TopicTable", id = "_id")
class TopicTable : Model(), Serializable {

    @Column(name = "created") var created: Long = 0
    @Column(name = "deleted") var deleted: Long = 0
    @Column(name = "isadmin") var isadmin: Boolean = false
    @Column(name = "last") var last: String? = null
    @Column(name = "lastviewed") var lastviewed: Long = 0
    @Column(name = "mypostcount") var mypostcount: Int = 0
    @Column(name = "name") var name: String? = null
    @Column(name = "postcount") var postcount: Int = 0
    @Column(name = "postscursor") var postscursor: Long = 0
    @Column(name = "purpose") var purpose: String? = null
    /**
     * This is lateinit, so reading refid before it is set or loaded throws.
     */
    @Column(name = "refid") lateinit var refid: String
    @Column(name = "starcount") var starcount: Int = 0
    @Column(name = "status") var status: String? = null
    @Column(name = "unread") var unread: Int = 0
    @Column(name = "updated") var updated: Long = 0
    @Column(name = "usercount") var usercount: Int = 0

    companion object {
        fun getAllTopics(): List<TopicTable>? {
            // Lists every topic, highest updated value first.
            return Select().from(TopicTable::class.java).orderBy("updated DESC").execute<TopicTable>()
        }

        fun getTopic(id: String): TopicTable? {
            // Returns the first row whose refid matches, or null when none does.
            return Select().from(TopicTable::class.java).where("refid = ?", id).executeSingle()
        }

        fun updateCursor(refId: String, cursor: Long) {
            // Changes nothing when no row has this refid, and no row is inserted.
            Update(TopicTable::class.java)
                .set("postscursor = ?", cursor)
                .where("refid = ?", refId)
                .execute()
        }
    }

}
