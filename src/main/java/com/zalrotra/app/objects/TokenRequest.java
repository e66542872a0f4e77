/*
 * Holds one refresh token, set only through the constructor.
 */
package com.zalrotra.app.objects;

public class TokenRequest {
    private String refresh_token;

    public TokenRequest(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
