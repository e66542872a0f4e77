package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Horizontal divider below each item of search results, drawn with the theme's list divider.
 */
public class SearchDividerItemDecoration extends DividerItemDecoration {

    public SearchDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
