/*
 * Jackson fills the login reply's status and nested data. Both the outer class and Data are
 * Serializable, so the whole reply can be put into a Bundle or an Intent extra.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to the password or OTP login. data.user is the user's refid and token_expiry a duration
 * in milliseconds sent as a numeric string; updates are badge counts added to the local ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginPWDObject implements Serializable {
    public String status;
    /**
     * Null when the reply has no data key.
     */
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
        // Data is an inner class, so serializing one also writes the LoginPWDObject it was created
        // from, through its hidden outer reference.
        this.data = data;
    }

    /**
     * A non-static inner class, so a Data is made from an outer object, as in outer.new Data().
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data implements Serializable {
        /**
         * user is the refid, while userid comes from a separate key; both are kept as sent, and
         * nothing here checks that they agree.
         */
        public String user;
        public String userid;
        public String username;
        public String email;
        public String phone;
        public String profile_pic;
        public String access_token;
        public String refresh_token;
        /**
         * Parse this before use: Long.parseLong("3600000") gives 3,600,000 ms, which is one hour,
         * and a non-numeric or null value throws at that parse.
         */
        public String token_expiry;
        /**
         * Null when the key is missing, so a reader checks before looping; with [2, 0, 5], the
         * middle badge gains nothing.
         */
        public long[] updates;

        public String getUser() {
            return user;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getToken_expiry() {
            return token_expiry;
        }

        /**
         * Hands back the array itself, not a copy, so writing into it changes this object.
         */
        public long[] getUpdates() {
            return updates;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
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

        /**
         * Stores the given array itself, so a later change to the caller's array shows here too.
         */
        public void setUpdates(long[] updates) {
            this.updates = updates;
        }
    }
}
