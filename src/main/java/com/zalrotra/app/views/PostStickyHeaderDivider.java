/*
 * Reserves and paints date headers in two passes: getItemOffsets leaves headerHeight pixels above
 * each item the callback marks as a section start, and onDrawOver walks the visible children in
 * order, drawing one shared header view into those gaps. The header view is created lazily on the
 * first draw and reused for every header, so its text is reset, and it is measured and laid out,
 * before each draw. In sticky mode the header for the first visible item is clamped to the list's
 * top edge.
 */
package com.zalrotra.app.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Date headers over a RecyclerView: every item where SectionCallback.isSection is true gets
 * headerHeight (pixels) of space above it, and the header layout is drawn there with the
 * section's text in its first TextView. With sticky, the header of the topmost visible item stays
 * at the top of the list.
 */
public class PostStickyHeaderDivider extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerHeight;
    @LayoutRes
    private final int headerLayout;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    /**
     * Created on the first onDrawOver; headerText is its first TextView in depth-first order, or
     * null, in which case headers show the layout's own text.
     */
    private View headerView;
    private TextView headerText;

    public PostStickyHeaderDivider(int headerHeight, @LayoutRes int headerLayout, boolean sticky, SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.headerLayout = headerLayout;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    protected View createHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION gets no offset, since the callback cannot be asked about it.
        outRect.top = position != RecyclerView.NO_POSITION && sectionCallback.isSection(position) ? headerHeight : 0;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerText = findTextView(headerView);
        }
        // Holds the last title drawn in this pass, so in sticky mode a non-section item is drawn
        // only when its title differs from the one before.
        CharSequence previous = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            CharSequence title = sectionCallback.getSectionHeader(position);
            boolean section = sectionCallback.isSection(position);
            // Sticky: the first visible item shows its section's header even when it doesn't start it.
            if (section || (sticky && !TextUtils.equals(title, previous))) {
                drawHeader(c, parent, child, title);
                previous = title;
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent, View child, CharSequence title) {
        if (headerText != null) headerText.setText(title);
        headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        // The header fills the gap above the child: a child top of 300 with headerHeight 100 draws
        // at 200; sticky clamps negative tops, so a child at 40 still draws its header at 0.
        int top = child.getTop() - headerHeight;
        c.save();
        c.translate(0, sticky ? Math.max(0, top) : top);
        headerView.draw(c);
        c.restore();
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
