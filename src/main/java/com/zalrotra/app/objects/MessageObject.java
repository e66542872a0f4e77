/*
 * Holds a decoded JSON reply with a list of messages, each with a nested sender, plus the same
 * status, code and message strings as the login reply. Jackson fills the public fields directly
 * and the private code and message only through their setters, skipping unrecognised keys at every
 * level. Nothing sorts, groups or validates the messages: the list keeps the JSON array's order,
 * and a missing array leaves it null rather than empty.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageObject {


    public String status;
    public List<Message> messages;
    private String code;
    private String message;

    public String getCode() { return code; }

    public String getMessage() { return message; }

    public List<Message> getMessages() { return messages; }

    public String getStatus() { return status; }

    public void setCode(String code) { this.code = code; }

    public void setMessage(String message) { this.message = message; }

    public void setMessages(List<Message> messages) { this.messages = messages; }

    public void setStatus(String status) { this.status = status; }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Message {
        public String body;
        public boolean is_read;
        public String message_refid;
        /**
         * Null when the reply has no sender object for this message.
         */
        public Sender sender;

        public String source;
        public String thread_id;

        /**
         * A primitive long, so a missing key gives 0 rather than null.
         */
        public long timestamp;

        public String getBody() { return body; }

        public String getMessage_refid() { return message_refid; }

        public Sender getSender() { return sender; }

        public String getSource() { return source; }

        public String getThread_id() { return thread_id; }

        public long getTimestamp() { return timestamp; }

        public boolean is_read() { return is_read; }

        public void setBody(String body) { this.body = body; }

        public void setMessage_refid(String message_refid) { this.message_refid = message_refid; }

        public void setSender(Sender sender) { this.sender = sender; }

        public void setSource(String source) { this.source = source; }

        public void setThread_id(String thread_id) { this.thread_id = thread_id; }

        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

        public void set_read(boolean is_read) { this.is_read = is_read; }
    }

    /**
     * Sender is an inner class, so each instance keeps a hidden reference to its enclosing
     * MessageObject.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Sender
    {
        public String name;
        public String profile_pic;
        public String refid;

        public String getName() { return name; }

        public String getProfile_pic() { return profile_pic; }

        public String getRefid() { return refid; }

        public void setName(String name) { this.name = name; }

        public void setProfile_pic(String profile_pic) { this.profile_pic = profile_pic; }

        public void setRefid(String refid) { this.refid = refid; }
    }
}
