/*
 * Holds one parsed response: a code, message, status and time, plus a list of program entries in
 * data. Each Data entry carries the program's own fields and links to nested Group, Handouts,
 * Schedule, Meta and CertificateMeta objects, and Meta in turn holds a Humanize. All of these
 * types hold state only: every method reads or writes one field, and nothing checks, copies or
 * computes values. The outer class and every nested type carry ignoreUnknown, so JSON keys with no
 * matching property are skipped at every level rather than raising an error.
 */
package com.zalrotra.app.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * When a JSON key is absent, primitive fields keep the Java defaults, such as 0 for time or false
 * for a boolean. Such a value cannot be told apart from one the input sent explicitly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramObjectNew {
    /**
     * Unlike the other four fields, code is private, so outside code can reach it only through
     * getCode and setCode.
     */
    private String code;
    /**
     * The list is stored and handed out as the same reference, so a caller that edits the list
     * returned by getData changes this object too. It is null if the input has no data key.
     */
    public List<Data> data;
    public String message;
    public String status;
    public long time;

    public ProgramObjectNew() {
    }

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        public boolean certificate;
        public CertificateMeta certificate_meta;
        public String certificate_url;
        /**
         * created, pass_date, sync_time, timestamp and updated are all held as long, whereas
         * CertificateMeta keeps its own timestamp as a double.
         */
        public long created;
        public boolean download_offline;
        public boolean feedback;
        public Group group;
        public List<Handouts> handouts;
        public String introduction;
        /**
         * The JSON key is new, a reserved word in Java, so Gson's SerializedName maps that key
         * onto this field. The isNew()/setNew accessor pair also yields the bean property name
         * new.
         */
        @SerializedName("new")
        public boolean isNew;
        /**
         * The accessors for this field are is_linear() and set_linear, not a plain getter and
         * setter pair. A mapper that names properties from accessors therefore derives a different
         * name from them than from this public field.
         */
        public boolean is_linear;
        public Meta meta;
        public String name;
        public int order;
        public String organization;
        public String parent;
        public long pass_date;
        /**
         * progress, score, time_spent and userFeedback are floats that are stored exactly as
         * given. Nothing here limits their range.
         */
        public float progress;
        public String refid;
        public Schedule schedule;
        public float score;
        public String status;
        public long sync_time;
        public String thumbnail;
        public float time_spent;
        public long timestamp;
        public long updated;
        /**
         * userFeedback is a float held apart from the boolean feedback, and neither field is
         * derived from the other.
         */
        public float userFeedback;
        public int views;

        public Data() {
        }

        public CertificateMeta getCertificate_meta() {
            return certificate_meta;
        }

        public String getCertificate_url() {
            return certificate_url;
        }

        public long getCreated() {
            return created;
        }

        public Group getGroup() {
            return group;
        }

        /**
         * Returns the stored list itself, not a copy. The result is null when the input had no
         * handouts key.
         */
        public List<Handouts> getHandouts() {
            return handouts;
        }

        public String getIntroduction() {
            return introduction;
        }

        public Meta getMeta() {
            return meta;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getOrganization() {
            return organization;
        }

        public String getParent() {
            return parent;
        }

        public long getPass_date() {
            return pass_date;
        }

        public float getProgress() {
            return progress;
        }

        public String getRefid() {
            return refid;
        }

        public Schedule getSchedule() {
            return schedule;
        }

        public float getScore() {
            return score;
        }

        public String getStatus() {
            return status;
        }

        public long getSync_time() {
            return sync_time;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public float getTime_spent() {
            return time_spent;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getUpdated() {
            return updated;
        }

        public float getUserFeedback() {
            return userFeedback;
        }

        public int getViews() {
            return views;
        }

        public boolean isCertificate() {
            return certificate;
        }

        public boolean isDownload_offline() {
            return download_offline;
        }

        public boolean isFeedback() {
            return feedback;
        }

        /**
         * The method and the field share the name isNew, which Java allows because methods and
         * fields live in separate namespaces.
         */
        public boolean isNew() {
            return isNew;
        }

        public boolean is_linear() {
            return is_linear;
        }

        public void setCertificate(boolean certificate) {
            this.certificate = certificate;
        }

        public void setCertificate_meta(CertificateMeta certificate_meta) {
            this.certificate_meta = certificate_meta;
        }

        public void setCertificate_url(String certificate_url) {
            this.certificate_url = certificate_url;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setDownload_offline(boolean download_offline) {
            this.download_offline = download_offline;
        }

        public void setFeedback(boolean feedback) {
            this.feedback = feedback;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setHandouts(List<Handouts> handouts) {
            this.handouts = handouts;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setMeta(Meta meta) {
            this.meta = meta;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The parameter is called aNew rather than isNew, so the assignment needs no this. prefix
         * to reach the field.
         */
        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setPass_date(long pass_date) {
            this.pass_date = pass_date;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setSchedule(Schedule schedule) {
            this.schedule = schedule;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSync_time(long sync_time) {
            this.sync_time = sync_time;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTime_spent(float time_spent) {
            this.time_spent = time_spent;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }

        public void setUserFeedback(float userFeedback) {
            this.userFeedback = userFeedback;
        }

        public void setViews(int views) {
            this.views = views;
        }

        /**
         * This is the only setter for is_linear. Its name pairs with the is_linear() getter above.
         */
        public void set_linear(boolean is_linear) {
            this.is_linear = is_linear;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Handouts {

            public long deleted;
            public String name;
            public String refid;
            public String type;
            public String url;

            public Handouts() {
            }

            public long getDeleted() {
                return deleted;
            }

            public String getName() {
                return name;
            }

            public String getRefid() {
                return refid;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setDeleted(long deleted) {
                this.deleted = deleted;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Group {
            public String name;
            public String refid;
            public String thumbnail;

            public Group() {
            }

            public String getName() {
                return name;
            }

            public String getRefid() {
                return refid;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Schedule {
            public long end;
            public long start;

            public Schedule() {
            }

            public long getEnd() {
                return end;
            }

            public long getStart() {
                return start;
            }

            public void setEnd(long end) {
                this.end = end;
            }

            public void setStart(long start) {
                this.start = start;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Humanize {
            public String unit;
            public float value;

            public Humanize() {
            }

            public String getUnit() {
                return unit;
            }

            public float getValue() {
                return value;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }

        /**
         * timestamp is a double, unlike the long times elsewhere; it holds every whole epoch time
         * exactly.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class CertificateMeta {
            public boolean received;
            public double timestamp;
            public String url;

            public CertificateMeta() {
            }

            public double getTimestamp() {
                return timestamp;
            }

            public String getUrl() {
                return url;
            }

            public boolean isReceived() {
                return received;
            }

            public void setReceived(boolean received) {
                this.received = received;
            }

            public void setTimestamp(double timestamp) {
                this.timestamp = timestamp;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Meta {
            public int certificates;
            public int children;
            public int coins;
            public int gems;
            public Humanize humanize;
            public int users_assigned;

            public Meta() {
            }

            public int getCertificates() {
                return certificates;
            }

            public int getChildren() {
                return children;
            }

            public int getCoins() {
                return coins;
            }

            public int getGems() {
                return gems;
            }

            public Humanize getHumanize() {
                return humanize;
            }

            public int getUsers_assigned() {
                return users_assigned;
            }

            public void setCertificates(int certificates) {
                this.certificates = certificates;
            }

            public void setChildren(int children) {
                this.children = children;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public void setGems(int gems) {
                this.gems = gems;
            }

            public void setHumanize(Humanize humanize) {
                this.humanize = humanize;
            }

            public void setUsers_assigned(int users_assigned) {
                this.users_assigned = users_assigned;
            }
        }

    }
}
