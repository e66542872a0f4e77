/*
 * Global sync callbacks: syncCheck passes a SyncAllObject with lists of ref ids, timestamps,
 * ratings and answers, and syncApiResponse reports whether the sync call succeeded, along with the
 * logout flag.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.objects.SyncAllObject

interface OnSyncGlobalListener {

    /**
     * Only ansTableList may be null; every other list must be supplied, even if it is empty.
     */
    fun syncCheck(
        isSync: Boolean,
        isLogout: Boolean,

        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>
    )

    fun syncApiResponse(isSuccess: Boolean, isLogout: Boolean)

}
