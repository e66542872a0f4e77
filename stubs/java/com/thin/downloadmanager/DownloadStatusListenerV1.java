// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written from the app's callers.
package com.thin.downloadmanager;

/** Status callbacks of a {@link DownloadRequest}, delivered on the main looper. */
public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
