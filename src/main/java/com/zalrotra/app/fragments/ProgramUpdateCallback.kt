/*
 * Handles the Retrofit result of LearnFragment's course-node diff request. A successful response
 * whose status is "success" goes to ModuleDataNew for a database insert, and this method returns
 * without touching the progress UI. Any other result sets the fragment's download progress to 100
 * and hides the progress view. It then either rebuilds the list with setData or notifies the
 * existing adapter. Failures are logged as non-fatal exceptions, and a network failure also shows
 * an alert. The fresh flag only reaches ModuleDataNew.
 */
package com.zalrotra.app.fragments

import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.R
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.operations.ModuleDataNew
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProgramUpdateCallback(
    private val activity: FragmentActivity?,
    private val fragment: LearnFragment,
    id: Long,
    private val fresh: Boolean
) : Callback<ModuleUnitObjectNew> {

    /**
     * On a transport failure, the list is rebuilt with setData from whatever is already stored
     * before the user is told why.
     */
    override fun onFailure(call: Call<ModuleUnitObjectNew>, t: Throwable) {
        fragment.mDownloadProgress = 100f
        fragment.hideProgress()
        fragment.setData()
        // Connectivity is checked when the callback runs, so a connection lost after the request
        // was sent counts as offline and is not logged.
        if (!HTUtils.isNetworkAvailable(activity)) {
            // The isAdded check guards fragment.resources, which throws once the fragment is
            // detached.
            if (fragment.isAdded) {
                HTUtils.showAlertMessage(
                    activity,
                    fragment.resources.getString(R.string.err_internet_connection)
                )
            }
        } else {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.reason = "onFailure"
            exceptionLogsObject.API = "api/v1/courses/{parentId}/nodes?all=diff"
            exceptionLogsObject.className = fragment.TAG
            exceptionLogsObject.stackTrace = t
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
            if (fragment.isAdded) {
                HTUtils.showAlertMessage(
                    activity,
                    fragment.resources.getString(R.string.err_server_down)
                )
            }
        }
    }


    override fun onResponse(
        call: Call<ModuleUnitObjectNew>,
        response: Response<ModuleUnitObjectNew>
    ) {
        // body() is null for non-2xx responses, so both the success flag and the body are checked.
        val moduleUnitObject = response.body()
        if (response.isSuccessful && moduleUnitObject != null) {
            val status = moduleUnitObject.status
            // The status is compared ignoring case, so "SUCCESS" also counts as success.
            if (status != null && status.equals("success", ignoreCase = true)) {
                val moduleDataNew = ModuleDataNew(fragment, moduleUnitObject, fresh, true)
                moduleDataNew.insertDb()
                return
            }
        }
        fragment.mDownloadProgress = 100f
        fragment.hideProgress()
        // With course grouping allowed, the group list is the one refreshed; an empty list is
        // rebuilt with setData, while a filled one only has its adapter notified.
        if (fragment.mUserObject != null && fragment.mUserObject!!.isAllowCourseGroup) {

            if (fragment.mGroupObjectList.isEmpty()) {
                fragment.setData()
            } else {
                if (fragment.isAdded && fragment.mGroupAdapter != null) {
                    fragment.mGroupAdapter!!.notifyDataSetChanged()
                }
            }
        } else {
            if (fragment.mProgramTableList.isEmpty()) {
                fragment.setData()
            } else {
                if (fragment.mProgramAdapter != null) fragment.mProgramAdapter!!.notifyDataSetChanged()
            }
        }

        // Both an unsuccessful HTTP response and a non-success status end up in this log under the
        // failure key "status".
        val exceptionLogsObject = ExceptionLogsObject()
        exceptionLogsObject.reason =
            "status is null or not success"
        exceptionLogsObject.API = "api/v1/courses/{parentId}/nodes?all=diff"
        exceptionLogsObject.className = fragment.TAG
        exceptionLogsObject.failure_key = "status"
        ExceptionLogs.nonFatalLogs(exceptionLogsObject)
    }
}
