/*
 * Keeps a DownloadObjectTable list and a Double progress value in two separate LiveData holders,
 * which callers write and observe independently of each other.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.dbmodels.DownloadObjectTable
import java.util.ArrayList

class ProgressViewModel : ViewModel() {
    private val assetsList = MutableLiveData<ArrayList<DownloadObjectTable>>()
    private val progress = MutableLiveData<Double>()

    /**
     * Returns the holder itself, which is never null despite the nullable type.
     */
    fun getAssetsList(): MutableLiveData<ArrayList<DownloadObjectTable>>? {
        return assetsList
    }

    fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>) {
        this.assetsList.value = assetsList
    }

    fun getProgress(): MutableLiveData<Double>? {
        return progress
    }

    /**
     * Runs setValue, so it must be called on the main thread; null is stored as is.
     */
    fun setProgress(progress: Double?) {
        this.progress.value = progress
    }

}
