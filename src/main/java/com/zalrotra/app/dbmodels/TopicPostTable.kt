/*
 * Maps the ActiveAndroid table TopicPostTable, one row per post in a topic, and its companion
 * reads posts by topicRefId or refId. Updates and deletes run straight against the table without
 * loading rows: one marks stalled sends as not sent, and two remove posts by one refId or by a
 * batch.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.activeandroid.util.SQLiteUtils

import java.io.Serializable

/**
 * The table keeps Model's own _id primary key, while refId and topicRefId are ordinary columns;
 * both are lateinit, so reading either before it is set or loaded throws.
 */
@Table(name = "TopicPostTable", id = "_id")
class TopicPostTable : Model(), Serializable {

    @Column(name = "admin") var admin: Boolean = false
    @Column(name = "body") var body: String? = null
    @Column(name = "cursor") var cursor: Long = 0
    @Column(name = "hash") var hash: String? = null
    @Column(name = "kind") var kind: String? = null
    @Column(name = "link") var link: String? = null
    @Column(name = "linkMetaDesc") var linkMetaDesc: String? = null
    @Column(name = "linkMetaImage") var linkMetaImage: String? = null
    @Column(name = "linkMetaTitle") var linkMetaTitle: String? = null
    @Column(name = "parent") var parent: String? = null
    @Column(name = "refId") lateinit var refId: String
    @Column(name = "sendingStatus") var sendingStatus: String? = null
    @Column(name = "star") var star: Boolean = false
    @Column(name = "topicRefId") lateinit var topicRefId: String
    @Column(name = "ts") var ts: Long = 0
    @Column(name = "user") var user: String? = null
    @Column(name = "userId") var userId: String? = null
    @Column(name = "userName") var userName: String? = null

    companion object {
        fun getAllPost(topicRefId: String): List<TopicPostTable>? {
            // Returns all posts of one topic, oldest ts first.
            return Select()
                .from(TopicPostTable::class.java)
                .where("topicRefId = ?", topicRefId)
                .orderBy("ts ASC").execute<TopicPostTable>()
        }

        fun getPost(id: String): TopicPostTable? {
            // SQLite matches column names case-insensitively, so refid here finds the refId
            // column, and executeSingle yields the first match or null.
            return Select()
                .from(TopicPostTable::class.java)
                .where("refid = ?", id).executeSingle()
        }

        // Update the Topic Sending status
        fun updateSendingTopics() {
            // Every row still at msg_is_sending moves to msg_not_sent, and rows with any other
            // status are left alone.
            Update(TopicPostTable::class.java)
                .set("sendingStatus = ?", "msg_not_sent")
                .where("sendingStatus = ?", "msg_is_sending")
                .execute()
        }

        fun deletePost(refId: String) {
            Delete().from(TopicPostTable::class.java).where("refId = ?", refId).execute<TopicPostTable>()
        }

        fun deleteAllPost(refId: List<String>) {
            // Flattens the list's printed form, so [a1, b2] becomes a1,b2 and splits into a1 and
            // b2, which makes places ?,? below.
            val ids = refId.toString().replace("[", "").replace("]", "").replace(" ", "").split(",")
            // one bound placeholder per id
            val places = ids.joinToString(",") { "?" }
            SQLiteUtils.rawQuery<TopicPostTable>(TopicPostTable::class.java, "Delete from TopicPostTable WHERE refId IN ($places)", ids.toTypedArray())
        }
    }

}
