package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Horizontal divider below each item of pulse comments, drawn with the theme's list divider.
 */
public class FeedCommentDividerItemDecoration extends DividerItemDecoration {

    public FeedCommentDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
