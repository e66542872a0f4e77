/*
 * Builds a signup payload with type, name, phone, email and an array of Tags values. The fields
 * are private and have no getters, so nothing in this class reads them back once the constructor
 * has set them.
 */
package com.zalrotra.app.objects;

public class SignupRequest {
    private String type, name, phone, email;
    private Tags[] tags;

    public SignupRequest(String type, String name, String phone, String email, Tags[] tags) {
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.tags = tags;
        this.email = email;
    }

    public static class Tags {
        private String value;

        public Tags(String value) {
            this.value = value;
        }
    }
}
