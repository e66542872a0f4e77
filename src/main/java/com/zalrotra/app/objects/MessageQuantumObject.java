/*
 * Jackson data-binding target for one thread's messages: status sits at the top, data wraps a
 * messages array, and each message nests its sender's refid, name and dp. Every class carries
 * ignoreUnknown, so extra keys from the server are skipped instead of failing the parse. Keys that
 * are absent leave strings and lists null and the primitive timestamp at 0.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing the messages of one inbox thread.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageQuantumObject {
    public String status;
    /**
     * Null when the reply has no data key, so data must be checked before messages is read from
     * it.
     */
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
         * Keeps the order of the JSON array; null if the key is missing, empty for an empty array.
         */
        public List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }
    }

    /**
     * thread is the thread id; timestamp is epoch milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Message {
        public String refid;
        public String thread;
        public String body;
        /**
         * Primitive, so a missing timestamp reads as 0, which cannot be told apart from the epoch
         * itself.
         */
        public long timestamp;
        /**
         * Bound from its own nested object; null when a message has no sender key.
         */
        public Sender sender;

        public String getRefid() {
            return refid;
        }

        public String getThread() {
            return thread;
        }

        public String getBody() {
            return body;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Sender getSender() {
            return sender;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setSender(Sender sender) {
            this.sender = sender;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Sender {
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
