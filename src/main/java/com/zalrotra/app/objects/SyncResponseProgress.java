/*
 * Declares the reply, its inner payload and two static count records; the payload's participant
 * lists are reached only through public fields, because its getters and setters cover just the
 * timestamp.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Event-wrapped reply whose payload holds a timestamp and per-program participant counts; other keys under data are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncResponseProgress {

    public Data data;
    public String event;

    public SyncResponseProgress() {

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

        /**
         * Primitive long, so an absent timestamp reads as 0.
         */
        public long timestamp;
        public List<Participant> participants;
        public List<ProgramParticipant> program_participants;

        public Data() {

        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /** Per-program counts; program is the program refid. */
    public static class Participant {
        public String program;
        /**
         * Counts are long primitives, so a missing count reads as 0, the same as a real zero.
         */
        public long started, completed, views, comments, upvotes, downvotes, feedbacks, blog_post, blog_likes, dislikes;
    }

    /**
     * Static and reused by SyncResponseProgressProgram, so it can be created without an enclosing
     * instance; holds one participant count for one program.
     */
    public static class ProgramParticipant {
        public String program;
        public long participants;
    }
}
