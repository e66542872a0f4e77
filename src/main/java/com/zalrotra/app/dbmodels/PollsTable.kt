/*
 * Stores polls in PollsTable through ActiveAndroid and reads them per parent. The list query keeps
 * only rows whose template is in HTConstants.POLL_TEMPLATES and sorts them by order_poll. The
 * single lookup needs both refid and parent.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import com.zalrotra.app.constants.HTConstants
import java.io.Serializable

@Table(name = "PollsTable", id = "_id")
class PollsTable : Model(), Serializable {
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "title")
    public var title: String? = null

    @Column(name = "created")
    public var created: Long = 0

    @Column(name = "options")
    public var options: String? = null

    @Column(name = "org")
    public var org: String? = null

    @Column(name = "updated")
    public var updated: Long = 0

    @Column(name = "parent")
    public var parent: String? = null

    /**
     * This is kept in column order_poll, which getPolls sorts on in ascending order.
     */
    @Column(name = "order_poll")
    public var order: Int = 0

    @Column(name = "template")
    public var template: String? = null

    companion object {
        // Only polls whose template is one of HTConstants.POLL_TEMPLATES
        fun getPolls(parent: String): List<PollsTable>? {
            // The IN list is built from the template list's text: brackets and spaces are dropped,
            // commas become quote-comma-quote and the whole is wrapped in quotes, so a list of a
            // and b becomes 'a','b'. Only parent is bound as a parameter.
            return SQLiteUtils.rawQuery(PollsTable::class.java, "SELECT * FROM PollsTable WHERE parent = ? AND template IN (" + "'${HTConstants.POLL_TEMPLATES.toList().toString().replace("[", "").replace("]", "").replace(" ", "").replace(",", "','")}'" + ")" + " ORDER BY order_poll ASC", arrayOf(parent))
        }
        fun getPoll(id: String, parent: String): PollsTable? {
            return Select().from(PollsTable::class.java).where("refid = ? AND parent = ?", id, parent).executeSingle()
        }
    }
}
