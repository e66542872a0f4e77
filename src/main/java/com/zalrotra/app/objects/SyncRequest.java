/*
 * Outgoing event-sync payload: the app name and version plus a list of event entries. The three
 * outer fields are fixed by the constructor. Its argument order is data, appname, appversion,
 * which differs from the field order. Each Data entry is a mutable bean whose fields are also
 * public.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class SyncRequest {

    private String appname;
    private String appversion;
    /**
     * Stored as the caller's list reference, not a copy.
     */
    private List<Data> data;

    public SyncRequest(List<Data> data, String appname, String appversion) {
        this.data = data;
        this.appname = appname;
        this.appversion = appversion;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String course;
        public String event_name;
        public String event_value;
        /**
         * Kept as a String rather than a boolean; nothing here checks its value.
         */
        public String is_correct;
        public String object_refid;
        public String object_type;
        /**
         * Per-entry status string sent with the event; no value is checked or defaulted here.
         */
        public String sync_status;
        /**
         * Primitive long, so it defaults to 0 rather than null when not set.
         */
        public long timestamp;

        public Data() {

        }

        public String getCourse() {
            return course;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEvent_value() {
            return event_value;
        }

        public String getIs_correct() {
            return is_correct;
        }

        public String getObject_refid() {
            return object_refid;
        }

        public String getObject_type() {
            return object_type;
        }

        public String getSync_status() {
            return sync_status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public void setEvent_value(String event_value) {
            this.event_value = event_value;
        }

        public void setIs_correct(String is_correct) {
            this.is_correct = is_correct;
        }

        public void setObject_refid(String object_refid) {
            this.object_refid = object_refid;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public void setSync_status(String sync_status) {
            this.sync_status = sync_status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

}
