package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Event-wrapped reply whose payload holds only a timestamp; any other keys under data are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncResponseProgress {

    public Data data;
    public String event;

    public SyncResponseProgress() {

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
    public class Data {

        /**
         * Primitive long, so a missing key leaves 0, not null.
         */
        public long timestamp;

        public Data() {

        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
