/*
 * Pairs an event name with a static nested Data payload listing program ids and a since value. The
 * constructor takes both parts, and the setters can replace either one later.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketProgressSyncObject {
    public String event;
    public Data data;

    public SocketProgressSyncObject(String event, Data data) {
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
         * The array is stored and returned as the same reference, so an edit to the returned array
         * changes this payload. It is null until it is set.
         */
        public String[] programs;
        public long since;

        public Data() {
        }

        public String[] getPrograms() {
            return programs;
        }

        public long getSince() {
            return since;
        }

        public void setPrograms(String[] programs) {
            this.programs = programs;
        }

        public void setSince(long since) {
            this.since = since;
        }
    }
}
