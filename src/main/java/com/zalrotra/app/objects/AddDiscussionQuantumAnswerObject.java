package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to posting a discussion answer. On a status other than success, message is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuantumAnswerObject {
    public String status;
    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
