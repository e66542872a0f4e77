/*
 * Response wrapper for a discussion question with its answers. The top level holds status, code
 * and message plus one Question. Question carries the asker as a QuestionUser, the module name and
 * reference, a description, attached files, counts of answers and participants, and a list of
 * Answers. Each Answers entry holds the text, author name, date, files, flag count and the
 * deletable and flagable switches. Jackson fills the tree through the setters and skips unknown
 * properties at every level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionAnswerObject {
    private String code;
    private String message;
    /**
     * Holds one Question, whereas DiscussionQuestionObject carries a list under the same key.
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
     * Non-static inner class, so each instance is tied to an enclosing DiscussionAnswerObject.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Question{
        /**
         * The list reference is stored and returned as is; num_answers is a separate field that is
         * not derived from this list's size, so the two can differ.
         */
        private List<Answers> answers;
        private QuestionUser asker;
        private String description;
        /**
         * File entries are kept as raw strings; what each string holds is up to the sender.
         */
        private String[] files;
        private String module_name;
        private String module_refid;
        /**
         * Primitive ints, so absent values read as 0.
         */
        private int num_answers;
        private int participants;
        private String text;
        /**
         * The time is the raw string from the response; no parsing happens here.
         */
        private String time;

        public List<Answers> getAnswers() {
            return answers;
        }

        public QuestionUser getAsker() {
            return asker;
        }

        public String getDescription() {
            return description;
        }

        public String[] getFiles() {
            return files;
        }

        public String getModule_name() {
            return module_name;
        }

        public String getModule_refid() {
            return module_refid;
        }

        public int getNum_answers() {
            return num_answers;
        }

        public int getParticipants() {
            return participants;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public void setAnswers(List<Answers> answers) {
            this.answers = answers;
        }

        public void setAsker(QuestionUser asker) {
            this.asker = asker;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFiles(String[] files) {
            this.files = files;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public void setModule_refid(String module_refid) {
            this.module_refid = module_refid;
        }

        public void setNum_answers(int num_answers) {
            this.num_answers = num_answers;
        }

        public void setParticipants(int participants) {
            this.participants = participants;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Minimal user reference with a display name and a reference id.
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

    /**
     * One element of Question.answers; the name is plural, but each instance is a single answer.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Answers{
        /**
         * Active is text, not a boolean, so callers compare strings.
         */
        private String active;
        private String date;
        /**
         * Booleans default to false when missing, so an answer is neither deletable nor flagable
         * unless the response says so.
         */
        private boolean deletable;
        private String[] files;
        /**
         * An int, so an absent value means 0.
         */
        private int flag;
        private boolean flagable;
        private String refid;
        private String text;
        private String username;

        public String getActive() {
            return active;
        }

        public String getDate() {
            return date;
        }

        public String[] getFiles() {
            return files;
        }

        public int getFlag() {
            return flag;
        }

        public String getRefid() {
            return refid;
        }

        public String getText() {
            return text;
        }

        public String getUsername() {
            return username;
        }

        /**
         * These boolean getters use the is prefix, which gives the bean properties deletable and
         * flagable.
         */
        public boolean isDeletable() {
            return deletable;
        }

        public boolean isFlagable() {
            return flagable;
        }

        public void setActive(String active) {
            this.active = active;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        public void setFiles(String[] files) {
            this.files = files;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setFlagable(boolean flagable) {
            this.flagable = flagable;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
