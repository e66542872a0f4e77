package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to asking for a new OTP. Only status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResendOtpObject {
    public String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
