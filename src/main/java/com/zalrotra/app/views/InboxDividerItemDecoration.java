/*
 * Item decoration that paints a drawable line under each visible row except the last, spanning the
 * list's width minus its horizontal padding. It draws in onDrawOver, after the rows, and reserves
 * no extra space, so the line lands in the row's bottom margin or over whatever follows it.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;

/*
    To display horizontal divider in the Inbox RecyclerView list item.
 */

public class InboxDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public InboxDividerItemDecoration(Context c){
        mDivider = c.getResources().getDrawable(R.drawable.inbox_divider);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 200, a margin of 8 and a 2 px drawable give bounds
            // from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
