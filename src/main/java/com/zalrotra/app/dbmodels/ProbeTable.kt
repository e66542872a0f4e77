/*
 * Stores probes in ProbeTable through ActiveAndroid, with their time window, attendance and
 * completion state. The listing query returns only probes that are still open and not completed,
 * and a single probe is found by its refid.
 */
package com.zalrotra.app.dbmodels

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.zalrotra.app.utils.HTUtils
import java.io.Serializable

@Table(name = "ProbeTable", id = "_id")
class ProbeTable : Model(), Serializable {
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "title")
    public var title: String? = null

    @Column(name = "desc")
    public var desc: String? = null

    @Column(name = "created")
    public var created: Long = 0

    @Column(name = "start")
    public var start: Long = 0

    /**
     * getAllProbe compares this with HTUtils.getTimeStamp(), so it must be stored in the same
     * unit.
     */
    @Column(name = "end")
    public var end: Long = 0

    @Column(name = "attended")
    public var attended: Long = 0

    @Column(name = "children")
    public var children: Int = 0

    @Column(name = "updated")
    public var updated: Long = 0

    @Column(name = "completed")
    public var completed: Boolean = false

    companion object {
        // Probes that have not ended yet and are not completed, newest first
        fun getAllProbe(): List<ProbeTable>? {
            return Select().from(ProbeTable::class.java).where("end > ? AND completed = ?", HTUtils.getTimeStamp(), false).orderBy("created DESC").execute()
        }

        fun getProbe(id: String): ProbeTable? {
            // Returns the first row with this refid, or null if there is none.
            return Select().from(ProbeTable::class.java).where("refid = ?", id).executeSingle()
        }
    }
}
