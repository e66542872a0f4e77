/*
 * Jackson writes this as a JSON body with the single key reason; an unset reason goes out as null.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of a comment flag request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumCommentFlagRequest {
    public String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
