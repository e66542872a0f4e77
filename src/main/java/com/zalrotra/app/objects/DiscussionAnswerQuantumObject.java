/*
 * Response wrapper for the comments of a quantum discussion thread. The top level carries status,
 * code, message and a numeric time, plus a Data block. Data holds the comment list, a map of Flags
 * entries and a map of users typed with DiscussionQuestionQuantumObject.Users. Comments and Flags
 * both have organization, state, user id and created/updated fields. Jackson skips unknown
 * properties at every level.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionAnswerQuantumObject {
    private String code;
    private Data data;
    private String message;
    private String status;
    /**
     * A primitive long, so a missing value is 0; no unit is fixed here.
     */
    private long time;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Data is static, so it can be built without an enclosing instance, unlike Comments and Flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        private List<Comments> comments;
        /**
         * Map keys are the property names of the JSON object; the map reference is stored and
         * returned unchanged.
         */
        private Map<String, Flags> flags;
        /**
         * Reuses the Users type nested in DiscussionQuestionQuantumObject rather than declaring
         * its own.
         */
        private Map<String, DiscussionQuestionQuantumObject.Users> users;

        public List<Comments> getComments() {
            return comments;
        }

        public Map<String, Flags> getFlags() {
            return flags;
        }

        public Map<String, DiscussionQuestionQuantumObject.Users> getUsers() {
            return users;
        }

        public void setComments(List<Comments> comments) {
            this.comments = comments;
        }

        public void setFlags(Map<String, Flags> flags) {
            this.flags = flags;
        }

        public void setUsers(Map<String, DiscussionQuestionQuantumObject.Users> users) {
            this.users = users;
        }
    }

    /**
     * Non-static inner class that implements Serializable; each instance holds a reference to an
     * enclosing DiscussionAnswerQuantumObject.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Comments implements Serializable {
        /**
         * Attachment entries are raw strings, and the array is stored without copying.
         */
        private String[] attachments;
        private String comment;
        /**
         * Created and updated are primitive longs, so absent values read as 0.
         */
        private long created;
        private String id;
        private String organization;
        /**
         * State is free text; this class places no limit on its values.
         */
        private String state;
        private String thread;
        private long updated;
        private String user_id;

        public String[] getAttachments() {
            return attachments;
        }

        public String getComment() {
            return comment;
        }

        public long getCreated() {
            return created;
        }

        public String getId() {
            return id;
        }

        public String getOrganization() {
            return organization;
        }

        public String getState() {
            return state;
        }

        public String getThread() {
            return thread;
        }

        public long getUpdated() {
            return updated;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAttachments(String[] attachments) {
            this.attachments = attachments;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * One flag record, looked up by its string key in Data.flags; it carries a reason and comment
     * text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Flags implements Serializable{
        private String comment;
        /**
         * Primitive longs, so absent values read as 0.
         */
        private long created;
        private String organization;
        private String reason;
        private String state;
        private long updated;
        private String user_id;

        public String getComment() {
            return comment;
        }

        public long getCreated() {
            return created;
        }

        public String getOrganization() {
            return organization;
        }

        public String getReason() {
            return reason;
        }

        public String getState() {
            return state;
        }

        public long getUpdated() {
            return updated;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
