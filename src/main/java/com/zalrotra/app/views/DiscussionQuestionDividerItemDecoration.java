package com.zalrotra.app.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical spacing between list items: space (in pixels) below every item and, with includeFirst,
 * above the first item as well.
 */
public class DiscussionQuestionDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeFirst;

    public DiscussionQuestionDividerItemDecoration(int space, boolean includeFirst) {
        this.space = space;
        this.includeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        outRect.top = includeFirst && parent.getChildAdapterPosition(view) == 0 ? space : 0;
    }
}
