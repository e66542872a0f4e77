/*
 * Keeps one shared countdown at a time. startTimer cancels any running Timer and drops its
 * listener before creating a new one, and the inner Timer passes ticks and completion to the
 * current listener while keeping isTimerRunning in step.
 */
package com.zalrotra.app.utils;

import com.zalrotra.app.listeners.QuizTimerListener;

public class QuizTimer {

    public boolean isTimerRunning = false;
    private QuizTimerListener mQuizTimerListener;
    private static QuizTimer mInstance;
    private Timer mTimer;

    private QuizTimer() {}

    public static QuizTimer getInstance() {
        if(mInstance == null) {
            mInstance = new QuizTimer();
        }
        return mInstance;
    }

    public void cancelTimer() {
        if(mTimer != null) {
            isTimerRunning = false;
            mTimer.cancel();
            // With the listener cleared, later callbacks reach no one, because both callbacks
            // check for null.
            mQuizTimerListener = null;
        }
    }

    public void startTimer(long milis, long interval, QuizTimerListener quizTimerListener) {
        cancelTimer();
        mQuizTimerListener = quizTimerListener;
        mTimer = new Timer(milis, interval);
        isTimerRunning = true;
        mTimer.start();
    }

    private class Timer extends CountDownTimer {

        private Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isTimerRunning = false;
            if(mQuizTimerListener != null) {
                mQuizTimerListener.onComplete();
            }
        }

        @Override
        public void onTick(long l) {
            if(mQuizTimerListener != null) {
                mQuizTimerListener.onTick(l);
            }
            // The flag is set again on every tick, so it reads true for as long as ticks arrive.
            isTimerRunning = true;
        }
    }
}
