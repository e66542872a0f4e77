/*
 * Holds one nullable Boolean flag in a LiveData, set on the main thread and observed through the
 * holder the getter returns.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UpdatesViewModel : ViewModel() {


    private val isUpdate = MutableLiveData<Boolean>()

    val update: MutableLiveData<Boolean>?
        get() = isUpdate

    fun setUpdate(isUpdate: Boolean?) {
        this.isUpdate.value = isUpdate
    }

}
