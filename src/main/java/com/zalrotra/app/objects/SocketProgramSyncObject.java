/*
 * Pairs an event name with a static nested Data payload holding a client string and a long time.
 * The constructor sets both parts at once, and every accessor reads or writes a single field.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketProgramSyncObject {
    public String event;
    public Data data;

    public SocketProgramSyncObject(String event, Data data) {
        this.event = event;
        this.data = data;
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
         * client is null and time is 0 until they are set, since the no-arg constructor assigns
         * nothing.
         */
        public String client;
        public long time;

        public Data() {
        }

        public String getClient() {
            return client;
        }

        public long getTime() {
            return time;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
