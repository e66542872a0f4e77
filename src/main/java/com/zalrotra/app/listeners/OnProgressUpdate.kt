/*
 * Callback reporting progress as an Int.
 */
package com.zalrotra.app.listeners

interface OnProgressUpdate {

    fun onProgress(progress: Int)
}
