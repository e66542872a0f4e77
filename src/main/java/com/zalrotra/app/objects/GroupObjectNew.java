/*
 * Jackson maps status, time and data.groups and skips unknown keys. The groups list is returned as
 * it arrived, neither sorted by order nor filtered on deleted, so both are left to whoever reads
 * it.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing the course groups changed since the last call. time is the server time to send
 * as the next since.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupObjectNew {
    public String status;
    /**
     * This is a primitive long, so a reply without a time key reads as 0, which a reader cannot
     * tell apart from a real 0.
     */
    public long time;
    public Data data;

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Null when data has no groups key; an empty array gives an empty list.
         */
        public List<Group> groups;

        public List<Group> getGroups() {
            return groups;
        }

        public void setGroups(List<Group> groups) {
            this.groups = groups;
        }
    }

    /**
     * A deleted value above 0 means the group was removed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Group {
        public String refid;
        public String name;
        public String thumbnail;
        /**
         * order is carried through unchanged; nothing in this class sorts by it, and equal values
         * are allowed.
         */
        public int order;
        /**
         * This is a long, so a missing key reads as 0, meaning not removed; for example, deleted 5
         * is above 0 and marks the group removed.
         */
        public long deleted;

        public String getRefid() {
            return refid;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getOrder() {
            return order;
        }

        public long getDeleted() {
            return deleted;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setDeleted(long deleted) {
            this.deleted = deleted;
        }
    }
}
