/*
 * Response wrapper listing certificates: status, code and message, plus a list of Data entries,
 * each naming a program, reference id, URL and timestamp. A second nested type, Rule, links a
 * certificate reference to an event and a score. Jackson ignores unknown properties at every
 * level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateObject {

    public String code;
    public List<Data> data;
    /**
     * Only message is private; the other top-level fields are public, and all four have getters
     * and setters.
     */
    private String message;
    public String status;

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the list reference directly and getData returns that same list, so edits made through
     * either side are shared.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data{
        public String program;
        public String refid;
        /**
         * A primitive long, so an absent value reads as 0; this class fixes no unit for it.
         */
        public long timestamp;
        public String url;

        public String getProgram() {
            return program;
        }

        public String getRefid() {
            return refid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUrl() {
            return url;
        }

        public void setProgram(String program) {
            this.program = program;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * No field in this class has the type Rule; it is a separate nested shape.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Rule{
        public String cert_refid;
        public String event;
        public String refid;
        /**
         * The score is a String, so numeric use needs a parse by the caller.
         */
        public String score;

        public String getCert_refid() {
            return cert_refid;
        }

        public String getEvent() {
            return event;
        }

        public String getRefid() {
            return refid;
        }

        public String getScore() {
            return score;
        }

        public void setCert_refid(String cert_refid) {
            this.cert_refid = cert_refid;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
