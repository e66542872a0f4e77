/*
 * When clicked, asks the host activity to sync the database; if the activity does not implement
 * OnSyncListener, the click does nothing.
 */
package com.zalrotra.app.fragments

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.listeners.OnSyncListener

internal class SyncClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(activity is OnSyncListener) activity.syncDb(true, false, true)
    }
}
