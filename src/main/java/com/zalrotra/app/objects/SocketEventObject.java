package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Envelope of an incoming sync socket message; only the event name is read from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketEventObject {
    public String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
