/*
 * Holds a decoded polls and surveys response mapped through Jackson 1.x, where data is a list of
 * entries rather than a single object. Each Data entry carries dates, ordering and parent fields,
 * a completed flag with a list of completed users, a total user count and a list of Values. Each
 * Values holds an int id, a text value and an int count. Every class skips unknown JSON keys, and
 * absent keys keep null, zero or false.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PollsSurveyObject {
    public String code;
    /**
     * data is null when the key is missing and an empty list when the server sends an empty array,
     * so callers should test for both.
     */
    public List<Data> data;
    public String message;
    public String status;

    /**
     * Wraps a single who string per completed user. The list of these and total_users are separate
     * fields, and nothing here keeps them consistent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CompletedUsers {
        public String who;

        public String getWho() {
            return this.who;
        }

        public void setWho(String who) {
            this.who = who;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        /**
         * completed is a primitive boolean, so it reads false both when the server sends false and
         * when the key is missing; its getter is isCompleted.
         */
        public boolean completed;
        public List<CompletedUsers> completed_users;
        public String description;
        /**
         * start_date and end_date are longs with no check that end comes after start.
         */
        public long end_date;
        public int freq_no;
        public int order;
        public String parent_id;
        public String parent_type;
        public String refid;
        /**
         * selected is a plain int that reads 0 when absent, the same as an explicit 0.
         */
        public int selected;
        public long start_date;
        public String template;
        public String title;
        public int total_users;
        public String type_name;
        /**
         * updated is a float, unlike the long date fields, so large whole numbers lose precision:
         * 16777217 is stored as 16777216, and anything near the size of the long dates here is
         * rounded heavily.
         */
        public float updated;
        /**
         * Values list in the order of the JSON array; null when the key is missing.
         */
        public List<Values> values;

        public List<CompletedUsers> getCompleted_users() {
            return this.completed_users;
        }

        public String getDescription() {
            return this.description;
        }

        public long getEnd_date() {
            return this.end_date;
        }

        public int getFreq_no() {
            return this.freq_no;
        }

        public int getOrder() {
            return this.order;
        }

        public String getParent_id() {
            return this.parent_id;
        }

        public String getParent_type() {
            return this.parent_type;
        }

        public String getRefid() {
            return this.refid;
        }

        public int getSelected() {
            return this.selected;
        }

        public long getStart_date() {
            return this.start_date;
        }

        public String getTemplate() {
            return this.template;
        }

        public String getTitle() {
            return this.title;
        }

        public int getTotal_users() {
            return this.total_users;
        }

        public String getType_name() {
            return this.type_name;
        }

        public float getUpdated() {
            return this.updated;
        }

        public List<Values> getValues() {
            return this.values;
        }

        public boolean isCompleted() {
            return this.completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public void setCompleted_users(List<CompletedUsers> completed_users) {
            this.completed_users = completed_users;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public void setFreq_no(int freq_no) {
            this.freq_no = freq_no;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setParent_type(String parent_type) {
            this.parent_type = parent_type;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_users(int total_users) {
            this.total_users = total_users;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setUpdated(float updated) {
            this.updated = updated;
        }

        public void setValues(List<Values> values) {
            this.values = values;
        }
    }

    /**
     * One value entry with an int id, a text value and an int count. All three keep their defaults
     * of 0, null and 0 when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Values {
        public int count;
        public int id;
        public String value;

        public int getCount() {
            return this.count;
        }

        public int getId() {
            return this.id;
        }

        public String getValue() {
            return this.value;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this object.
     */
    public List<Data> getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
