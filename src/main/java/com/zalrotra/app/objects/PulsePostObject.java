package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to posting, reacting to or deleting a pulse post. data.refid is the post's refid and time
 * the server time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PulsePostObject {
    public String status;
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
        public String refid;

        public String getRefid() {
            return refid;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }
}
