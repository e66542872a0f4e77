package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to posting a message through the older messages API. Nothing reads it beyond the status
 * envelope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMessageObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
