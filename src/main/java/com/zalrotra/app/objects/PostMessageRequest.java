/*
 * Request body set only through its constructor, which takes thread_id, body, user_id and
 * timestamp in that order and stores each as given.
 */
package com.zalrotra.app.objects;

public class PostMessageRequest {
    private String body;
    private String thread_id;
    private long timestamp;
    private String[] user_id;

    public PostMessageRequest(String thread_id, String body, String[] user_id, long timestamp) {
        this.thread_id = thread_id;
        this.body = body;
        this.user_id = user_id;
        this.timestamp = timestamp;
    }
}
