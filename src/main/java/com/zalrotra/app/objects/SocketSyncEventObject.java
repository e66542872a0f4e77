/*
 * Holds a socket sync event: an event name plus a static nested Data carrying a packet_id string
 * and a boolean status. Unknown JSON keys are ignored on both levels, and each method only reads
 * or writes one field.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketSyncEventObject {
    public Data data;
    public String event;

    public SocketSyncEventObject() {
    }

    public Data getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String packet_id;
        /**
         * status is a primitive boolean, so a payload without it reads as false.
         */
        public boolean status;

        public Data() {
        }

        public String getPacket_id() {
            return packet_id;
        }

        public boolean isStatus() {
            return status;
        }

        public void setPacket_id(String packet_id) {
            this.packet_id = packet_id;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
