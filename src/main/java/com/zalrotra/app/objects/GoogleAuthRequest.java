package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of the Google sign-in request: the Google ID token and the client platform.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleAuthRequest {
    public String token;
    public String platform;

    public GoogleAuthRequest(String token, String platform) {
        this.token = token;
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
