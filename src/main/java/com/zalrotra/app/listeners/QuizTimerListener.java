/*
 * Countdown callback: onTick reports milliseconds left, and onComplete marks the end.
 */
package com.zalrotra.app.listeners;

public interface QuizTimerListener {

    void onTick(long millisUntilFinished);

    void onComplete();
}
