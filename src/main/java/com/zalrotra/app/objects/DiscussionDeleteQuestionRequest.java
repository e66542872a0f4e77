/*
 * Request body naming one question to delete, set only through the constructor.
 */
package com.zalrotra.app.objects;

public class DiscussionDeleteQuestionRequest {
    private String question;

    public DiscussionDeleteQuestionRequest(String question) {
        this.question = question;
    }
}
