/*
 * Callback passing a new bot status as a plain string.
 */
package com.zalrotra.app.listeners

interface OnBotStatusChangeListener {
    fun update(status: String)
}
