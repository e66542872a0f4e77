/*
 * Holds a socket authentication event: an event name and a Data payload carrying an int code and a
 * room string. Data is a static nested class, so it can be created without an outer instance,
 * unlike the inner classes in ProgramObjectNew.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketAuthenticateEventObject {
    public Data data;
    public String event;

    public SocketAuthenticateEventObject() {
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
        /**
         * code is an int, so it reads 0 when the payload leaves it out.
         */
        public int code;
        public String room;

        public Data() {
        }

        public int getCode() {
            return code;
        }

        public String getRoom() {
            return room;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setRoom(String room) {
            this.room = room;
        }
    }
}
