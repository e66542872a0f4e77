package com.zalrotra.app.listeners;

public interface OnFeedbackItemClickListener {

    /**
     * The value may be null when nothing has been chosen yet.
     */
    void onClick(int position, String value);
}
