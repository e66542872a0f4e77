package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Horizontal divider below each item of PDF search results, drawn with the theme's list divider.
 */
public class SearchPdfDividerItemDecoration extends DividerItemDecoration {

    public SearchPdfDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
