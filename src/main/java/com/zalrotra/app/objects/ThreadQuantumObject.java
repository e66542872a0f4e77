/*
 * Jackson binding for the inbox thread list: status, then data wrapping a threads array. Each
 * thread holds its id, the last body and timestamp, the unread count and the other user's refid,
 * name and dp. The nesting matches the messages reply, data object first and list inside. Absent
 * keys leave objects null and numbers 0.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing the user's inbox threads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThreadQuantumObject {
    public String status;
    public Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Null when data has no threads key, empty for an empty array.
         */
        public List<Thread> threads;

        public List<Thread> getThreads() {
            return threads;
        }

        public void setThreads(List<Thread> threads) {
            this.threads = threads;
        }
    }

    /**
     * count is the number of unread messages; with is the other user.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Thread {
        /**
         * The snake_case name matches the JSON key, and the accessors keep it, so renaming the
         * field and accessors would change which key is bound.
         */
        public String thread_id;
        public String body;
        /**
         * Stays 0 when the key is missing.
         */
        public long timestamp;
        /**
         * Primitive int, so a thread without a count key reads as 0 unread.
         */
        public int count;
        public With with;

        public String getThread_id() {
            return thread_id;
        }

        public String getBody() {
            return body;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getCount() {
            return count;
        }

        public With getWith() {
            return with;
        }

        public void setThread_id(String thread_id) {
            this.thread_id = thread_id;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setWith(With with) {
            this.with = with;
        }
    }

    /**
     * Same refid/name/dp shape as the message sender, kept as its own type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class With {
        public String refid;
        public String name;
        public String dp;

        public String getRefid() {
            return refid;
        }

        public String getName() {
            return name;
        }

        public String getDp() {
            return dp;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDp(String dp) {
            this.dp = dp;
        }
    }
}
