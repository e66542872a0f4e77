/*
 * Reads an upload reply's refId, url and status and ignores other keys; the property is named
 * refId in camel case, so it binds to a refId JSON key, not refid.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadObject {
    private String refId;
    public String url;
    private String status;

    public String getRefId() {
        return refId;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
