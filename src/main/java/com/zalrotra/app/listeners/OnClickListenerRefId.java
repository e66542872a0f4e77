package com.zalrotra.app.listeners;

public interface OnClickListenerRefId {

    /**
     * The refid may be null when the clicked item has none.
     */
    void onClick(String refId);
}
