/*
 * Stores notifications in NotificationTable through ActiveAndroid and supplies the queries a
 * notification list needs. The full list and the latest single row are both ordered by created,
 * newest first, and the read flag drives the unread count. Old rows are pruned by age through a
 * raw SQL delete.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import java.io.Serializable

@Table(name = "NotificationTable", id = "_id")
class NotificationTable : Model(), Serializable {
    @Column(name = "refid")
    lateinit var refid: String

    /**
     * This is the sort key for listing and pruning, and larger values count as newer.
     */
    @Column(name = "created")
    public var created: Long = 0

    @Column(name = "read")
    public var read: Boolean = false

    @Column(name = "src")
    public var src: String? = null

    @Column(name = "title")
    lateinit var title: String

    @Column(name = "body")
    lateinit var body: String

    @Column(name = "link_data_id")
    var link_data_id: String? = null

    @Column(name = "tab")
    public var tab: String? = null

    @Column(name = "from_name")
    public var from_name: String? = null

    @Column(name = "from_refid")
    public var from_refid: String? = null

    @Column(name = "from_dp")
    public var from_dp: String? = null

    companion object {
        fun getNotifications(): List<NotificationTable>? {
            return Select().from(NotificationTable::class.java).orderBy("created DESC").execute()
        }
        fun getNotification(id: String): NotificationTable? {
            return Select().from(NotificationTable::class.java).where("refid = ?", id).executeSingle()
        }
        fun getLatestNotification(): NotificationTable? {
            // executeSingle returns the first row in DESC order, or null when the table is empty.
            return Select().from(NotificationTable::class.java).orderBy("created DESC").executeSingle()
        }
        fun getUnreadCount(): Int {
            return Select().from(NotificationTable::class.java).where("read = ?", false).count()
        }
        // Deletes the oldest notifications, up to the given number
        fun removeOldNotifications(limit: Int) {
            // With 20 rows and a limit of 5, the subquery picks the 5 smallest created values and
            // removes those rows, leaving 15; any other row sharing one of those refids is removed
            // as well.
            SQLiteUtils.rawQuery(ProgramTable::class.java, "Delete from NotificationTable WHERE refid IN (SELECT refid from NotificationTable order by created ASC limit " + limit + ")", null)
        }
}
}
