/*
 * Holds the decoded form of a JSON reply read with Jackson 1.x: a top-level status, code and
 * message, plus a nested Data object with user identity, organisation, four boolean flags and a
 * Theme of string settings. Jackson fills it by matching JSON keys to the public fields or
 * setters, so each field name, underscores included, is the exact key it reads. No value is
 * validated, and a key missing from the JSON leaves its field null, or false for a boolean.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Skipping unknown keys applies only to this class; each nested class repeats the annotation, so
 * removing it from one makes an extra key at that level fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginObject implements Serializable {

    public String status;

    public Data data;

    /**
     * code and message are private, so Jackson reaches them only through setCode and setMessage;
     * without those setters their keys would count as unknown and be silently dropped.
     */
    private String code;
    private String message;

    /**
     * Data is an inner class, so each instance holds a hidden reference to its enclosing
     * LoginObject, and Java serialization of a Data writes that outer object along with it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data implements Serializable
    {
        public String userid;
        public String username;

        public String email;
        public String auth_token;
        public String type;

        public String phone;

        public String org_refid;
        public String org;

        /**
         * A missing key leaves a flag at false, so an absent flag reads the same as an explicit
         * false.
         */
        public boolean topic_enabled;
        public boolean pulse_enabled;
        public boolean allow_course_groups;
        public boolean disable_screenshots;

        /**
         * Filled from a nested JSON object; when the key is absent getTheme returns null, so
         * callers must check it before reading any setting.
         */
        public Theme theme;

        public String getAuth_token() { return auth_token; }

        public String getEmail() { return email; }

        public String getOrg() { return org; }

        public String getOrg_refid() { return org_refid; }

        public String getPhone() { return phone; }

        public Theme getTheme() { return theme; }

        public String getType() { return type; }

        public String getUserid() { return userid; }

        public String getUsername() { return username; }

        public boolean isAllow_course_groups() { return allow_course_groups; }

        public boolean isDisable_screenshots() { return disable_screenshots; }

        public boolean isPulse_enabled() { return pulse_enabled; }

        public boolean isTopic_enabled() { return topic_enabled; }

        public void setAllow_course_groups(boolean allow_course_groups) { this.allow_course_groups = allow_course_groups; }

        public void setAuth_token(String auth_token) { this.auth_token = auth_token; }

        public void setDisable_screenshots(boolean disable_screenshots) { this.disable_screenshots = disable_screenshots; }

        public void setEmail(String email) { this.email = email; }

        public void setOrg(String org) { this.org = org; }

        public void setOrg_refid(String org_refid) { this.org_refid = org_refid; }

        public void setPhone(String phone) { this.phone = phone; }

        public void setPulse_enabled(boolean pulse_enabled) { this.pulse_enabled = pulse_enabled; }

        public void setTheme(Theme theme) { this.theme = theme; }

        public void setTopic_enabled(boolean topic_enabled) { this.topic_enabled = topic_enabled; }

        public void setType(String type) { this.type = type; }

        public void setUserid(String userid) { this.userid = userid; }

        public void setUsername(String username) { this.username = username; }
    }
    /**
     * Every setting is stored as the raw string from the reply, with no parsing or checking of its
     * format.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Theme implements Serializable{

        public String status_bar;
        public String status_bar_item;
        public String logo;
        public String bg_color;
        public String bg_image;
        public String elem;
        public String elem_item;

        public String nav_bar;
        public String nav_bar_item;

        public String getBg_color() { return bg_color; }

        public String getBg_image() { return bg_image; }

        public String getElem() { return elem; }

        public String getElem_item() { return elem_item; }

        public String getLogo() { return logo; }

        public String getNav_bar() { return nav_bar; }

        public String getNav_bar_item() { return nav_bar_item; }

        public String getStatus_bar() { return status_bar; }

        public String getStatus_bar_item() { return status_bar_item; }

        public void setBg_color(String bg_color) { this.bg_color = bg_color; }

        public void setBg_image(String bg_image) { this.bg_image = bg_image; }

        public void setElem(String elem) { this.elem = elem; }

        public void setElem_item(String elem_item) { this.elem_item = elem_item; }

        public void setLogo(String logo) { this.logo = logo; }

        public void setNav_bar(String nav_bar) { this.nav_bar = nav_bar; }

        public void setNav_bar_item(String nav_bar_item) { this.nav_bar_item = nav_bar_item; }

        public void setStatus_bar(String status_bar) { this.status_bar = status_bar; }

        public void setStatus_bar_item(String status_bar_item) { this.status_bar_item = status_bar_item; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Legals implements Serializable
    {
        /**
         * A fixed serial version keeps stored Legals instances readable after compatible class
         * changes, while the other classes here let the runtime compute one from their current
         * structure.
         */
        private static final long serialVersionUID = -14L;

        public String body;
        public String footnote;
        public String link_text;
        public String title;

        public String getBody() {
            return body;
        }

        public String getFootnote() {
            return footnote;
        }

        public String getLink_text() {
            return link_text;
        }

        public String getTitle() {
            return title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setFootnote(String footnote) {
            this.footnote = footnote;
        }

        public void setLink_text(String link_text) {
            this.link_text = link_text;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public String getCode() { return code; }

    public Data getData() { return data; }

    public String getMessage() { return message; }

    public String getStatus() { return status; }

    public void setCode(String code) { this.code = code; }

    public void setData(Data data) { this.data = data; }

    public void setMessage(String message) { this.message = message; }

    public void setStatus(String status) { this.status = status; }
}
