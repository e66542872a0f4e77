/*
 * Pairs an event name with a single long as its data. The only constructor takes both values, and
 * the setters can replace either one later.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketDownSyncObject {
    public String event;
    /**
     * Here data is a bare long, whereas the other socket objects carry a nested Data object.
     */
    public long data;

    public SocketDownSyncObject(String event, long data) {
        this.event = event;
        this.data = data;
    }

    public long getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(long data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
