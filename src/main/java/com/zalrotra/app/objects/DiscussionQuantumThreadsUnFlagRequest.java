/*
 * Request body for removing flags from a quantum thread, naming the thread and a user id; Jackson
 * ignores unknown properties when reading it.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumThreadsUnFlagRequest {
    private String thread;
    private String user_id;

    public String getThread() {
        return thread;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
