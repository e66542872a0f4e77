/*
 * Shares a TopicTable list with observers through one LiveData; the setter replaces the whole list
 * and the getter returns the holder itself.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.dbmodels.TopicTable
import java.util.ArrayList

class TopicViewModel : ViewModel() {
    private val mTopicTableList = MutableLiveData<ArrayList<TopicTable>>()


    val topicTable: MutableLiveData<ArrayList<TopicTable>>?
        get() = mTopicTableList

    fun setTopicTable(topicTableList: ArrayList<TopicTable>?) {
        mTopicTableList.value = topicTableList
    }
}
