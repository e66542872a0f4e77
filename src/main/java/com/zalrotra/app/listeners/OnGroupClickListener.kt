/*
 * Callback carrying a clicked group's id and name.
 */
package com.zalrotra.app.listeners

interface OnGroupClickListener {
    fun onGroupClick(groupId: String, groupName: String)
}
