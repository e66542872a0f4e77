/*
 * Callbacks for module database work: start and end hooks, progress and asset rows.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.DownloadObjectTable

interface OnModuleDbListener {

    fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>)
    fun preExecute()
    fun postExecute()
    fun onProgress(progress: Double)
}
