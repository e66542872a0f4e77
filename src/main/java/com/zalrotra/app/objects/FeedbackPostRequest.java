/*
 * Wraps a status, source and message in a nested Feedback_json object set once through
 * constructors; with no getters or setters, the values can be read only by reflection.
 */
package com.zalrotra.app.objects;

public class FeedbackPostRequest {
    public FeedbackPostRequest(Feedback_json feedback_json) {
        this.feedback_json = feedback_json;
    }

    private Feedback_json feedback_json;

    public static class Feedback_json{
        private String status, source, message;

        public Feedback_json(String status, String source,String message) {
            this.status = status;
            this.source = source;
            this.message = message;
        }
    }
}
