/*
 * Builds the chat list's date header in code and hands it to PostStickyHeaderDivider, which
 * creates it once on the first draw, sizes it to the list width and headerHeight, and writes each
 * section's text into the first TextView it finds in the returned tree, so the label must be that
 * first TextView.
 */
package com.zalrotra.app.views;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Date headers of the chat list: PostStickyHeaderDivider with a header built in code, the date
 * centred in a grey rounded label.
 */
public class ChatStickyHeaderDivider extends PostStickyHeaderDivider {

    public interface SectionCallback extends PostStickyHeaderDivider.SectionCallback {
    }

    public ChatStickyHeaderDivider(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        // Layout id 0 is never inflated, because createHeaderView is overridden and only the base
        // version reads it.
        super(headerHeight, 0, sticky, sectionCallback);
    }

    @Override
    protected View createHeaderView(RecyclerView parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        HTRegularTextView label = new HTRegularTextView(parent.getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(Color.DKGRAY);
        // Padding is given in dp and scaled to pixels, e.g. density 3 gives 36 px on the sides and
        // 12 px above and below.
        label.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE6E6E6);
        background.setCornerRadius(12 * density);
        label.setBackground(background);
        FrameLayout header = new FrameLayout(parent.getContext());
        header.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return header;
    }
}
