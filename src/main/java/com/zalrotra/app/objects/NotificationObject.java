/*
 * Jackson binding for the notifications reply: status plus a data array whose entries carry text,
 * a read flag, a creation time, a nested link and the sending user. Unlike the thread and message
 * replies, data here is the list itself rather than an object wrapping one. ignoreUnknown on each
 * class lets new server fields pass without breaking the parse, and absent keys leave objects null
 * and primitives at false or 0.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing notifications newer than the requested time, at most 50 a page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationObject {
    public String status;
    /**
     * Bound straight from a JSON array; null when the key is absent.
     */
    public List<Data> data;

    public String getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * data.id is the refid of the program or probe the notification opens; created is epoch
     * milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id;
        public String title;
        public String body;
        public String src;
        public String tab;
        /**
         * Primitive boolean, so an entry without a read key comes out false and counts as unread.
         */
        public boolean read;
        /**
         * Stays 0 when the key is missing.
         */
        public long created;
        /**
         * Same JSON key name as the reply's list, but bound here to a single Link object; Jackson
         * maps each key within its own nesting level, so the two do not clash.
         */
        public Link data;
        /**
         * Null when the entry has no from key.
         */
        public From from;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSrc() {
            return src;
        }

        public String getTab() {
            return tab;
        }

        public boolean isRead() {
            return read;
        }

        public long getCreated() {
            return created;
        }

        public Link getData() {
            return data;
        }

        public From getFrom() {
            return from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setData(Link data) {
            this.data = data;
        }

        public void setFrom(From from) {
            this.from = from;
        }
    }

    /**
     * Only id is bound; any other key inside the link object is dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Link {
        public String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Same refid/name/dp shape as the message sender and thread partner, but a separate type, so
     * changing one leaves the others as they are.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class From {
        public String refid;
        public String name;
        public String dp;

        public String getRefid() {
            return refid;
        }

        public String getName() {
            return name;
        }

        public String getDp() {
            return dp;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDp(String dp) {
            this.dp = dp;
        }
    }
}
