/*
 * Makes a grid's first item take 3 spans and every other item take 1.
 */
package com.zalrotra.app.fragments.home

import androidx.recyclerview.widget.GridLayoutManager

class FeedbackSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) 3 else 1
    }
}
