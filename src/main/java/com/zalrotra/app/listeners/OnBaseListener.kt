/*
 * Contract a base screen exposes: read or replace the UserObject through two overloads, check the
 * network, check for updates, release the UI with success or an error message, check AppData, and
 * handle updated or deleted program ids.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.objects.AppData
import com.zalrotra.app.objects.UserObject

interface OnBaseListener {

    fun userObject(userObject: UserObject)
    fun userObject(): UserObject

    fun isNetWorkAvailable(): Boolean
    fun validateUpdate()
    fun releaseUI(isSuccess: Boolean, errorMessage: String?)

    fun checkAppData(appData: AppData)

    fun programUpdateDelete(
        course_updated: Array<String>?,
        course_deleted: Array<String>?
    )

}
