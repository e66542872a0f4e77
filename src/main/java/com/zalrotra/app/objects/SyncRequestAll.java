/*
 * Outgoing full-sync payload: the app name and version plus one Data object. Data groups six lists
 * of local records, one per category: badges, certificates, events, feedback, nodes and scores.
 * Every category bean, and Bookmark, carries a long timestamp that is 0 when unset. Several beans
 * mirror the single-category request types: Events has the same fields as SyncRequest.Data, Node
 * adds retakes to SyncNodeRequest.Data, and Score matches SyncScoreRequest.Data, so an entry can
 * be copied field by field between them. Bookmark has the Events fields minus is_correct and
 * sync_status. The outer fields are set once by the constructor and have no accessors.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class SyncRequestAll {

    private String appname;
    private String appversion;
    /**
     * A single Data object, unlike SyncRequest, which sends a list of entries; it is stored by
     * reference, so lists set on this Data after construction are part of the request.
     */
    private Data data;

    /**
     * Argument order is data, appname, appversion, matching the constructor of SyncRequest.
     */
    public SyncRequestAll(Data data, String appname, String appversion) {
        this.data = data;
        // appname and appversion are stored as given; the constructor neither checks nor defaults
        // them, so null stays null.
        this.appname = appname;
        this.appversion = appversion;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Bookmark {

        public String course;
        public String event_name;
        public String event_value;
        public String object_refid;
        public String object_type;
        public long timestamp;

        public Bookmark() {

        }

        public String getCourse() {
            return course;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEvent_value() {
            return event_value;
        }

        public String getObject_refid() {
            return object_refid;
        }

        public String getObject_type() {
            return object_type;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public void setEvent_value(String event_value) {
            this.event_value = event_value;
        }

        public void setObject_refid(String object_refid) {
            this.object_refid = object_refid;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Events{

        public String course;
        public String event_name;
        public String event_value;
        public String is_correct;
        public String object_refid;
        public String object_type;
        public String sync_status;
        /**
         * Primitive long: 0 when never set, never null.
         */
        public long timestamp;

        public Events() {

        }

        public String getCourse() {
            return course;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getEvent_value() {
            return event_value;
        }

        public String getIs_correct() {
            return is_correct;
        }

        public String getObject_refid() {
            return object_refid;
        }

        public String getObject_type() {
            return object_type;
        }

        public String getSync_status() {
            return sync_status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public void setEvent_value(String event_value) {
            this.event_value = event_value;
        }

        public void setIs_correct(String is_correct) {
            this.is_correct = is_correct;
        }

        public void setObject_refid(String object_refid) {
            this.object_refid = object_refid;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public void setSync_status(String sync_status) {
            this.sync_status = sync_status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Feedback {

        /**
         * Free text as given; no trimming or length check is done here.
         */
        public String answer;
        public String course;
        public String refid;
        public long timestamp;

        public Feedback() {

        }

        public String getAnswer() {
            return answer;
        }

        public String getCourse() {
            return course;
        }

        public String getRefid() {
            return refid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Badges {

        public String refid;
        public long timestamp;

        public Badges() {

        }

        public String getRefid() {
            return refid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Certificates {

        public String achievements;
        public String node;
        public String refid;
        public long timestamp;

        public Certificates() {

        }

        public String getAchievements() {
            return achievements;
        }

        public String getNode() {
            return node;
        }

        public String getRefid() {
            return refid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setAchievements(String achievements) {
            this.achievements = achievements;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {

        public String course;
        public String locked;
        /**
         * Same course/node pair of strings that Score carries, so entries of the two lists can be
         * matched on those fields.
         */
        public String node;
        public String progress_percent;
        /**
         * Primitive int, so an unset count is sent as 0, which reads the same as no retakes.
         */
        public int retakes;
        public long timestamp;

        public Node() {

        }

        public String getCourse() {
            return course;
        }

        public String getLocked() {
            return locked;
        }

        public String getNode() {
            return node;
        }

        public String getProgress_percent() {
            return progress_percent;
        }

        public int getRetakes() {
            return retakes;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setProgress_percent(String progress_percent) {
            this.progress_percent = progress_percent;
        }

        public void setRetakes(int retakes) {
            this.retakes = retakes;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Score {

        public String course;
        public String node;
        public String score;
        /**
         * Only Score and Events carry sync_status; the other categories have no such field.
         */
        public String sync_status;
        public long timestamp;
        /**
         * Per-entry type string, separate from the type argument of the SyncScoreRequest
         * constructor.
         */
        public String type;

        public Score() {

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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{

        public List<Badges> badges;
        /**
         * Typed lists of the nested beans rather than raw maps, so each element's fields are fixed
         * at compile time.
         */
        public List<Certificates> certificates;
        public List<Events> events;
        public List<Feedback> feedback;
        public List<Node> nodes;
        public List<Score> scores;

        /**
         * The no-argument constructor plus setters let the lists be filled one category at a time,
         * in any order.
         */
        public Data() {

        }

        public List<Badges> getBadges() {
            return badges;
        }

        public List<Certificates> getCertificates() {
            return certificates;
        }

        public List<Events> getEvents() {
            return events;
        }

        public List<Feedback> getFeedback() {
            return feedback;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        public List<Score> getScores() {
            return scores;
        }

        public void setBadges(List<Badges> badges) {
            this.badges = badges;
        }

        public void setCertificates(List<Certificates> certificates) {
            this.certificates = certificates;
        }

        public void setEvents(List<Events> events) {
            this.events = events;
        }

        public void setFeedback(List<Feedback> feedback) {
            this.feedback = feedback;
        }

        public void setNodes(List<Node> nodes) {
            this.nodes = nodes;
        }

        public void setScores(List<Score> scores) {
            this.scores = scores;
        }
    }

}
