/*
 * Jackson binding for the token refresh reply: status, then data holding the new access and
 * refresh tokens and the expiry. Absent keys leave the strings null, and extra keys are skipped.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to refreshing the access token. token_expiry is a duration in milliseconds, sent as a
 * numeric string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenObject {
    public String status;
    public Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Field names match the snake_case JSON keys, which is why the accessors keep the
         * underscores.
         */
        public String access_token;
        public String refresh_token;
        /**
         * Must be parsed before use, e.g. Long.parseLong("3600000") gives one hour; a null or
         * non-numeric value makes that call throw NumberFormatException.
         */
        public String token_expiry;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getToken_expiry() {
            return token_expiry;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public void setToken_expiry(String token_expiry) {
            this.token_expiry = token_expiry;
        }
    }
}
