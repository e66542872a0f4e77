/*
 * Request body for adding an answer to a discussion question, with the question reference, answer
 * text and attached file entries; unknown JSON properties are skipped when it is read.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionAnswerRequest {
    private String[] files;
    private String question;
    private String text;

    public String[] getFiles() {
        return files;
    }

    public String getQuestion() {
        return question;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the caller's array reference as is, so later edits to that array show through
     * getFiles.
     */
    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setText(String text) {
        this.text = text;
    }
}
