package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Horizontal divider below each item of discussion answers, drawn with the theme's list divider.
 */
public class DiscussAnswerItemDecoration extends DividerItemDecoration {

    public DiscussAnswerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
