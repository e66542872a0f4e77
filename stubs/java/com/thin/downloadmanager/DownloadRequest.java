// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written from the app's callers.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** One download: source Uri, destination file Uri, headers, retry policy and status listener. */
public class DownloadRequest {
    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    final Uri uri;
    final Map<String, String> customHeaders = new LinkedHashMap<>();
    Uri destinationUri;
    Priority priority = Priority.NORMAL;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    boolean deleteDestinationFileOnFailure = true;
    DownloadStatusListenerV1 statusListener;
    volatile boolean cancelled;
    int downloadId;
    /**
     * setDownloadContext stores its value here, but this stub has no getter to read it back,
     * unlike the library's DownloadRequest, which returns it from getDownloadContext.
     */
    private Object downloadContext;

    public DownloadRequest(Uri uri) {
        if (uri == null) throw new NullPointerException();
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
        return this;
    }

    public DownloadRequest setDeleteDestinationFileOnFailure(boolean deleteOnFailure) {
        this.deleteDestinationFileOnFailure = deleteOnFailure;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }
}
