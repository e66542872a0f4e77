/*
 * Dialog button handler that closes the dialog, shows progress through WebSocketManager, then
 * reconnects the socket.
 */
package com.zalrotra.app.utils

import android.content.DialogInterface

object DuplicateAlertClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        WebSocketManager.progressIsVisible(true)
        WebSocketManager.connect()
    }
}
