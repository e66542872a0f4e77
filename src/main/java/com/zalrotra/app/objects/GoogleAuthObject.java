/*
 * Jackson reads the Google sign-in reply into three nested types: the outer envelope, a Data
 * holding user, organization and token fields, and a Theme with the organization's look. Extra
 * keys are skipped at every level, and keys left out keep Java defaults: null for strings and
 * objects, false for the two flags and 0 for code.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to signing in with a Google ID token. data carries both the login-type fields and the
 * token fields of a password login; code 401 means the account is not allowed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleAuthObject {
    public String status;
    /**
     * This stays 0 when the reply has no code key, so a reader can tell an absent code from 401
     * but not from a literal 0.
     */
    public int code;
    /**
     * Null when the reply has no data key; no Data getter should be called until this is checked.
     */
    public Data data;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds both field sets in one flat object, so a single parse yields what a login-type reply
     * and a password-login reply would each give; fields the reply leaves out stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String userid;
        public String username;
        public String email;
        public String phone;
        public String profile_pic;
        /**
         * auth_token is separate from access_token; each is read from its own key and neither
         * fills in for the other.
         */
        public String auth_token;
        /**
         * type is kept as a raw string, so any comparison against login types happens in the
         * caller.
         */
        public String type;
        /**
         * org and org_refid arrive separately, and nothing here ties one to the other.
         */
        public String org;
        public String org_refid;
        /**
         * These fields are primitive, so a missing key reads as false rather than null; the same
         * holds for disable_screenshots.
         */
        public boolean allow_course_groups;
        public boolean disable_screenshots;
        /**
         * Null when the reply has no theme object.
         */
        public Theme theme;
        /**
         * user sits with the token fields and userid with the profile fields; both are kept, and
         * the class never checks that they agree.
         */
        public String user;
        public String access_token;
        public String refresh_token;
        /**
         * This is kept as a string, as in the password login reply, so a reader parses it before
         * any arithmetic; a non-numeric value fails at that parse, not here.
         */
        public String token_expiry;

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

        public String getAuth_token() {
            return auth_token;
        }

        public String getType() {
            return type;
        }

        public String getOrg() {
            return org;
        }

        public String getOrg_refid() {
            return org_refid;
        }

        public boolean isAllow_course_groups() {
            return allow_course_groups;
        }

        public boolean isDisable_screenshots() {
            return disable_screenshots;
        }

        public Theme getTheme() {
            return theme;
        }

        public String getUser() {
            return user;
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

        public void setAuth_token(String auth_token) {
            this.auth_token = auth_token;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public void setOrg_refid(String org_refid) {
            this.org_refid = org_refid;
        }

        public void setAllow_course_groups(boolean allow_course_groups) {
            this.allow_course_groups = allow_course_groups;
        }

        public void setDisable_screenshots(boolean disable_screenshots) {
            this.disable_screenshots = disable_screenshots;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }

        public void setUser(String user) {
            this.user = user;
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

    /**
     * Colours and logo of the organization, kept as the raw strings received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Theme {
        /**
         * Every Theme field is a plain string, so colours are not parsed here and a malformed
         * value only fails where a reader converts it.
         */
        public String logo;
        public String elem;
        public String elem_item;
        public String nav_bar;
        public String nav_bar_item;
        public String status_bar;
        public String status_bar_item;

        public String getLogo() {
            return logo;
        }

        public String getElem() {
            return elem;
        }

        public String getElem_item() {
            return elem_item;
        }

        public String getNav_bar() {
            return nav_bar;
        }

        public String getNav_bar_item() {
            return nav_bar_item;
        }

        public String getStatus_bar() {
            return status_bar;
        }

        public String getStatus_bar_item() {
            return status_bar_item;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setElem(String elem) {
            this.elem = elem;
        }

        public void setElem_item(String elem_item) {
            this.elem_item = elem_item;
        }

        public void setNav_bar(String nav_bar) {
            this.nav_bar = nav_bar;
        }

        public void setNav_bar_item(String nav_bar_item) {
            this.nav_bar_item = nav_bar_item;
        }

        public void setStatus_bar(String status_bar) {
            this.status_bar = status_bar;
        }

        public void setStatus_bar_item(String status_bar_item) {
            this.status_bar_item = status_bar_item;
        }
    }
}
