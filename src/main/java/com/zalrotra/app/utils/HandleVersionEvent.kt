/*
 * Parses a socket version event, saves the advertised current version, and raises new-version and
 * force-update flags in Prefs when its codes exceed this build's VERSION_CODE.
 */
package com.zalrotra.app.utils

import com.google.gson.Gson
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication
import com.zalrotra.app.objects.VersionSocketObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

fun handleVersionEvent(jsonData: String?) {

    try {
        val eventObject =
            Gson().fromJson<VersionSocketObject?>(jsonData, VersionEventTypeToken().type) as VersionSocketObject

        // Non-numeric or missing data throws here, and the catch only logs it, so nothing is
        // saved.
        val currentVersion = eventObject.data.current.toInt()
        Prefs.with(HTApplication.getAppContext()).save("current_version",eventObject.data.current)

        //New Version available, inform the user
        if (currentVersion > BuildConfig.VERSION_CODE){
            Prefs.with(HTApplication.getAppContext()).save("is_new_version","true")
            val newerVersion = eventObject.data.force.toInt()
            // Force is checked only after current exceeds the build; e.g. current 12, force 11,
            // build 10 sets both flags.
            if (newerVersion > BuildConfig.VERSION_CODE)  Prefs.with(HTApplication.getAppContext()).save("is_force_update","true")
        }

    }
    catch (e:Exception){
        Timber.d("Error:"+e.toString())
    }

    // Runs even after a parse failure, so the check sees whatever flags Prefs already holds.
    GlobalScope.launch(Dispatchers.Main) {
        WebSocketManager.onBaseHarmonyListener?.validateVersionUpdate()
    }

}
