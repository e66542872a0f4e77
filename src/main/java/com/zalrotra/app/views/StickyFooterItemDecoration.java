package com.zalrotra.app.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the last item (the drawer footer) to the bottom of the RecyclerView when the items above it
 * don't fill the list: the footer gets a top offset equal to the free space.
 */
public class StickyFooterItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        outRect.setEmpty();
        // Only the footer is moved, and only while every item is laid out (the list doesn't scroll).
        if (count == 0 || position != count - 1 || parent.getChildCount() < count) return;
        int usedHeight = parent.getPaddingTop() + parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != view) usedHeight += parent.getLayoutManager().getDecoratedMeasuredHeight(child);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        outRect.top = Math.max(0, parent.getHeight() - usedHeight - view.getMeasuredHeight());
    }
}
