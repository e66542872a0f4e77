/*
 * Maps a feed reply into Java objects: the top level carries time, code, status and message around
 * a list of Data posts. Each post points to nested objects for its reaction counts, its content
 * (media, link and poll choices), a set of per-post action flags and a user_info block. Unknown
 * keys are ignored throughout. Numeric and boolean fields that are absent read as 0 or false
 * instead of null.
 */
package com.zalrotra.app.objects;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedObject {

    public long time;
    public String code;
    public String status;
    /**
     * A list of posts rather than a single object; it is null, not empty, when the key is absent.
     */
    public List<Data> data;
    public String message;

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
        public String org;
        public String user;
        public String refid;
        public String text;
        public Reaction reaction;
        /**
         * created, updated and timestamp are separate longs, each read as given; nothing here
         * keeps them in step with one another.
         */
        public long created;
        public Content content;
        public String scan;
        public MyActions my_actions;
        /**
         * poll_response and Content.choices are declared as ArrayList rather than List, so Jackson
         * builds ArrayList instances and callers can rely on that concrete type.
         */
        public ArrayList<String> poll_response;
        public UserInfo user_info;
        public String title;
        public long targets;
        public long timestamp;
        public String feed_type;
        /**
         * deleted is a long, not a boolean, and reads as 0 when absent.
         */
        public long deleted;
        public String parent;
        public long updated;

        public String getOrg() {
            return org;
        }

        public String getUser() {
            return user;
        }

        public String getRefid() {
            return refid;
        }

        public String getText() {
            return text;
        }

        public Reaction getReaction() {
            return reaction;
        }

        public long getCreated() {
            return created;
        }

        public Content getContent() {
            return content;
        }

        public String getScan() {
            return scan;
        }

        public MyActions getMy_actions() {
            return my_actions;
        }

        public ArrayList<String> getPoll_response() {
            return poll_response;
        }

        public UserInfo getUser_info() {
            return user_info;
        }

        public String getTitle() {
            return title;
        }

        public long getTargets() {
            return targets;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getFeed_type() {
            return feed_type;
        }

        public long getDeleted() {
            return deleted;
        }

        public String getParent() {
            return parent;
        }

        public long getUpdated() {
            return updated;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setReaction(Reaction reaction) {
            this.reaction = reaction;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public void setScan(String scan) {
            this.scan = scan;
        }

        public void setMy_actions(MyActions my_actions) {
            this.my_actions = my_actions;
        }

        public void setPoll_response(ArrayList<String> poll_response) {
            this.poll_response = poll_response;
        }

        public void setUser_info(UserInfo user_info) {
            this.user_info = user_info;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTargets(long targets) {
            this.targets = targets;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setFeed_type(String feed_type) {
            this.feed_type = feed_type;
        }

        public void setDeleted(long deleted) {
            this.deleted = deleted;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setUpdated(long updated) {
            this.updated = updated;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Reaction {
        public int dislike;
        public int like;
        public int comment;

        public int getComment() {
            return comment;
        }

        public int getDislike() {
            return dislike;
        }

        public int getLike() {
            return like;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public void setDislike(int dislike) {
            this.dislike = dislike;
        }

        public void setLike(int like) {
            this.like = like;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {
        public String image;
        public String link;
        /**
         * A primitive long, so a post with no expire key reads as 0 rather than null.
         */
        public long expire;
        public ArrayList<String> choices;
        public String choice_template;
        public String video;
        public String gif;

        public String getChoice_template() {
            return choice_template;
        }

        public ArrayList<String> getChoices() {
            return choices;
        }

        public long getExpire() {
            return expire;
        }

        public String getGif() {
            return gif;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getVideo() {
            return video;
        }

        public void setChoice_template(String choice_template) {
            this.choice_template = choice_template;
        }

        public void setChoices(ArrayList<String> choices) {
            this.choices = choices;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public void setGif(String gif) {
            this.gif = gif;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class MyActions {
        public boolean poll;
        public boolean like;
        public boolean dislike;
        public boolean comments;
        public boolean flag;

        public boolean isComments() {
            return comments;
        }

        public boolean isDislike() {
            return dislike;
        }

        public boolean isFlag() {
            return flag;
        }

        public boolean isLike() {
            return like;
        }

        public boolean isPoll() {
            return poll;
        }

        public void setComments(boolean comments) {
            this.comments = comments;
        }

        public void setDislike(boolean dislike) {
            this.dislike = dislike;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setPoll(boolean poll) {
            this.poll = poll;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class UserInfo {
        public String userid;
        public String name;
        public String dp;

        public String getDp() {
            return dp;
        }

        public String getName() {
            return name;
        }

        public String getUserid() {
            return userid;
        }

        public void setDp(String dp) {
            this.dp = dp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
