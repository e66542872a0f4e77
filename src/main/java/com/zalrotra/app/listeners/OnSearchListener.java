package com.zalrotra.app.listeners;

public interface OnSearchListener {

    /**
     * May be called off the main thread, from a Filter's worker.
     */
    void onSearch(String searchText);
}
