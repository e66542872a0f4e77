package com.zalrotra.app.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the multiple-choice option lists and grids: half of space (in pixels) on every side
 * of each item, so neighbouring items are a full space apart.
 */
public class FeedbackMCDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public FeedbackMCDividerItemDecoration(int space) {
        this.halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
