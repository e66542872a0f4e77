/*
 * Jackson reads the event's data.count into the nested Data and skips other keys; unlike the
 * replies, this event has no status field.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Socket inbox event. data.count is the number of unread inbox threads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InboxHarmonyObject {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * This is a primitive int, so a missing count reads as 0, the same as no unread threads.
         */
        public int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
