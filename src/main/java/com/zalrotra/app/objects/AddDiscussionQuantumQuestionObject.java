package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to posting a discussion question. data is the created thread, in the same shape as the
 * threads of the question list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuantumQuestionObject {
    public String status;
    public DiscussionQuestionQuantumObject.Thread data;

    public String getStatus() {
        return status;
    }

    public DiscussionQuestionQuantumObject.Thread getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(DiscussionQuestionQuantumObject.Thread data) {
        this.data = data;
    }
}
