/*
 * Request body naming one answer to delete, set only through the constructor.
 */
package com.zalrotra.app.objects;

public class DiscussionDeleteAnswerRequest {
    private String answer;

    public DiscussionDeleteAnswerRequest(String answer) {
        this.answer = answer;
    }
}
