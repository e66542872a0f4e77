package com.zalrotra.app.listeners;

public interface OnMenuItemClickListener {

    /**
     * The title is the drawer item's text and tells which item was chosen.
     */
    void onClick(int position, String menuTitle);

    void openDrawer();

    void gotoNotification();

    void gotoSearch();
}
