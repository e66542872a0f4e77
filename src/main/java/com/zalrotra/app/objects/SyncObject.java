/*
 * Reply to a sync call: a status and code, app data, arrays of deleted and updated course
 * identifiers, a points total and a list of Synced refid/timestamp pairs. Only appdata is private.
 * The other fields are public and also have getters and setters, so they can be read either way.
 * Unknown keys are ignored for both the outer object and each Synced entry.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncObject {


    private AppData appdata;
    public String code;
    public String[] courses_deleted;
    public String[] courses_updated;
    public String status;
    public List<Synced> synced;
    /**
     * Primitive int, so it reads 0 whenever the value was never set.
     */
    public int user_points;

    public SyncObject(){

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

    public String[] getCourses_updated() {
        return courses_updated;
    }

    public String getStatus() {
        return status;
    }

    public List<Synced> getSynced() {
        return synced;
    }

    public int getUser_points() {
        return user_points;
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

    public void setCourses_updated(String[] courses_updated) {
        this.courses_updated = courses_updated;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynced(List<Synced> synced) {
        this.synced = synced;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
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

}
