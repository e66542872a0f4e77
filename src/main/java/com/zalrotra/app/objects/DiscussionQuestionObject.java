/*
 * Response wrapper listing discussion questions: status, code and message, plus a list of Question
 * summaries. Each Question has its reference id, text, time, answer count, an active value and the
 * asker as a QuestionUser. Jackson ignores unknown properties at every level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionQuestionObject {

    private String code;
    private String message;
    /**
     * A list here, while AddDiscussionQuestionObject and DiscussionAnswerObject hold a single
     * Question under the same key.
     */
    private List<Question> question_data;
    private String status;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Question> getQuestion_data() {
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

    public void setQuestion_data(List<Question> question_data) {
        this.question_data = question_data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Question is static but QuestionUser is a non-static inner class, so a QuestionUser instance
     * needs an enclosing DiscussionQuestionObject while a Question does not.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public  static class Question{
        /**
         * Active is text, so callers compare strings.
         */
        private String active;
        private QuestionUser asker;
        /**
         * A primitive int, so an absent value reads as 0.
         */
        private int num_answers;
        private String refid;
        private String text;
        private String time;

        public String getActive() {
            return active;
        }

        public QuestionUser getAsker() {
            return asker;
        }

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

        public void setActive(String active) {
            this.active = active;
        }

        public void setAsker(QuestionUser asker) {
            this.asker = asker;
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

    /**
     * Same shape as DiscussionAnswerObject.QuestionUser but a distinct type, so one cannot be
     * assigned to the other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class QuestionUser{
        private String name;
        private String refid;

        public String getName() {
            return name;
        }

        public String getRefid() {
            return refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }
}
