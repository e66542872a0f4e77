/*
 * Hands a FeedTable list to observers through one LiveData, replaced whole by the setter; the
 * getter returns the same holder, never null.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.dbmodels.FeedTable
import java.util.ArrayList

class PulseViewModel : ViewModel() {
    private val mFeedTableList = MutableLiveData<ArrayList<FeedTable>>()


    val feedTable: MutableLiveData<ArrayList<FeedTable>>?
        get() = mFeedTableList

    fun setFeedTable(feedTableList: ArrayList<FeedTable>?) {
        mFeedTableList.value = feedTableList
    }
}
