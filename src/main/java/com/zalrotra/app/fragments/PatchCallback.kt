/*
 * Handles the course patch response. A successful body whose status equals "success", ignoring
 * case, is written to the database through ModuleDataNew. Any other response, or a failed call, is
 * logged as a non-fatal exception and passes control to fragment.getGroupsApi.
 */
package com.zalrotra.app.fragments

import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.operations.ModuleDataNew
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PatchCallback(private val activity: FragmentActivity, private val fragment: LearnFragment, moduleId: String) : Callback<ModuleUnitObjectNew> {
    override fun onResponse(call: Call<ModuleUnitObjectNew>, response: Response<ModuleUnitObjectNew>) {
        val responseObject = response.body()
        if (response.isSuccessful && responseObject != null && responseObject.status.equals("success", true)) {
            // This branch does not call getGroupsApi itself; ModuleDataNew only receives the
            // fragment reference.
            val moduleData = ModuleDataNew(fragment, responseObject, false, true)
            moduleData.insertDb()
        } else {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.reason = "response null or status not success"
            exceptionLogsObject.API = "api/v1/courses"
            exceptionLogsObject.className = this@PatchCallback.fragment.TAG
            exceptionLogsObject.failure_key = "response or status"
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
            // This runs after logging, so a bad response still moves loading on to the groups
            // request.
            this@PatchCallback.fragment.getGroupsApi()
        }
    }

    override fun onFailure(call: Call<ModuleUnitObjectNew>, t: Throwable) {
        // getGroupsApi is called before the network check, so the next step runs even when nothing
        // is logged.
        this@PatchCallback.fragment.getGroupsApi()
        // Failures while offline are not logged; with a network present, the throwable is attached
        // to the log.
        if (HTUtils.isNetworkAvailable(activity)) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.reason = "onFailure"
            exceptionLogsObject.API = "api/v1/courses"
            exceptionLogsObject.className = this@PatchCallback.fragment.TAG
            exceptionLogsObject.stackTrace = t
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }
    }

}
