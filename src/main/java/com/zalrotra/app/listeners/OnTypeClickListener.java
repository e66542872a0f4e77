package com.zalrotra.app.listeners;

public interface OnTypeClickListener {

    /**
     * The second argument is an action code whose meaning belongs to the adapter that sends it.
     */
    void onClick(int position, int type);
}
