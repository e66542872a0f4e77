/*
 * Jackson binding for the picture-change reply; message carries the server's text next to status,
 * and any other keys are skipped.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to changing the profile picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileUpdateObject {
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
