/*
 * Request body naming the answers to delete, fixed at construction as an array.
 */
package com.zalrotra.app.objects;

public class DiscussionDeleteAnswerQuantumRequest {
    private String [] answer;

    public DiscussionDeleteAnswerQuantumRequest(String[] answer) {
        this.answer = answer;
    }
}
