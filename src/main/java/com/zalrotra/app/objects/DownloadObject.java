/*
 * Holds the state of one download as a mutable bean: whether to download, its url, type, ref ids,
 * and an int download id that defaults to 0.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadObject {

    /**
     * This is a Boolean wrapper, so it is null when unset and unboxing it without a check throws.
     * The getter getIsDownload maps to the JSON key "isDownload".
     */
    private Boolean isDownload;
    private String parentRefId;
    private String type;
    private String url;
    /**
     * This is a primitive int, so 0 is indistinguishable from "never set".
     */
    private int downloadId;
    private String refId;

    public int getDownloadId() {
        return downloadId;
    }

    public Boolean getIsDownload() {
        return isDownload;
    }

    public String getParentRefId() {
        return parentRefId;
    }

    public String getRefId() {
        return refId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setParentRefId(String parentRefId) {
        this.parentRefId = parentRefId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
