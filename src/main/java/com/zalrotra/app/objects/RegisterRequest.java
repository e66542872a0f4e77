/*
 * Carries a device and a device type, set once through the constructor.
 */
package com.zalrotra.app.objects;

public class RegisterRequest {
    private String device, device_type;

    public RegisterRequest(String device, String device_type) {
        this.device = device;
        this.device_type = device_type;
    }
}
