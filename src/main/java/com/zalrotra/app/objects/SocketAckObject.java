package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Acknowledgement sent on the sync socket, in the same event/data shape as the other outgoing
 * events.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketAckObject {
    public String event;
    public String data;

    public SocketAckObject(String event, String data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setData(String data) {
        this.data = data;
    }
}
