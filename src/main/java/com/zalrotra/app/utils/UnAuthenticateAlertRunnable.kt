/*
 * Wraps WebSocketManager.unAuthenticateAlert in a Runnable run against the given activity.
 */
package com.zalrotra.app.utils

import android.app.Activity

class UnAuthenticateAlertRunnable(val activity: Activity) : Runnable {
    override fun run() {
        WebSocketManager.unAuthenticateAlert(activity)
    }
}
