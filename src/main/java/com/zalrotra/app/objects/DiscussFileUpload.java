/*
 * Tracks one file being uploaded to a discussion: the local file, its progress, the target URL and
 * a retry flag.
 */
package com.zalrotra.app.objects;

import java.io.File;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussFileUpload {
    public File file;
    /**
     * A plain int that starts at 0; nothing here bounds its range.
     */
    public int uploadProgress;
    public String uploadUrl;
    public boolean isRetry;

    public File getFile() {
        return file;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Writes the isRetry field that isRetry() reads back.
     */
    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
