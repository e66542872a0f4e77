/*
 * Sync trigger taking progress, logout and API-call flags, plus an updates hook.
 */
package com.zalrotra.app.listeners

interface OnSyncListener {

    fun syncDb(isProgressVisible: Boolean, isLogout: Boolean, isCallApi: Boolean)

    fun updates()
}
