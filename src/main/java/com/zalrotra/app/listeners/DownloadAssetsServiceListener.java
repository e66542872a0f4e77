package com.zalrotra.app.listeners;

import com.zalrotra.app.dbmodels.DownloadObjectTable;

public interface DownloadAssetsServiceListener {

    /**
     * Called by DownloadService once for each asset it was asked to fetch, whatever the outcome.
     */
    void onComplete(DownloadObjectTable downloadObjectTable);
}
