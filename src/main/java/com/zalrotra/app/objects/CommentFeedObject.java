/*
 * Jackson maps the nested JSON status and data.comment.list into the three types, each of which
 * skips unknown keys. Any level left out of the reply stays null, so a reader walks getData,
 * getComment and getList with a null check at each step.
 */
package com.zalrotra.app.objects;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing the comments of one pulse post under data.comment.list. Each comment has the
 * shape of a feed item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentFeedObject {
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
        public Comment comment;

        public Comment getComment() {
            return comment;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Comment {
        /**
         * This list reuses FeedObject.Data, so changing that feed item shape changes how comments
         * parse too; an empty JSON array gives an empty list, not null.
         */
        public ArrayList<FeedObject.Data> list;

        public ArrayList<FeedObject.Data> getList() {
            return list;
        }

        public void setList(ArrayList<FeedObject.Data> list) {
            this.list = list;
        }
    }
}
