/*
 * Request body for posting a comment to a quantum discussion thread, with its text, thread
 * reference and attachment entries; Jackson ignores unknown properties when reading it.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuantumAnswerRequest {
    private String[] attachments;
    private String comment;
    private String thread;

    public String[] getAttachments() {
        return attachments;
    }

    public String getComment() {
        return comment;
    }

    public String getThread() {
        return thread;
    }

    /**
     * Keeps the given array reference; no copy is made.
     */
    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }
}
