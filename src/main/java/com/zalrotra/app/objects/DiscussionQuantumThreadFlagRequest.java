/*
 * Serialized by Jackson into a one-key JSON body, reason, which is written as null if never set.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of a thread flag request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumThreadFlagRequest {
    public String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
