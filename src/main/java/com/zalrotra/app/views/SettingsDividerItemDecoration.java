package com.zalrotra.app.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Horizontal divider below each item of the settings list, drawn with the theme's list divider.
 */
public class SettingsDividerItemDecoration extends DividerItemDecoration {

    public SettingsDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
