/*
 * Probe poll paging and selection; each choice is a string value plus its index.
 */
package com.zalrotra.app.listeners

interface OnProbePollsSelectionListener {

    fun gotoPrevious()
    fun gotoNext(position: Int, pollRefId: String)
    fun getSelectedValue(pollRefId: String): Any?
    fun getButtonText(position: Int, pollRefId: String): String
    fun selectValue(pollRefId: String, value: String, index: Int)

}
