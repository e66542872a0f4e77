/*
 * Callback pair for a data request; onError's error defaults to null when omitted.
 */
package com.zalrotra.app.listeners

interface DataManagerListener {
    fun onSuccess(response: Any?)
    fun onError(error: Any? = null)
}
