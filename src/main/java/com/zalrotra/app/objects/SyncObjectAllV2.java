/*
 * Event-wrapped form of the full-sync reply: an event string plus a Data payload. Data repeats
 * most of the top-level fields of SyncObjectAll (ack_id, appdata, code, status, deleted and
 * updated courses, drive). It has no per-category results and no points total. It reuses
 * SyncObjectAll.Drive for drive updates but declares its own CourseUpdated with the same two
 * fields.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncObjectAllV2 {

    public Data data;
    public String event;

    public SyncObjectAllV2() {

    }

    public Data getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        public String ack_id;
        public AppData appdata;
        public String code;
        public String[] courses_deleted;
        public List<CourseUpdated> courses_updated;
        /**
         * Typed as SyncObjectAll.Drive, an inner class of SyncObjectAll, so creating one directly
         * needs an enclosing SyncObjectAll instance.
         */
        public SyncObjectAll.Drive drive;
        public String status;

        public Data() {

        }


        public String getAck_id() {
            return ack_id;
        }

        public AppData getAppdata() {
            return appdata;
        }

        public String getCode() {
            return code;
        }

        public String[] getCourses_deleted() {
            return courses_deleted;
        }

        public List<CourseUpdated> getCourses_updated() {
            return courses_updated;
        }

        public SyncObjectAll.Drive getDrive() {
            return drive;
        }

        public String getStatus() {
            return status;
        }


        public void setAck_id(String ack_id) {
            this.ack_id = ack_id;
        }

        public void setAppdata(AppData appdata) {
            this.appdata = appdata;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCourses_deleted(String[] courses_deleted) {
            this.courses_deleted = courses_deleted;
        }

        public void setCourses_updated(List<CourseUpdated> courses_updated) {
            this.courses_updated = courses_updated;
        }

        public void setDrive(SyncObjectAll.Drive drive) {
            this.drive = drive;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CourseUpdated {

        public String refid;
        public String updated;

        public CourseUpdated() {

        }

        public String getRefid() {
            return refid;
        }

        public String getUpdated() {
            return updated;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }
    }
}
