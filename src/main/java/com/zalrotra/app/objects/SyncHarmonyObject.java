package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to a sync upload. Only status is read; success marks the sent rows as synced.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncHarmonyObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
