/*
 * Holds a parsed assignment list: an envelope with code, message and status, plus a list of Data
 * entries. Each entry carries a title, description, state, type name, end date and a frequency
 * number, along with its list of targets. Each target is just a name and refid pair. Unknown JSON
 * keys are ignored at every level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriveAssignObject {

    public String code;
    public List<Data> data;
    public String message;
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

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Targets is a private non-static inner class, so its type can be named only inside
     * DriveAssignObject, although Data exposes lists of it publicly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private class Targets {

        private String name;
        private String refid;

        public String getName() {
            return name;
        }

        public String getRefid() {
            return refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * DriveAssignObject.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        public String description;
        /**
         * This is a primitive long, so a missing end_date reads as 0; no time unit is applied in
         * this class.
         */
        public long end_date;
        /**
         * This is a primitive int that reads 0 when absent.
         */
        public int freq_no;
        public String refid;
        public String state;
        public List<Targets> targets;
        public String title;
        public String type_name;

        public String getDescription() {
            return description;
        }

        public long getEnd_date() {
            return end_date;
        }

        public int getFreq_no() {
            return freq_no;
        }

        public String getRefid() {
            return refid;
        }

        public String getState() {
            return state;
        }

        public List<Targets> getTargets() {
            return targets;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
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

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTargets(List<Targets> targets) {
            this.targets = targets;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
