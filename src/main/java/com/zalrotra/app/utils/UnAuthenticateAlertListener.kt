/*
 * Dialog click handler that closes the dialog, then logs out through WebSocketManager.
 */
package com.zalrotra.app.utils

import android.content.DialogInterface

val UnAuthenticateAlertListener =
    DialogInterface.OnClickListener { dialogInterface, _ ->
        dialogInterface.dismiss()
        WebSocketManager.logout()
    }
