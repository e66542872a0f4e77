/*
 * Dialog button listener that only dismisses the dialog it was attached to.
 */
package com.zalrotra.app.activities

import android.content.DialogInterface

object HomeActivityLogoutAlert2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
