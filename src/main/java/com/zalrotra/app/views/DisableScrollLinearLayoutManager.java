/*
 * Gates both scroll axes on one flag combined with LinearLayoutManager's own answer, so turning
 * the flag back on restores the orientation-based behaviour rather than enabling both axes.
 */
package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose user scrolling can be switched off with setScrollEnabled(false);
 * scrollToPosition still moves the list.
 */
public class DisableScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public DisableScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
