/*
 * ActiveAndroid model for cached feed posts, holding author details, media links, poll data and
 * like, dislike and comment counters. The companion object can list every post newest first by
 * timestamp, fetch one by refid and trim the cache by deleting the oldest rows by created.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import java.io.Serializable

@Table(name = "FeedTable", id = "_id")
class FeedTable : Model(), Serializable {
    @Column(name = "timestamp")
    var timestamp: Long = 0

    @Column(name = "expired")
    var expired: Long = 0

    /**
     * The column is named refId while queries filter on refid, which SQLite matches because column
     * names are case-insensitive.
     */
    @Column(name = "refId")
    var refid: String? = null

    @Column(name = "orgRefId")
    var orgRefId: String? = null

    @Column(name = "userRefId")
    var userRefId: String? = null

    @Column(name = "feed_type")
    var feedType: String? = null

    @Column(name = "parent")
    var parent: String? = null

    @Column(name = "userid")
    var userid: String? = null

    @Column(name = "dp")
    var dp: String? = null

    @Column(name = "name")
    var name: String? = null

    @Column(name = "title")
    var title: String? = null

    @Column(name = "text")
    var text: String? = null

    @Column(name = "image")
    var image: String? = null

    @Column(name = "gif")
    var gif: String? = null

    @Column(name = "video")
    var video: String? = null

    @Column(name = "link")
    var link: String? = null

    @Column(name = "my_like")
    var myLike = false

    @Column(name = "my_poll")
    var myPoll = false

    @Column(name = "poll_response")
    var pollResponse: String? = null

    @Column(name = "choice_template")
    var choice_template: String? = null

    @Column(name = "choices")
    var choices: String? = null

    @Column(name = "my_flag")
    var myFlag = false

    @Column(name = "total_like")
    var totalLike: Long = 0


    @Column(name = "my_dislike")
    var myDislike = false

    @Column(name = "total_dislike")
    var totalDislike: Long = 0

    @Column(name = "my_comments")
    var myComments = false

    @Column(name = "total_comments")
    var totalComments: Long = 0

    @Column(name = "updated")
    var updated: Long = 0

    @Column(name = "created")
    var created: Long = 0

    companion object {
        /**
         * Runs a new query on every access and sorts by timestamp descending, so the newest posts
         * come first.
         */
        val allFeeds: List<FeedTable>?
            get() = Select().all().from(FeedTable::class.java).orderBy("timestamp DESC").execute()

        fun getFeed(refId: String): FeedTable? {
            return Select().from(FeedTable::class.java).where("refid = ?", refId).executeSingle()
        }

        /**
         * The subquery takes the limit rows with the smallest created values, and those refids are
         * deleted, so limit 20 removes the 20 oldest posts. limit 0 removes nothing. limit is
         * placed straight into the SQL text, and in SQLite a negative LIMIT has no upper bound, so
         * every row would go.
         */
        fun removeOldFeeds(limit: Int) {
            SQLiteUtils.rawQuery(ProgramTable::class.java,"Delete from FeedTable WHERE refid IN (SELECT refid from FeedTable order by created ASC limit $limit)",null)
        }
    }
}
