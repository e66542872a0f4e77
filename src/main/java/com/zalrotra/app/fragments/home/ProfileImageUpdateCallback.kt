/*
 * Handles the server's answer to a profile picture update. A "success" status writes
 * profilePicName into the fragment's user object, sets HTApplication.mUserImageChanged, serializes
 * the object again and hands it to the view model. When the host is HomeActivity, it then encrypts
 * the temporary image at mPicTempPath into the user's profile image path on a background
 * coroutine, and afterwards hides the progress bar and calls setProfileImage on the main thread.
 * Each failure path hides the progress bar when the activity implements OnProgressBarViewListener,
 * records a non-fatal log for /api/users/ and shows an alert.
 */
package com.zalrotra.app.fragments.home

import androidx.fragment.app.FragmentActivity

import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.listeners.OnProgressBarViewListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProfileUpdateObject
import com.zalrotra.app.security.EncryptFile
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileImageUpdateCallback(
        private val activity: FragmentActivity,
        private val fragment: ProfileFragment,
        private val profilePicName: String?
) : Callback<ProfileUpdateObject> {

    override fun onFailure(call: Call<ProfileUpdateObject>, t: Throwable) {
        if (activity is OnProgressBarViewListener) {
            activity.hideProgressBar()
        }
        // The alert depends on connectivity. With a network, the failure counts as a server
        // problem and is logged with its throwable. Without one, only the connection message
        // appears and nothing is logged.
        val errMsgId = if (HTUtils.isNetworkAvailable(activity)) {
            val logsObject = ExceptionLogsObject()
            logsObject.reason = "onFailure"
            logsObject.API = "/api/users/"
            logsObject.className = fragment.TAG
            logsObject.stackTrace = t
            ExceptionLogs.nonFatalLogs(logsObject)
            R.string.err_server_down
        } else {
            R.string.err_internet_connection
        }
        HTUtils.showAlertMessage(activity,
                fragment.resources.getString(errMsgId))
    }

    override fun onResponse(call: Call<ProfileUpdateObject>, response: Response<ProfileUpdateObject>) {
        val otpWrapperLogin = response.body()

        if (response.isSuccessful && (otpWrapperLogin != null)) {
            if (otpWrapperLogin.status != null && otpWrapperLogin.status.equals("success", true)) {

                //  update user profile image name
                fragment.mUserObject?.profilePic = profilePicName

                //  flag that the user image has changed
                HTApplication.mUserImageChanged = true

                //  update serialized user object
                UserObjectSerializer.serializeObject(activity, fragment.mUserObject)

                // The view model receives the object only after profilePic is set, so it carries
                // the new picture name.
                fragment.mUserObjectViewModel?.setUserObject(fragment.mUserObject)

                //  file extension of the new picture
                val suffixIndex = fragment.mUserObject?.profilePic?.lastIndexOf(".")
                // A name without a dot has no extension to build a storage path from, so the
                // success path ends here after hiding the progress bar. A null name gives a null
                // index, passes this check and leads to a null suffix.
                if (suffixIndex != null && suffixIndex == -1) {
                    if (activity is OnProgressBarViewListener) {
                        activity.hideProgressBar()
                    }
                    return
                }
                // The substring starts at the last dot and keeps it. For example, "me.photo.jpg"
                // has its last dot at index 8, which gives ".jpg".
                val suffix = fragment.mUserObject?.profilePic?.substring(suffixIndex ?: 0)
                val profileImageStoragePath: String = HTUtils.getProfileImageStoragePath(
                        fragment.mUserObject!!.userRefId, suffix)
                val destinationEncryptedImageFile = File(profileImageStoragePath)
                val sourceTempImageFile: File

                // Only a HomeActivity host supplies mPicTempPath, so encryption and the UI update
                // that follows run only for that host.
                if (activity is HomeActivity) {

                    sourceTempImageFile = File((activity as HomeActivity).mPicTempPath!!)

                    //  encrypt the temp image into the user's storage path
                    GlobalScope.launch {
                        // This runs in GlobalScope on a background dispatcher, outside the
                        // fragment's lifecycle. The main-thread block below is launched only after
                        // encrypt returns.
                        EncryptFile.encrypt(activity,
                                sourceTempImageFile,
                                destinationEncryptedImageFile,
                                true,
                                fragment.mUserObject!!.userRefId)

                        //  now update the UI
                        GlobalScope.launch(Dispatchers.Main) {
                            if (activity is OnProgressBarViewListener) {
                                activity.hideProgressBar()
                            }
                            fragment.setProfileImage()
                        }
                    }
                }
            } else {
                // The server answered but reported a missing or non-success status, so the
                // server's own message is shown to the user.
                if (activity is OnProgressBarViewListener) {
                    activity.hideProgressBar()
                }
                val logsObject = ExceptionLogsObject()
                logsObject.reason = "status is null or not success"
                logsObject.API = "/api/users/"
                logsObject.failure_key = "status"
                logsObject.className = fragment.TAG
                ExceptionLogs.nonFatalLogs(logsObject)
                HTUtils.showAlertMessage(activity, otpWrapperLogin!!.message)
            }
        } else {
            // A non-2xx response or an empty body falls back to the generic server-down message.
            if (activity is OnProgressBarViewListener) {
                activity.hideProgressBar()
            }
            val logsObject = ExceptionLogsObject()
            logsObject.reason = "response null"
            logsObject.API = "/api/users/"
            logsObject.failure_key = "response"
            logsObject.className = fragment.TAG
            ExceptionLogs.nonFatalLogs(logsObject)
            HTUtils.showAlertMessage(activity,
                    fragment.resources.getString(R.string.err_server_down))
        }
    }
}
