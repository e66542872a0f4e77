/*
 * Holds one sync payload plus empty lists of reference ids, timestamps and table rows, all
 * serialized together through java.io.Serializable.
 */
package com.zalrotra.app.objects

import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable

import java.io.Serializable

class SyncAllSplash : Serializable{
    /**
     * Must be assigned before being read, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var syncAllObject: SyncAllObject
    var articleQuizFGBGTimestampList = arrayListOf<Long>()
    var articleQuizRefIdList = arrayListOf<String>()
    var bookmarkRefIdList = arrayListOf<String>()
    var evaluationRefIdList = arrayListOf<String>()
    var programFeedbackRefIdList = arrayListOf<String>()
    var pollRefIdList = arrayListOf<String>()
    var moduleRefIdList = arrayListOf<String>()
    var messageRefIdList = arrayListOf<String>()
    var senderRefIdList = arrayListOf<String>()
    var ansTableList = arrayListOf<AnsTable>()
    var employeeRatingTableList = arrayListOf<EmployeeRatingTable>()
}
