/*
 * Models a full sync body for one user: a user id, an app name and version, and an Info block of
 * lists of the record types declared in SocketSyncObject. There is no logic here, since the public
 * fields are also exposed through plain getters and setters. Info mirrors the lists in
 * SocketSyncObject.Data but has no auth, packet_id or status, and its fields match
 * SyncAllObject.Info one for one.
 */
package com.zalrotra.app.objects;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncAllNewObject {
    public String appname;

    public String appversion;

    public Info info;

    public String userid;

    /**
     * The parameters put userid first while the fields are declared appname first. Swapping two of
     * the three string arguments still compiles, so callers must follow parameter order exactly.
     */
    public SyncAllNewObject(String userid, String appname, String appversion, Info info) {
        this.appname = appname;
        this.appversion = appversion;
        this.userid = userid;
        this.info = info;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppversion() {
        return appversion;
    }

    public Info getInfo() {
        return info;
    }

    public String getUserid() {
        return userid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Most lists are typed as ArrayList, so a List taken from SocketSyncObject.Data must be copied
     * into an ArrayList before it can be assigned here; only user and events accept any List.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Info {
        /**
         * Element types are the nested classes of SocketSyncObject, so changing those classes
         * changes the shape of this body as well.
         */
        public ArrayList<SocketSyncObject.Answers> answers;

        public ArrayList<SocketSyncObject.Bookmark> bookmarks;

        public List<SocketSyncObject.User> user;

        public ArrayList<SocketSyncObject.Node> nodes;

        public List<SocketSyncObject.Events> events;

        public ArrayList<SocketSyncObject.Messages> messages;

        public ArrayList<SocketSyncObject.Drives> drives;

        public ArrayList<SocketSyncObject.PollsSurveys> surveys;

        public ArrayList<SocketSyncObject.ProgramFeedback> program_feedback;

        public ArrayList<SocketSyncObject.Answers> getAnswers() {
            return answers;
        }

        public ArrayList<SocketSyncObject.Bookmark> getBookmarks() {
            return bookmarks;
        }

        public ArrayList<SocketSyncObject.Drives> getDrives() {
            return drives;
        }

        public List<SocketSyncObject.Events> getEvents() {
            return events;
        }

        public ArrayList<SocketSyncObject.Messages> getMessages() {
            return messages;
        }

        public ArrayList<SocketSyncObject.Node> getNodes() {
            return nodes;
        }

        public ArrayList<SocketSyncObject.ProgramFeedback> getProgram_feedback() {
            return program_feedback;
        }

        public ArrayList<SocketSyncObject.PollsSurveys> getSurveys() {
            return surveys;
        }

        public List<SocketSyncObject.User> getUser() {
            return user;
        }

        /**
         * Requires an ArrayList, so a general List must be wrapped, for example in new
         * ArrayList<>(data.getAnswers()), which throws NullPointerException when that list is
         * null.
         */
        public void setAnswers(ArrayList<SocketSyncObject.Answers> answers) {
            this.answers = answers;
        }

        public void setBookmarks(ArrayList<SocketSyncObject.Bookmark> bookmarks) {
            this.bookmarks = bookmarks;
        }

        public void setDrives(ArrayList<SocketSyncObject.Drives> drives) {
            this.drives = drives;
        }

        /**
         * Accepts any List implementation, unlike the ArrayList-typed setters around it.
         */
        public void setEvents(List<SocketSyncObject.Events> events) {
            this.events = events;
        }

        public void setMessages(ArrayList<SocketSyncObject.Messages> messages) {
            this.messages = messages;
        }

        public void setNodes(ArrayList<SocketSyncObject.Node> nodes) {
            this.nodes = nodes;
        }

        public void setProgram_feedback(ArrayList<SocketSyncObject.ProgramFeedback> program_feedback) {
            this.program_feedback = program_feedback;
        }

        public void setSurveys(ArrayList<SocketSyncObject.PollsSurveys> surveys) {
            this.surveys = surveys;
        }

        public void setUser(List<SocketSyncObject.User> user) {
            this.user = user;
        }
    }
}
