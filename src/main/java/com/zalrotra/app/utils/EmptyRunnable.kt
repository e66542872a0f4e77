/*
 * A shared no-op Runnable for places needing a callback but no work.
 */
package com.zalrotra.app.utils

object EmptyRunnable : Runnable {
    override fun run() {
        //empty implementation
    }
}
