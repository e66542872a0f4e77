/*
 * Carries a device type and a device token, set once through the constructor.
 */
package com.zalrotra.app.objects;

public class RegisterCommRequest {
    private String device_type, device_token;

    public RegisterCommRequest(String device_type, String device_token) {
        this.device_type = device_type;
        this.device_token = device_token;
    }
}
