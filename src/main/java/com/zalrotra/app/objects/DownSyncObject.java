/*
 * Holds a parsed sync payload: a status envelope plus lists of per-node progress records,
 * bookmarks and earned certificates. The list fields are public and also have getters and setters
 * of the same name, so Jackson treats each pair as one property and binds it through the setter.
 * The Certificate entries reuse the certificate type nested in ModuleUnitObject.Data and add an
 * Achievements record. Each class skips unknown keys, so partial or extended JSON still parses.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownSyncObject {

    private String code;
    /**
     * A list that is absent from the JSON stays null, and an empty JSON array gives an empty list,
     * so callers must handle both cases separately.
     */
    public List<Data> data;
    public List<Bookmarks> bookmarks;
    private String status;
    public List<Certificate> certificates;

    public List<Bookmarks> getBookmarks() {
        return bookmarks;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setBookmarks(List<Bookmarks> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setCertificates(List<Certificate> certificates) {
        this.certificates = certificates;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Data is a non-static inner class, so each record needs an enclosing DownSyncObject instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        /**
         * coins, gems and retakes are primitive ints that become 0 when missing.
         */
        public int coins;
        public String course;
        public int gems;
        /**
         * locked, progress, score and timestamp are kept as raw strings; no parsing into numbers
         * or booleans happens in this class.
         */
        public String locked;
        public String node;
        public String progress;
        public int retakes;
        public String score;
        /**
         * This is a double, so a fractional JSON number such as 12.5 keeps its fraction; a missing
         * key gives 0.0.
         */
        public double time_spent;
        public String timestamp;
        /**
         * Unlike the int counters, this is a long, so it can hold values beyond the int range of
         * 2147483647.
         */
        public long views;

        public int getCoins() {
            return coins;
        }

        public String getCourse() {
            return course;
        }

        public int getGems() {
            return gems;
        }

        public String getLocked() {
            return locked;
        }

        public String getNode() {
            return node;
        }

        public String getProgress() {
            return progress;
        }

        public int getRetakes() {
            return retakes;
        }

        public String getScore() {
            return score;
        }

        public double getTime_spent() {
            return time_spent;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public long getViews() {
            return views;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setGems(int gems) {
            this.gems = gems;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setRetakes(int retakes) {
            this.retakes = retakes;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTime_spent(double time_spent) {
            this.time_spent = time_spent;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setViews(long views) {
            this.views = views;
        }
    }

    /**
     * Each entry pairs a node and refid with the achievements record and the nested certificate
     * object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Certificate {

        public Achievements achievements;
        /**
         * This field is typed by the Certificate class nested in ModuleUnitObject.Data, so the
         * shape of this nested JSON object is whatever that class declares.
         */
        public ModuleUnitObject.Data.Certificate certificate;
        public String node;
        public String refid;
        public String timestamp;

        public Achievements getAchievements() {
            return achievements;
        }

        public ModuleUnitObject.Data.Certificate getCertificate() {
            return certificate;
        }

        public String getNode() {
            return node;
        }

        public String getRefid() {
            return refid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAchievements(Achievements achievements) {
            this.achievements = achievements;
        }

        public void setCertificate(ModuleUnitObject.Data.Certificate certificate) {
            this.certificate = certificate;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * A bookmark is a pair of article and course strings, either of which is null when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Bookmarks {

        public String article;
        public String course;

        public String getArticle() {

            return article;
        }

        public String getCourse() {
            return course;
        }

        public void setArticle(String article) {
            this.article = article;
        }

        public void setCourse(String course) {
            this.course = course;
        }
    }

    /**
     * Achievements is static, so the mapper can create it without a DownSyncObject instance. All
     * six fields are strings, including abs_time, duration and score, and no conversion happens
     * here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Achievements {

        public String abs_time;
        public String cert_refid;
        public String duration;
        public String event;
        public String refid;
        public String score;

        public String getAbs_time() {
            return abs_time;
        }

        public String getCert_refid() {
            return cert_refid;
        }

        public String getDuration() {
            return duration;
        }

        public String getEvent() {
            return event;
        }

        public String getRefid() {
            return refid;
        }

        public String getScore() {
            return score;
        }

        public void setAbs_time(String abs_time) {
            this.abs_time = abs_time;
        }

        public void setCert_refid(String cert_refid) {
            this.cert_refid = cert_refid;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
