/*
 * Request body pairing a Message with an array of user strings, both set only once through the
 * constructor.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class PostMessageQuantumRequest {
    private Message message;
    private String[] users;

    /**
     * Message is a static nested class, unlike the inner classes of the other objects, so it can
     * be built on its own with new PostMessageQuantumRequest.Message() before being passed in.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Message {
        public String body;
        public long scheduled;
        public String source;
        public String thread;

        public String getBody() {
            return this.body;
        }

        public long getScheduled() {
            return this.scheduled;
        }

        public String getSource() {
            return this.source;
        }

        public String getThread() {
            return this.thread;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setScheduled(long scheduled) {
            this.scheduled = scheduled;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }
    }

    /**
     * Takes users first and then message, and stores both references as given without copying the
     * array.
     */
    public PostMessageQuantumRequest(String[] users, Message message) {
        this.users = users;
        this.message = message;
    }
}
