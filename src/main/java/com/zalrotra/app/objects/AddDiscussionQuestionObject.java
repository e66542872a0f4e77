/*
 * Response wrapper for creating a discussion question: a status, code and message, plus the new
 * question's data in a nested Question. Jackson fills it through the setters and ignores any
 * unknown property at both levels.
 */
package com.zalrotra.app.objects;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuestionObject {
    private String code;
    private String message;
    /**
     * The property name question_data comes from getQuestion_data/setQuestion_data; it holds a
     * single Question, not a list.
     */
    private Question question_data;
    private String status;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Question getQuestion_data() {
        return question_data;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQuestion_data(Question question_data) {
        this.question_data = question_data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Non-static inner class that implements Serializable; it carries the new question's reference
     * id, text, time and answer count.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Question implements Serializable{
        /**
         * A primitive int, so a missing value reads as 0.
         */
        private int num_answers;
        private String refid;
        private String text;
        /**
         * The time is kept as the raw string received; no parsing happens here.
         */
        private String time;

        public int getNum_answers() {
            return num_answers;
        }

        public String getRefid() {
            return refid;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public void setNum_answers(int num_answers) {
            this.num_answers = num_answers;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
