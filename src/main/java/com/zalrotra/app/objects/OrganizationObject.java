/*
 * Holds a decoded organization response mapped through Jackson 1.x, with top-level code, message
 * and status plus one Data payload. Data carries the organization's name and refid, a badge list,
 * a Coins object, a menu array, a forum_moderated string and a Theme. Every class skips unknown
 * JSON keys, and keys the server leaves out keep null, zero or false. The accessors only read and
 * write fields; nothing is computed.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationObject {

    /**
     * code and message are private and reachable only through their accessors, while data and
     * status are also public fields.
     */
    private String code;
    public Data data;
    private String message;
    public String status;

    /**
     * A badge entry with a name, a refid and an int coins value that reads 0 when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Badges {
        public int coins;
        public String name;
        public String refid;

        public int getCoins() {
            return this.coins;
        }

        public String getName() {
            return this.name;
        }

        public String getRefid() {
            return this.refid;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    /**
     * Three int values under the keys article, assessment_quiz and learning_quiz. A missing key
     * gives 0, the same as a sent 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Coins {
        public int article;
        public int assessment_quiz;
        public int learning_quiz;

        public int getArticle() {
            return this.article;
        }

        public int getAssessment_quiz() {
            return this.assessment_quiz;
        }

        public int getLearning_quiz() {
            return this.learning_quiz;
        }

        public void setArticle(int article) {
            this.article = article;
        }

        public void setAssessment_quiz(int assessment_quiz) {
            this.assessment_quiz = assessment_quiz;
        }

        public void setLearning_quiz(int learning_quiz) {
            this.learning_quiz = learning_quiz;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        /**
         * badges is a List while menu_list is an array, so the two are walked differently. Each is
         * null when its key is missing.
         */
        public List<Badges> badges;
        public Coins coins;
        /**
         * forum_moderated is a String rather than a boolean, so its meaning lies in the text the
         * server sends; it is private and read through getForum_moderated.
         */
        private String forum_moderated;
        public MenuItem[] menu_list;
        /**
         * name and refid are private here, unlike badges, coins, menu_list and theme, so they are
         * reached only through their accessors.
         */
        private String name;
        private String refid;
        public Theme theme;

        public List<Badges> getBadges() {
            return this.badges;
        }

        public Coins getCoins() {
            return this.coins;
        }

        public String getForum_moderated() {
            return this.forum_moderated;
        }

        public MenuItem[] getMenu_list() {
            return this.menu_list;
        }

        public String getName() {
            return this.name;
        }

        public String getRefid() {
            return this.refid;
        }

        public Theme getTheme() {
            return this.theme;
        }

        public void setBadges(List<Badges> badges) {
            this.badges = badges;
        }

        public void setCoins(Coins coins) {
            this.coins = coins;
        }

        public void setForum_moderated(String forum_moderated) {
            this.forum_moderated = forum_moderated;
        }

        public void setMenu_list(MenuItem[] menu_list) {
            this.menu_list = menu_list;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }
    }

    /**
     * A menu entry of four strings: icon, name, type and url. None of them is parsed or checked
     * here, so url stays the raw text the server sent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class MenuItem {
        public String icon;
        public String name;
        public String type;
        public String url;

        public String getIcon() {
            return this.icon;
        }

        public String getName() {
            return this.name;
        }

        public String getType() {
            return this.type;
        }

        public String getUrl() {
            return this.url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * The only type in this file that declares Serializable. It holds string values for logo,
     * elem, nav_bar and status_bar, each except logo paired with an _item variant, and stores them
     * as sent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Theme implements Serializable {
        public String elem;
        public String elem_item;
        public String logo;
        public String nav_bar;
        public String nav_bar_item;
        public String status_bar;
        public String status_bar_item;

        public String getElem() {
            return this.elem;
        }

        public String getElem_item() {
            return this.elem_item;
        }

        public String getLogo() {
            return this.logo;
        }

        public String getNav_bar() {
            return this.nav_bar;
        }

        public String getNav_bar_item() {
            return this.nav_bar_item;
        }

        public String getStatus_bar() {
            return this.status_bar;
        }

        public String getStatus_bar_item() {
            return this.status_bar_item;
        }

        public void setElem(String elem) {
            this.elem = elem;
        }

        public void setElem_item(String elem_item) {
            this.elem_item = elem_item;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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

    public String getCode() {
        return this.code;
    }

    /**
     * Returns null when the response carried no data key, so callers must check before reading
     * name or theme.
     */
    public Data getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
