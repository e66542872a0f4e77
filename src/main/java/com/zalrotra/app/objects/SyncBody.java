/*
 * Request body that bundles a list of SyncRequest.Data records with the app name and version, all
 * set once through the constructor. A nested Data class describes a single event record of strings
 * and a timestamp. The outer list is typed on SyncRequest.Data, not on this nested class.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unlike its nested Data, this outer class carries no ignoreUnknown annotation.
 */
public class SyncBody
{
    /**
     * Private with no accessors, so code in this class never replaces the value given to the
     * constructor; the list reference is stored without copying.
     */
    private List<SyncRequest.Data> data;

    private String appname;

    private String appversion;

    public SyncBody(List<SyncRequest.Data> data, String appname, String appversion)
    {
        this.data = data;
        this.appname = appname;
        this.appversion = appversion;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data
    {

        public String course;

        public String event_name;

        public String event_value;

        /**
         * A string rather than a boolean, so whatever text the record carries is kept as given.
         */
        public String is_correct;

        public String object_refid;

        public String object_type;

        /**
         * Plain string with no allowed set of values enforced here.
         */
        public String sync_status;

        public long timestamp;

        public String getCourse()
        {
            return course;
        }

        public String getEvent_name()
        {
            return event_name;
        }

        public String getEvent_value()
        {
            return event_value;
        }

        public String getIs_correct()
        {
            return is_correct;
        }

        public String getObject_refid()
        {
            return object_refid;
        }

        public String getObject_type()
        {
            return object_type;
        }

        public String getSync_status()
        {
            return sync_status;
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        public void setCourse(String course)
        {
            this.course = course;
        }

        public void setEvent_name(String event_name)
        {
            this.event_name = event_name;
        }

        public void setEvent_value(String event_value)
        {
            this.event_value = event_value;
        }

        public void setIs_correct(String is_correct)
        {
            this.is_correct = is_correct;
        }

        public void setObject_refid(String object_refid)
        {
            this.object_refid = object_refid;
        }

        public void setObject_type(String object_type)
        {
            this.object_type = object_type;
        }

        public void setSync_status(String sync_status)
        {
            this.sync_status = sync_status;
        }

        public void setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
        }

    }
}
