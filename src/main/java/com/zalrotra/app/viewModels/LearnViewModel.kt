/*
 * Keeps two independent nullable Boolean flags, each in its own LiveData, and the getters expose
 * the holders themselves, so readers and writers share them.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LearnViewModel : ViewModel() {
    private val isUpdateViewList = MutableLiveData<Boolean>()
    private val isNotificationBadge = MutableLiveData<Boolean>()

    val updateViewList: MutableLiveData<Boolean>?
        get() = isUpdateViewList

    /**
     * Setting value notifies active observers and must run on the main thread.
     */
    fun setUpdateViewList(isUpdateViewList: Boolean?) {
        this.isUpdateViewList.value = isUpdateViewList
    }

    val notificationBadge: MutableLiveData<Boolean>?
        get() = isNotificationBadge

    fun setNotificationBadge(isNotificationBadge: Boolean?) {
        this.isNotificationBadge.value = isNotificationBadge
    }

}
