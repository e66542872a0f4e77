/*
 * Builds a request body listing courses, each a refid with a dld flag; the constructor stores the
 * given list as is, without copying it.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GamificationPatchRequestObject {
    public List<Courses> courses;

    public GamificationPatchRequestObject(List<Courses> courses) {
        this.courses = courses;
    }

    public List<Courses> getCourses() {
        return courses;
    }

    public void setCourses(List<Courses> courses) {
        this.courses = courses;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Courses {
        public String refid;
        /**
         * A primitive boolean, so a Courses entry created with its default constructor carries
         * false until setDld is called.
         */
        public boolean dld;

        public String getRefid() {
            return refid;
        }

        public boolean isDld() {
            return dld;
        }

        public void setDld(boolean dld) {
            this.dld = dld;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }
}
