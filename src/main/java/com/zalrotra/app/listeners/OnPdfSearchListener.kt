/*
 * Callbacks for searching PDF text and jumping to a page number.
 */
package com.zalrotra.app.listeners

interface OnPdfSearchListener {

    fun onSearch(searchText: String)
    fun onJumpTo(page: Int)

}
