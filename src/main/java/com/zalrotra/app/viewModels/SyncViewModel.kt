/*
 * Carries two Boolean signals in separate LiveData holders; until a setter runs, a holder has no
 * value and its observers are not called.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SyncViewModel : ViewModel() {
    private val isSyncData = MutableLiveData<Boolean>()
    private val isAnimate = MutableLiveData<Boolean>()

    fun isDataSync(): MutableLiveData<Boolean> {
        return isSyncData
    }

    fun setDataSync(isSyncData: Boolean) {
        this.isSyncData.value = isSyncData
    }

    fun isAnimate(): MutableLiveData<Boolean> {
        return isAnimate
    }

    /**
     * Writes the same holder that isAnimate returns, despite the different name.
     */
    fun setAnimateSuccess(isAnimate: Boolean) {
        this.isAnimate.value = isAnimate
    }
}
