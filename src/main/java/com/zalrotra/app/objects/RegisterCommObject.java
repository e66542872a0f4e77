package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to registering the push token. Only status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterCommObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
