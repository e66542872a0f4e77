/*
 * Single callback asking the implementer to validate a version update.
 */
package com.zalrotra.app.listeners

interface OnBaseHarmonyListener {

    fun validateVersionUpdate()
}
