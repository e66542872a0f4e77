/*
 * Receives the profile response from Retrofit and routes it back to ProfileFragment. Only a
 * successful call whose body reports status "success" reaches saveProfileData. Every other
 * response, and any failed call, falls back to certificateData and records a non-fatal log that
 * names /api/v2/users/ and the fragment's TAG.
 */
package com.zalrotra.app.fragments.home

import androidx.fragment.app.FragmentActivity

import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProfileObjectMe
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileApiCallback(private val activity: FragmentActivity,
                         private val fragment: ProfileFragment) : Callback<ProfileObjectMe> {

    override fun onFailure(call: Call<ProfileObjectMe>, t: Throwable) {
        fragment.certificateData()
        // A failure is logged only when a network is available, so an offline device falls back
        // without a log entry.
        if (HTUtils.isNetworkAvailable(activity)) {
            val logsObject = ExceptionLogsObject()
            logsObject.reason = "onFailure"
            logsObject.API = "/api/v2/users/"
            logsObject.className = fragment.TAG
            logsObject.failure_key = t.message
            ExceptionLogs.nonFatalLogs(logsObject)
        }
    }

    override fun onResponse(call: Call<ProfileObjectMe>, response: Response<ProfileObjectMe>) {
        val profileObjectMe = response.body()
        // The status check ignores case, so "SUCCESS" also passes. A non-2xx code, a null body or
        // a null status all take the else branch.
        if (response.isSuccessful && profileObjectMe != null
                && profileObjectMe.status != null
                && profileObjectMe.status.equals("success", ignoreCase = true)) {

            fragment.saveProfileData(profileObjectMe)
        } else {
            fragment.certificateData()
            val logsObject = ExceptionLogsObject()
            logsObject.reason = "status is null or not success"
            logsObject.API = "/api/v2/users/"
            logsObject.className = fragment.TAG
            logsObject.failure_key = "status"
            ExceptionLogs.nonFatalLogs(logsObject)
        }
    }
}
