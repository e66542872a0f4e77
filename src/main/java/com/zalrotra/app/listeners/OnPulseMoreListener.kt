/*
 * Post menu callbacks: show options from three flags, then report, unreport or delete a post by
 * refId.
 */
package com.zalrotra.app.listeners

interface OnPulseMoreListener {

    fun showMoreOptions(refId: String, isReport: Boolean, myFlag: Boolean, isDelete: Boolean)
    fun onReport(refId: String, reason: String)
    fun onReportConfirm(refId: String)
    fun onUnreport(refId: String)
    fun onDelete(refId: String)
    fun onDeleteConfirm(refId: String)

}
