/*
 * Flag, unflag and open-flag callbacks for forum threads and comments.
 */
package com.zalrotra.app.listeners

interface OnDiscussionForumReportListener {
    fun onThreadFlag(refId: String, reason: String)
    fun onThreadUnFlag(refId: String)
    /**
     * Takes no refId, unlike openCommentFlag.
     */
    fun openThreadFlag()
    fun onCommentFlag(refId: String, reason: String)
    fun onCommentUnFlag(refId: String)
    fun openCommentFlag(refId: String)
}
