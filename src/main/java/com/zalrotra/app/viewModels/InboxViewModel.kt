/*
 * Shares one inbox thread list with observers through a single LiveData; the getter returns that
 * holder itself, never null despite its nullable type.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.dbmodels.ThreadInboxTable
import java.util.ArrayList

class InboxViewModel : ViewModel() {
    private val mThreadList = MutableLiveData<ArrayList<ThreadInboxTable>>()

    val threads: MutableLiveData<ArrayList<ThreadInboxTable>>?
        get() = mThreadList

    /**
     * Assigning value must happen on the main thread; null is stored as is.
     */
    fun setThreads(threadList: ArrayList<ThreadInboxTable>?) {
        mThreadList.value = threadList
    }
}
