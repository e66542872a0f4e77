/*
 * Models a sync message as an event string paired with a Data payload. The payload carries
 * optional lists of records (answers, bookmarks, node progress, users, events, messages, drives,
 * surveys and program feedback), plus an auth pair and packet bookkeeping strings. The nested
 * record types are plain field holders with matching getters and setters and no logic, and the
 * SyncAll classes in this package reuse them as element types. Every class carries Jackson 1.x's
 * ignoreUnknown flag, so a Jackson read skips JSON keys with no matching property instead of
 * failing. Underscored field names keep the default property names identical to the keys as
 * spelled.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Ignoring unknown keys means a Jackson read of this envelope does not fail when the payload
 * carries keys this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketSyncObject {
    /**
     * Names the kind of packet; nothing here constrains it, so any string, including null, is
     * stored as given.
     */
    public String event;
    /**
     * Payload for the event; which of its lists are filled is up to whoever builds it, and the
     * rest stay null.
     */
    public Data data;

    /**
     * The only constructor, so each instance is built with both fields supplied; there is no
     * no-argument form.
     */
    public SocketSyncObject(String event, Data data) {
        this.event = event;
        this.data = data;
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

    /**
     * Nothing links the lists to one another or requires any of them to be set. A missing key
     * leaves its field null rather than empty, so a reader should null-check each list before
     * iterating.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Answer records of the nested Answers type, whose own answers field is a string array
         * rather than a list.
         */
        public List<Answers> answers;

        public List<Bookmark> bookmarks;

        /**
         * The only member of the payload that is a single nested object rather than a list.
         */
        public Auth auth;

        public List<Node> nodes;

        /**
         * The property name is the singular user even though it holds a list of User records.
         */
        public List<User> user;

        public List<Events> events;

        public List<Messages> messages;

        public List<Drives> drives;

        /**
         * The property is named surveys although the element type, PollsSurveys, has both a poll
         * and a survey field.
         */
        public List<PollsSurveys> surveys;

        /**
         * The underscore keeps the default property name as program_feedback; renaming the field
         * or its accessors would change the JSON key unless an annotation maps it back.
         */
        public List<ProgramFeedback> program_feedback;

        /**
         * Packet identifier held as a plain string, with no format checks in this class.
         */
        public String packet_id;

        /**
         * Set only on the server's reply ("success"); null, and so left out by Gson, on packets sent.
         */
        public String status;

        /**
         * Getters return the stored list references directly, so a caller that mutates a returned
         * list changes this payload in place.
         */
        public List<Answers> getAnswers() {
            return answers;
        }

        public Auth getAuth() {
            return auth;
        }

        public List<Bookmark> getBookmarks() {
            return bookmarks;
        }

        public List<Drives> getDrives() {
            return drives;
        }

        public List<Events> getEvents() {
            return events;
        }

        public List<Messages> getMessages() {
            return messages;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        public String getPacket_id() {
            return packet_id;
        }

        public List<ProgramFeedback> getProgram_feedback() {
            return program_feedback;
        }

        public List<PollsSurveys> getSurveys() {
            return surveys;
        }

        public List<User> getUser() {
            return user;
        }

        /**
         * Setters keep the caller's list instance rather than copying it, so later changes made
         * through that reference show up here.
         */
        public void setAnswers(List<Answers> answers) {
            this.answers = answers;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }

        public void setBookmarks(List<Bookmark> bookmarks) {
            this.bookmarks = bookmarks;
        }

        public void setDrives(List<Drives> drives) {
            this.drives = drives;
        }

        public void setEvents(List<Events> events) {
            this.events = events;
        }

        public void setMessages(List<Messages> messages) {
            this.messages = messages;
        }

        public void setNodes(List<Node> nodes) {
            this.nodes = nodes;
        }

        public void setPacket_id(String packet_id) {
            this.packet_id = packet_id;
        }

        public void setProgram_feedback(List<ProgramFeedback> program_feedback) {
            this.program_feedback = program_feedback;
        }

        public void setSurveys(List<PollsSurveys> surveys) {
            this.surveys = surveys;
        }

        public void setUser(List<User> user) {
            this.user = user;
        }
    }
    /**
     * Two strings with no validation; both stay null unless a setter or the mapper fills them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Auth {
        public String room;

        public String getRoom() {
            return room;
        }

        public String getUserid() {
            return userid;
        }

        public String userid;

        public void setRoom(String room) {
            this.room = room;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
    /**
     * Per-node record that combines integer counters, a lock string, a fractional progress value,
     * timing values and a list of Score attempts.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {

        /**
         * Primitive counters default to 0 when the key is absent, so a stored 0 cannot be told
         * apart from a missing value.
         */
        public int coins;

        public String course;

        public int gems;

        /**
         * Held as a string rather than a boolean, so the text in the payload is kept unparsed.
         */
        public String locked;

        public String node;

        /**
         * A double, so fractional percentages such as 42.5 survive; no range such as 0 to 100 is
         * enforced here.
         */
        public double progress_percent;

        public int retakes;

        /**
         * The only field in Node that can be null, because it is an object reference; every other
         * non-string field is a primitive.
         */
        public List<Score> scores;

        /**
         * Declared long, like timestamp and views, so values past 2147483647 fit, which an int
         * could not hold.
         */
        public long time_spent;

        public long timestamp;

        public long views;

        public int getCoins() {
            return coins;
        }

        public String getCourse() {
            return course;
        }

        public int getGems() {
            return gems;
        }

        public String getLocked() {
            return locked;
        }

        public String getNode() {
            return node;
        }

        public double getProgress_percent() {
            return progress_percent;
        }

        public int getRetakes() {
            return retakes;
        }

        public List<Score> getScores() {
            return scores;
        }

        public long getTime_spent() {
            return time_spent;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getViews() {
            return views;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setGems(int gems) {
            this.gems = gems;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setProgress_percent(double progress_percent) {
            this.progress_percent = progress_percent;
        }

        public void setRetakes(int retakes) {
            this.retakes = retakes;
        }

        public void setScores(List<Score> scores) {
            this.scores = scores;
        }

        public void setTime_spent(long time_spent) {
            this.time_spent = time_spent;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setViews(long views) {
            this.views = views;
        }
    }
    /**
     * One attempt, holding a numeric score, a timestamp and a pass flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Score {
        public double score;

        public long timestamp;

        /**
         * The explicit false matches Java's default for a boolean field, so a payload without the
         * key reads as not passed.
         */
        public boolean passed = false;

        public double getScore() {
            return score;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * The is prefix lets bean-based mappers expose this getter as the property passed.
         */
        public boolean isPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * User-level totals stored as two int counters, a long view count, a badge string, a timestamp
     * and the user id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        public String badge;

        public int coins;

        public int gems;

        public long timestamp;

        /**
         * Views is long here and in Node but int in Messages, so the same key name has different
         * ranges depending on the record type.
         */
        public long views;

        /**
         * Same name and type as Auth.userid, but nothing in this class ties the two together.
         */
        public String userid;

        public String getBadge() {
            return badge;
        }

        public int getCoins() {
            return coins;
        }

        public int getGems() {
            return gems;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUserid() {
            return userid;
        }

        public long getViews() {
            return views;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setGems(int gems) {
            this.gems = gems;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setViews(long views) {
            this.views = views;
        }
    }
    /**
     * Course feedback entry with two free-text strings, a rating and a timestamp.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProgramFeedback {
        public String course;

        public String improve;

        public String liked;

        /**
         * A float, so fractional ratings such as 4.5 are kept; no bounds are checked.
         */
        public float rating;

        public long timestamp;

        public String getCourse() {
            return course;
        }

        public String getImprove() {
            return improve;
        }

        public String getLiked() {
            return liked;
        }

        public float getRating() {
            return rating;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setImprove(String improve) {
            this.improve = improve;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    /**
     * Bookmark entry locating an item by course, unit and node strings, with a boolean flag and a
     * timestamp.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Bookmark {
        public String course;

        public String node;

        /**
         * Read through isState, so bean-based mappers expose this as the property state; it is
         * false when the key is absent.
         */
        public boolean state;

        public long timestamp;

        public String unit;

        public String getCourse() {
            return course;
        }

        public String getNode() {
            return node;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isState() {
            return state;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * Answer submission that ties a string array of answers to a course, node and refid, with a
     * retake count and timestamp.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Answers {
        /**
         * An array, not a list, so a JSON array maps into it with a fixed length; a missing key
         * leaves it null rather than empty.
         */
        public String[] answers;

        public String course;

        public String node;

        public String refid;

        /**
         * An int that defaults to 0 when absent; no check ties it to Node.retakes.
         */
        public int retakes;

        public long timestamp;

        public String[] getAnswers() {
            return answers;
        }

        public String getCourse() {
            return course;
        }

        public String getNode() {
            return node;
        }

        public String getRefid() {
            return refid;
        }

        public int getRetakes() {
            return retakes;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setAnswers(String[] answers) {
            this.answers = answers;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setRetakes(int retakes) {
            this.retakes = retakes;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    /**
     * Activity record that shares answers, course, node, retakes and timestamp with Answers. It
     * adds a direction, an event name, object identifiers and a total time.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Events {
        public String[] answers;

        public String course;

        public String direction;

        public String event_name;

        public String node;

        public String object_refid;

        public String object_type;

        public int retakes;

        public long timestamp;

        /**
         * A long, unlike the int counters in this class; no unit is fixed in code.
         */
        public long total_time;

        public String[] getAnswers() {
            return answers;
        }

        public String getCourse() {
            return course;
        }

        public String getDirection() {
            return direction;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getNode() {
            return node;
        }

        public String getObject_refid() {
            return object_refid;
        }

        public String getObject_type() {
            return object_type;
        }

        public int getRetakes() {
            return retakes;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTotal_time() {
            return total_time;
        }

        public void setAnswers(String[] answers) {
            this.answers = answers;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setObject_refid(String object_refid) {
            this.object_refid = object_refid;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public void setRetakes(int retakes) {
            this.retakes = retakes;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTotal_time(long total_time) {
            this.total_time = total_time;
        }
    }

    /**
     * Record made of string fields plus an int freq_no and a timestamp.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Drives {
        public String drive;

        public int freq_no;

        public String parameter;

        /**
         * A string here, unlike the float rating in ProgramFeedback, so the value is not parsed as
         * a number.
         */
        public String rating;

        public String skill;

        public String target;

        public long timestamp;

        public String getDrive() {
            return drive;
        }

        public int getFreq_no() {
            return freq_no;
        }

        public String getParameter() {
            return parameter;
        }

        public String getRating() {
            return rating;
        }

        public String getSkill() {
            return skill;
        }

        public String getTarget() {
            return target;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setDrive(String drive) {
            this.drive = drive;
        }

        public void setFreq_no(int freq_no) {
            this.freq_no = freq_no;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    /**
     * Single response with an index, poll and survey names and a value. Both poll and survey exist
     * on every record, so which one is filled is decided by whoever builds it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PollsSurveys {
        public int index;

        public String poll;

        public String survey;

        public long timestamp;

        /**
         * Kept as text whatever kind of answer it holds.
         */
        public String value;

        public int getIndex() {
            return index;
        }

        public String getPoll() {
            return poll;
        }

        public String getSurvey() {
            return survey;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getValue() {
            return value;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPoll(String poll) {
            this.poll = poll;
        }

        public void setSurvey(String survey) {
            this.survey = survey;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Every field is a string, including score and abs_time, so numeric and time values stay
     * unparsed. No list or field in Data holds this type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Achievement {
        public String abs_time;

        public String cert_refid;

        /**
         * The only private field in this class, so bean-based mappers reach it through getDuration
         * and setDuration while the other fields are also reachable directly.
         */
        private String duration;

        public String event;

        public String refid;

        public String score;

        public String getAbs_time() {
            return abs_time;
        }

        public String getCert_refid() {
            return cert_refid;
        }

        public String getDuration() {
            return duration;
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

        public void setAbs_time(String abs_time) {
            this.abs_time = abs_time;
        }

        public void setCert_refid(String cert_refid) {
            this.cert_refid = cert_refid;
        }

        public void setDuration(String duration) {
            this.duration = duration;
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
    /**
     * Per-message record combining identifiers, a thread sender refid, access times, a view count,
     * timing values and a type string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Messages {
        /**
         * Access times kept as an array of strings; nothing here ties its length to views.
         */
        public String[] accessed_times;

        public String message_id;

        /**
         * Per-message status, separate from Data.status, which belongs to the packet as a whole.
         */
        public String status;

        public String thread_id;

        public String thread_sender_refid;

        public long timestamp;

        public long total_time;

        public String type;

        /**
         * An int, unlike the long views in Node and User, so counts above 2147483647 do not fit.
         */
        public int views;

        public String[] getAccessed_times() {
            return accessed_times;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getStatus() {
            return status;
        }

        public String getThread_id() {
            return thread_id;
        }

        public String getThread_sender_refid() {
            return thread_sender_refid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTotal_time() {
            return total_time;
        }

        public String getType() {
            return type;
        }

        public int getViews() {
            return views;
        }

        public void setAccessed_times(String[] accessed_times) {
            this.accessed_times = accessed_times;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setThread_id(String thread_id) {
            this.thread_id = thread_id;
        }

        public void setThread_sender_refid(String thread_sender_refid) {
            this.thread_sender_refid = thread_sender_refid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTotal_time(long total_time) {
            this.total_time = total_time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setViews(int views) {
            this.views = views;
        }
    }
}
