/*
 * Callbacks for program changes with nullable id lists, and for inbox updates.
 */
package com.zalrotra.app.listeners

interface OnChildHarmonyListener {

    fun onProgramUpdate(
        driveCount: Int,
        courseUpdated: ArrayList<String>?,
        courseDeleted: Array<String>?
    )

    fun onInboxUpdate()
}
