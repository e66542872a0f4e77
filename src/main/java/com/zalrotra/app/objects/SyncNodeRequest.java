/*
 * Request body that pairs a type string with a list of node-progress entries. The outer fields are
 * set only by the constructor and have no accessors. Each Data entry is a mutable bean whose
 * fields are also public.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class SyncNodeRequest {

    private String type;
    /**
     * Stored as the caller's list reference, so later changes to that list show up here.
     */
    private List<Data>data;

    public SyncNodeRequest(String type, List<Data>data) {
        this.type = type;
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public String course;
        public String locked;
        public String node;
        public String progress_percent;
        /**
         * Primitive long, so an entry built without setTimestamp carries 0 rather than null.
         */
        public long timestamp;


        public Data() {

        }

        public String getCourse() {
            return course;
        }

        public String getLocked() {
            return locked;
        }

        public String getNode() {
            return node;
        }

        public String getProgress_percent() {
            return progress_percent;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setProgress_percent(String progress_percent) {
            this.progress_percent = progress_percent;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
