/*
 * Holds three strings for a quiz selection: an answer type, an option and a timer. The timer is
 * kept as text, so any caller that needs it as a number must parse it.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuizSelectLocalObject {

    private String ansType;
    private String option;
    private String timer;

    public QuizSelectLocalObject() {
    }

    public String getAnsType() {
        return ansType;
    }

    public String getOption() {
        return option;
    }

    public String getTimer() {
        return timer;
    }

    public void setAnsType(String ansType) {
        this.ansType = ansType;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
