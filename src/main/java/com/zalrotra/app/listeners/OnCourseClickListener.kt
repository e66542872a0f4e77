/*
 * Per-row callbacks for a course list: click by position, sync, delete.
 */
package com.zalrotra.app.listeners

interface OnCourseClickListener {

    fun onClick(position: Int)
    fun onSync(refId: String, diffTimeStamp: Long, downloadOffline: Boolean)
    fun onDelete()

}
