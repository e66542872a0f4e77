package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to the launch call. Nothing reads it beyond the status envelope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LaunchObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
