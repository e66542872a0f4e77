/*
 * Carries the given course id array; the reference is stored, not copied.
 */
package com.zalrotra.app.objects;

public class FreshCourseRequest {
    private String course_ids[];

    public FreshCourseRequest(String []id){
        this.course_ids=id;
    }
}
