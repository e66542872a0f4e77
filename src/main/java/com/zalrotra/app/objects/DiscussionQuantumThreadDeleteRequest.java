/*
 * Request body listing the quantum discussion threads to delete; the array is stored without
 * copying, and unknown properties are ignored.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumThreadDeleteRequest {
    private String[] threads;

    public String[] getThreads() {
        return threads;
    }

    public void setThreads(String[] threads) {
        this.threads = threads;
    }
}
