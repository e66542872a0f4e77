/*
 * Publishes a ProbeTable list to observers through one LiveData; callers read the holder from the
 * getter and replace the whole list through the setter.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.dbmodels.ProbeTable
import java.util.ArrayList

class ProbeViewModel : ViewModel() {
    private val mProbeTableList = MutableLiveData<ArrayList<ProbeTable>>()


    val probeTable: MutableLiveData<ArrayList<ProbeTable>>?
        get() = mProbeTableList

    fun setProbeTable(probeTableList: ArrayList<ProbeTable>?) {
        mProbeTableList.value = probeTableList
    }
}
