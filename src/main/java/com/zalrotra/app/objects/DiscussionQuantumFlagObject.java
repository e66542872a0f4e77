package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to flagging a discussion thread or comment. Only status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumFlagObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
