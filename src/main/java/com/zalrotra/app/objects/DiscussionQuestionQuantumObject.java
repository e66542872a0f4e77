/*
 * Holds the JSON document about discussion threads after the org.codehaus Jackson mapper parses
 * it. A top-level envelope carries code, message, status and time, and a Data body holds the
 * parsed records. Data keeps the threads as a list, and keeps stats, users, flags and flag counts
 * in string-keyed maps, so callers join related records by key rather than through nested objects.
 * Each property is bound by its getter or setter name: the text after "get" or "set", with its
 * first letter lowercased, must equal the snake_case JSON key.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown, JSON keys that match no property here are skipped rather than failing the
 * whole parse, so extra keys in the payload are harmless.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuestionQuantumObject {

    private String code;
    private Data data;
    private String message;
    private String status;
    /**
     * This is a primitive long, so a JSON document without "time" leaves it at 0 rather than null;
     * nothing in this class fixes its unit.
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
     * Data is a static nested class, so the mapper can build it with its implicit no-argument
     * constructor without an enclosing instance. The annotation is spelled fully qualified but is
     * the same type as the imported one.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * The JSON object's field names become the map keys, and each value must parse as an
         * integer. If the key is absent, this stays null rather than becoming an empty map.
         */
        private HashMap<String, Integer> flag_counts;
        private HashMap<String, Flags> flags;
        private HashMap<String, Stats> stats;
        /**
         * Inside this outer class, the simple name Thread resolves to the member class declared
         * below and not to java.lang.Thread. Each element is therefore a parsed thread record.
         */
        private List<Thread> threads;
        /**
         * Like the other maps here, this is keyed by the field names of the JSON object; no code
         * in this class checks that those keys match any id inside the values.
         */
        private HashMap<String, Users> users;

        /**
         * The underscore in the getter name is what yields the property name "flag_counts".
         * Renaming it to camelCase would change the JSON key the mapper expects.
         */
        public HashMap<String, Integer> getFlag_counts() {
            return flag_counts;
        }

        public HashMap<String, Flags> getFlags() {
            return flags;
        }

        public HashMap<String, Stats> getStats() {
            return stats;
        }

        public List<Thread> getThreads() {
            return threads;
        }

        public HashMap<String, Users> getUsers() {
            return users;
        }

        public void setFlag_counts(HashMap<String, Integer> flag_counts) {
            this.flag_counts = flag_counts;
        }

        public void setFlags(HashMap<String, Flags> flags) {
            this.flags = flags;
        }

        public void setStats(HashMap<String, Stats> stats) {
            this.stats = stats;
        }

        public void setThreads(List<Thread> threads) {
            this.threads = threads;
        }

        public void setUsers(HashMap<String, Users> users) {
            this.users = users;
        }
    }

    /**
     * Thread is a non-static inner class, so each instance is bound to an enclosing
     * DiscussionQuestionQuantumObject, and building one outside needs an outer instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Thread implements Serializable {

        /**
         * This stays null when the key is absent; an empty JSON array gives a zero-length array
         * instead.
         */
        private String[] attachments;
        private String body;
        /**
         * created and updated are primitive longs that default to 0 when missing, so 0 cannot be
         * told apart from an absent value.
         */
        private long created;
        private String entity_type;
        private String id;
        private String module;
        private String organization;
        private String program;
        private String state;
        private String title;
        private long updated;
        private String user_id;

        public String[] getAttachments() {
            return attachments;
        }

        public String getBody() {
            return body;
        }

        public long getCreated() {
            return created;
        }

        public String getEntity_type() {
            return entity_type;
        }

        public String getId() {
            return id;
        }

        public String getModule() {
            return module;
        }

        public String getOrganization() {
            return organization;
        }

        public String getProgram() {
            return program;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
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

        public void setBody(String body) {
            this.body = body;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setEntity_type(String entity_type) {
            this.entity_type = entity_type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setProgram(String program) {
            this.program = program;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Stats holds the value type of Data.stats. Its counters are primitive ints that read 0 when
     * the key is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Stats implements Serializable {

        private int num_comments;
        private int num_users;
        private String thread;

        public int getNum_comments() {
            return num_comments;
        }

        public int getNum_users() {
            return num_users;
        }

        public String getThread() {
            return thread;
        }

        public void setNum_comments(int num_comments) {
            this.num_comments = num_comments;
        }

        public void setNum_users(int num_users) {
            this.num_users = num_users;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }
    }

    /**
     * Users holds the value type of Data.users. Every field is a string, and any of them is null
     * when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Users implements Serializable {

        private String first_name;
        private String id;
        private String last_name;
        private String organization;

        public String getFirst_name() {
            return first_name;
        }

        public String getId() {
            return id;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getOrganization() {
            return organization;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }
    }

    /**
     * Flags holds the value type of Data.flags. Unlike Thread, Stats and Users, it is static, so
     * it needs no enclosing instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Flags implements Serializable{

        /**
         * These are primitive timestamps like Thread's, defaulting to 0 when absent.
         */
        private long created;
        private String organization;
        private String reason;
        private String state;
        private String thread;
        private long updated;
        private String user_id;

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

        public String getThread() {
            return thread;
        }

        public long getUpdated() {
            return updated;
        }

        public String getUser_id() {
            return user_id;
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
}
