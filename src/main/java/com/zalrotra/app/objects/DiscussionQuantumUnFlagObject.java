/*
 * Response to an unflag request: status, code, message and how many flags were removed; unknown
 * properties are skipped.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuantumUnFlagObject {
    private String code;
    private String message;
    /**
     * A primitive int, so a response without this key reads as 0, the same as nothing unflagged.
     */
    private int num_unflagged;
    private String status;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getNum_unflagged() {
        return num_unflagged;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNum_unflagged(int num_unflagged) {
        this.num_unflagged = num_unflagged;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
