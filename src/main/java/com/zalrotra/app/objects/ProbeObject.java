/*
 * Jackson binding for the survey list reply: status, a server time and a data array of surveys.
 * Each survey carries its refid, state and text, a start/end window, created and updated times,
 * and the attended and children values. ignoreUnknown on both classes skips extra keys; any
 * missing numeric key parses to 0 and any missing string or list to null.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing the surveys changed since the last call. time is the server time to send as the
 * next since.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProbeObject {
    public String status;
    /**
     * Stays 0 when the reply has no time key, so a caller keeping it would send 0 next.
     */
    public long time;
    /**
     * Null when the key is missing, empty when the server sends an empty array.
     */
    public List<Data> data;

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public List<Data> getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A state other than live means the survey is withdrawn. Times are epoch milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String refid;
        /**
         * Kept as the raw text sent; no value is checked or normalised here.
         */
        public String state;
        public String title;
        public String desc;
        /**
         * start and end bound the survey window in the same millisecond units; either is 0 when
         * its key is missing.
         */
        public long start;
        public long end;
        public long created;
        /**
         * Stays 0 when the key is absent.
         */
        public long updated;
        public long attended;
        /**
         * Primitive int; 0 when the key is missing.
         */
        public int children;

        public String getRefid() {
            return refid;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public long getCreated() {
            return created;
        }

        public long getUpdated() {
            return updated;
        }

        public long getAttended() {
            return attended;
        }

        public int getChildren() {
            return children;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setAttended(long attended) {
            this.attended = attended;
        }

        public void setChildren(int children) {
            this.children = children;
        }
    }
}
