/*
 * Poll screen contract: move between pages, look up a poll's value, label buttons, count completed
 * users and record selections.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.PollsValueTable

interface OnPollsSelectionListener {

    fun gotoPrevious()
    fun gotoNext(position: Int, pollRefId: String)
    fun getValues(pollRefId: String): Int
    fun getButtonText(position: Int, pollRefId: String): String
    fun getCompletedUserCount(): Int
    fun selectValue(pollRefId: String, value: PollsValueTable)

}
