// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written from the app's callers.
package com.thin.downloadmanager;

/** Timeout and retry count of a request: each retry multiplies the timeout by (1 + backoffMultiplier). */
public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Returns false when no retry is left. */
    boolean retry() {
        if (currentRetryCount >= maxNumRetries) return false;
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return true;
    }
}
