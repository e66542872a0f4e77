/*
 * Receives the quiz timer's display text and a float percentage on each update.
 */
package com.zalrotra.app.listeners;

public interface QuizTimeNotifyListener {

    void onTimerUpdate(String time, float percentage);
}
