/*
 * Models a JSON response that lists message threads, alongside the response's code, message and
 * status strings. Each Thread carries its body, source, id, timestamp, total and unread counts,
 * and a nested Sender with name, picture and reference id. Every class here is marked to skip JSON
 * properties it has no member for, so extra fields in the payload are dropped rather than causing
 * a read failure.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThreadObject {
    private String code;
    private String message;
    /**
     * status and threads are public and also have accessors, so they can be changed either
     * directly or through their setters.
     */
    public String status;
    /**
     * Inside this class the name Thread resolves to the nested Thread class below, not
     * java.lang.Thread, so this list holds message threads.
     */
    public List<Thread> threads;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public List<Thread> getThreads() {
        return threads;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThreads(List<Thread> threads) {
        this.threads = threads;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Sender {
        public String name;
        public String profile_pic;
        public String refid;

        public String getName() {
            return name;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getRefid() {
            return refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Thread {
        public String body;
        public Sender sender;
        public String source;
        public String thread_id;
        /**
         * timestamp is a primitive long, so an absent value reads as 0 rather than null.
         */
        public long timestamp;
        /**
         * Both counts are primitive ints that default to 0; nothing here checks that unread_count
         * stays within total_messages.
         */
        public int total_messages;
        public int unread_count;

        public String getBody() {
            return body;
        }

        public Sender getSender() {
            return sender;
        }

        public String getSource() {
            return source;
        }

        public String getThread_id() {
            return thread_id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getTotal_messages() {
            return total_messages;
        }

        public int getUnread_count() {
            return unread_count;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setSender(Sender sender) {
            this.sender = sender;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setThread_id(String thread_id) {
            this.thread_id = thread_id;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTotal_messages(int total_messages) {
            this.total_messages = total_messages;
        }

        public void setUnread_count(int unread_count) {
            this.unread_count = unread_count;
        }
    }
}
