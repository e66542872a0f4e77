/*
 * Handles the result of the profile image upload. A response carrying a non-empty URL is passed to
 * the fragment to update the profile. Failures, empty bodies and exceptions hide the activity's
 * progress bar and show an error alert. Failures that are neither cancellations nor connectivity
 * problems are also logged as non-fatal exceptions against the files endpoint, tagged with the
 * fragment's TAG.
 */
package com.zalrotra.app.fragments.home

import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnProgressBarViewListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.FileUploadQuantumObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadProfileImageCallback(private val activity: FragmentActivity, private val fragment: ProfileFragment,
                                 file: File) : Callback<FileUploadQuantumObject> {

    override fun onFailure(call: Call<FileUploadQuantumObject>, t: Throwable) {
        // The progress bar is hidden on every failure path, including a cancelled call, before the
        // code decides which alert to show.
        if (activity is OnProgressBarViewListener) {
            activity.hideProgressBar()
        }
        // A missing network is reported as a connectivity error and is not logged. A cancelled
        // call skips this branch and returns silently below.
        if (!call.isCanceled && !HTUtils.isNetworkAvailable(activity)) {
            HTUtils.showAlertMessage(activity, fragment.resources.getString(R.string.err_internet_connection))
            return
        }
        if (call.isCanceled) {
            return
        }
        val exceptionLog = ExceptionLogsObject()
        exceptionLog.reason = "onFailure"
        exceptionLog.API = "api/v1/files/"
        exceptionLog.className = fragment.TAG
        exceptionLog.stackTrace = t
        ExceptionLogs.nonFatalLogs(exceptionLog)
        HTUtils.showAlertMessage(activity, fragment.resources.getString(R.string.err_server_down))
    }

    override fun onResponse(call: Call<FileUploadQuantumObject>, response: Response<FileUploadQuantumObject>) {
        try {
            val body = response.body()
            // The progress bar is not hidden on this success path, so it stays visible while
            // updateProfileImageApi runs. A null body, null data or empty URL falls through to the
            // server error alert.
            if (body?.data?.url != null && body.data?.url?.isNotEmpty()!!) {
                fragment.updateProfileImageApi(body.data?.url!!)
            } else {
                if (activity is OnProgressBarViewListener) {
                    activity.hideProgressBar()
                }
                HTUtils.showAlertMessage(activity, fragment.resources.getString(R.string.err_server_down))
            }
        } catch (e: Exception) {
            if (activity is OnProgressBarViewListener) {
                activity.hideProgressBar()
            }
            val exceptionLog = ExceptionLogsObject()
            exceptionLog.reason = "response"
            exceptionLog.API = "api/v1/files/"
            exceptionLog.className = fragment.TAG
            exceptionLog.stackTrace = e
            ExceptionLogs.nonFatalLogs(exceptionLog)
            HTUtils.showAlertMessage(activity, fragment.resources.getString(R.string.err_server_down))
        }

    }

}
