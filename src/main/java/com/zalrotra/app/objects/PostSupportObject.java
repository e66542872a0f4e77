package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to posting a support ticket. Only status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostSupportObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
