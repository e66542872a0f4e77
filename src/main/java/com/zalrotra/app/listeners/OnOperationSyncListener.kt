/*
 * Single no-argument callback, onOperationPostExecute, for a sync operation.
 */
package com.zalrotra.app.listeners

interface OnOperationSyncListener {
    fun onOperationPostExecute()
}
