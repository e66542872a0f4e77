/*
 * Pairs an event name with a VersionObject payload, read from JSON with unknown properties
 * skipped; data stays null when the payload lacks it.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionSocketObject {
    public VersionObject data;
    public String event;

    public VersionObject getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(VersionObject data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
