/*
 * Callback carrying a single flag that tells whether submit should be visible.
 */
package com.zalrotra.app.listeners;

public interface OnFeedbackSubmitVisibleListener {

    void onClick(boolean isVisible);
}
