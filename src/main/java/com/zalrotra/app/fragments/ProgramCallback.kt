/*
 * Handles the program-list response for the learn screen. A successful response always stores its
 * time as the user's program timestamp. Non-empty data is then inserted in the background while a
 * progress indicator shows. Empty data goes to fragment.setData, and so do an error response and a
 * failed call, which also show an alert.
 */
package com.zalrotra.app.fragments

import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.R
import com.zalrotra.app.objects.ProgramObjectNew
import com.zalrotra.app.operations.ProgramDataNew
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProgramCallback(private val activity: FragmentActivity, private val fragment: LearnFragment) : Callback<ProgramObjectNew> {
    override fun onResponse(call: Call<ProgramObjectNew>, response: Response<ProgramObjectNew>) {
        val responseObject = response.body()
        if (response.isSuccessful && responseObject != null && responseObject.status.equals("success", true)) {
            val programData = responseObject.data
            // A null data list counts as size 0, so it takes the setData branch.
            val size = programData?.size ?: 0
            // The timestamp is saved whenever the status is success, even when the list is empty.
            fragment.mUserObject?.let {
                it.programApiTimestamp = responseObject.time
                UserObjectSerializer.serializeObject(activity, it)
                fragment.mUserObjectViewModel?.setUserObject(it)
            }
            if (size > 0) {
                fragment.showProgress()
                GlobalScope.launch {
                    // The !! holds because size can only be above 0 when data is non-null; this
                    // branch does not call setData itself.
                    val programDataNew = ProgramDataNew(fragment, programData!!, true)
                    programDataNew.insertDb().await()
                }
            } else {
                fragment.setData()
            }
        } else {
            fragment.setData()
            // The server's own message is preferred; the generic server-down string is used only
            // when the body or its message is null.
            val message = responseObject?.message ?: activity.resources.getString(R.string.err_server_down)
            HTUtils.showAlertMessage(activity, message)
        }
    }

    override fun onFailure(call: Call<ProgramObjectNew>, t: Throwable) {
        fragment.setData()
        // With no network the user sees the connection message; otherwise the failure is shown as
        // the server being down.
        val message: String = if (!HTUtils.isNetworkAvailable(activity)) {
            activity.resources.getString(R.string.err_internet_connection)
        } else {
            activity.resources.getString(R.string.err_server_down)
        }
        HTUtils.showAlertMessage(activity, message)
    }
}
