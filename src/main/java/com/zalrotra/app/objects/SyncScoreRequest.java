/*
 * Request body that pairs a type string with a list of score entries. The outer fields are set
 * once by the constructor and have no accessors. Each Data entry is a mutable bean with public
 * fields.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class SyncScoreRequest {

    /**
     * Request-level type, separate from the type field on each Data entry; the two are set
     * independently and nothing here keeps them equal.
     */
    private String type;
    private List<Data>data;

    public SyncScoreRequest(String type, List<Data>data) {
        this.type = type;
        this.data = data;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        public String course;
        public String node;
        /**
         * Score is sent as a String, so no numeric parsing or range check happens here.
         */
        public String score;
        public String sync_status;
        public long timestamp;
        public String type;

        public Data() {

        }

        public String getCourse() {
            return course;
        }

        public String getNode() {
            return node;
        }

        public String getScore() {
            return score;
        }

        public String getSync_status() {
            return sync_status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getType() {
            return type;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSync_status(String sync_status) {
            this.sync_status = sync_status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
