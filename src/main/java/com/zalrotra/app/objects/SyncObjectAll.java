/*
 * Full-sync reply that combines an ack_id, app data, status and code, deleted and updated courses,
 * drive updates, a points total and per-category sync results. The nested types describe that
 * shape: CourseUpdated pairs a course refid with an updated value, Drive wraps a list of
 * DriveAssignObject.Data, and Data groups the per-category results. Within Data, some categories
 * are plain arrays of identifiers held in DataType. Others are lists of Synced refid/timestamp
 * pairs wrapped in Score. Every nested type is an inner, non-static class and is marked to skip
 * unknown keys.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncObjectAll {

    public String ack_id;
    public AppData appdata;
    public String code;
    /**
     * Deleted courses come as a plain array of identifiers, while updated courses are objects that
     * also carry an updated value.
     */
    public String[] courses_deleted;
    public List<CourseUpdated> courses_updated;
    public Data data;
    public Drive drive;
    public String status;
    /**
     * Primitive int, so it stays 0 when never set.
     */
    public int user_points;

    public SyncObjectAll(){

    }

    public String getAck_id() {
        return ack_id;
    }

    public AppData getAppdata(){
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

    public Data getData() {
        return data;
    }

    public Drive getDrive() {
        return drive;
    }

    public String getStatus() {
        return status;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setAck_id(String ack_id) {
        this.ack_id = ack_id;
    }

    public void setAppdata(AppData appdata){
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

    public void setData(Data data) {
        this.data = data;
    }

    public void setDrive(Drive drive) {
        this.drive = drive;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Targets {

        public String name;
        public String refid;

        public Targets() {

        }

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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Drive {

        /**
         * Entries reuse DriveAssignObject.Data, so drive updates here have the same shape as that
         * object's data items.
         */
        public List<DriveAssignObject.Data>updated;

        public List<DriveAssignObject.Data> getUpdated() {
            return updated;
        }

        public void setUpdated(List<DriveAssignObject.Data> updated) {
            this.updated = updated;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class CourseUpdated {

        public String refid;
        /**
         * Kept as a String and not parsed into a number or date here.
         */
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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public  class Synced {

        public String object_refid;
        public String timestamp;

        public Synced() {

        }

        public String getObject_refid() {
            return object_refid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setObject_refid(String object_refid) {
            this.object_refid = object_refid;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Score {

        public List<Synced> synced;

        public Score() {

        }

        public List<Synced> getSynced() {
            return synced;
        }

        public void setSynced(List<Synced> synced) {
            this.synced = synced;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class DataType{

        public String[] synced;

        public DataType() {

        }

        public String[] getSynced() {
            return synced;
        }

        public void setSynced(String[] synced) {
            this.synced = synced;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data{

        public DataType badges;
        public DataType certificates;
        public Score events;
        public DataType feedback;
        public DataType nodes;
        /**
         * score and scores are distinct fields of different types: score is a DataType array
         * holder and scores is a Score list of refid/timestamp pairs, so code must read whichever
         * one the payload fills.
         */
        public DataType score;
        public Score scores;

        public Data(){

        }

        public DataType getBadges() {
            return badges;
        }

        public DataType getCertificates() {
            return certificates;
        }

        public Score getEvents() {
            return events;
        }

        public DataType getFeedback() {
            return feedback;
        }

        public DataType getNodes() {
            return nodes;
        }

        public DataType getScore() {
            return score;
        }

        public Score getScores() {
            return scores;
        }

        public void setBadges(DataType badges) {
            this.badges = badges;
        }

        public void setCertificates(DataType certificates) {
            this.certificates = certificates;
        }

        public void setEvents(Score events) {
            this.events = events;
        }

        public void setFeedback(DataType feedback) {
            this.feedback = feedback;
        }

        public void setNodes(DataType nodes) {
            this.nodes = nodes;
        }

        public void setScore(DataType score) {
            this.score = score;
        }

        public void setScores(Score scores) {
            this.scores = scores;
        }
    }

}
