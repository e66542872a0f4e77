/*
 * Holds a parsed assignment list for another endpoint: an envelope with code, message and status,
 * plus a list of Data entries. Each entry holds an assignment's title, description, state, type
 * name, organization and end date, along with its targets. Each target is a name and refid pair.
 * The shape matches DriveAssignObject's, except that Data here has an organization field and no
 * frequency number; unknown keys are ignored throughout.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriveQuantumAssignObject {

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
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * DriveQuantumAssignObject.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        public String description;
        /**
         * This is a primitive long that reads 0 when the key is missing; no unit is applied here.
         */
        public long end_date;
        public String organization;
        public String refid;
        public String state;
        /**
         * This list is declared with the private Targets type below, so only code inside
         * DriveQuantumAssignObject can name its element type.
         */
        public List<Targets> targets;
        public String title;
        public String type_name;

        public String getDescription() {
            return description;
        }

        public long getEnd_date() {
            return end_date;
        }

        public String getOrganization() {
            return organization;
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

        public void setOrganization(String organization) {
            this.organization = organization;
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

    /**
     * Targets is private and non-static; its two string fields are null when the matching key is
     * absent.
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

}
