/*
 * Receives downloaded asset rows and database progress as a Double.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.DownloadObjectTable

interface OnDbListener {

    fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>)
    fun onDbProgress(progress: Double)

}
