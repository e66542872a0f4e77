/*
 * Request body for asking a discussion question under a node: the question text, a longer
 * description and attached file entries; unknown JSON properties are ignored on input.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuestionRequest {
    private String description;
    private String[] files;
    private String node;
    private String text;

    public String getDescription() {
        return description;
    }

    public String[] getFiles() {
        return files;
    }

    public String getNode() {
        return node;
    }

    public String getText() {
        return text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The array reference is kept, not copied.
     */
    public void setFiles(String[] files) {
        this.files = files;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setText(String text) {
        this.text = text;
    }
}
