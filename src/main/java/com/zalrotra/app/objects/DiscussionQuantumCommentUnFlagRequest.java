package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of a comment unflag request: the ids of the comments to unflag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumCommentUnFlagRequest {
    public String[] comments;

    public String[] getComments() {
        return comments;
    }

    public void setComments(String[] comments) {
        this.comments = comments;
    }
}
