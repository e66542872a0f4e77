package com.zalrotra.app.listeners;

public interface OnQuizClickListener {

    /**
     * A position of -1 with an empty answer means the quiz timer ran out before an answer.
     */
    void onClick(int position, String answer, long time);
}
