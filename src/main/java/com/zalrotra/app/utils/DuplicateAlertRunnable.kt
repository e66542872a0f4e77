/*
 * Wraps WebSocketManager.duplicateAlert in a Runnable run against the given activity.
 */
package com.zalrotra.app.utils

import android.app.Activity

class DuplicateAlertRunnable(val activity: Activity) : Runnable {
    override fun run() {
        WebSocketManager.duplicateAlert(activity)
    }
}
