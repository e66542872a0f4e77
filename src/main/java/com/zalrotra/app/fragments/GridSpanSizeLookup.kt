/*
 * Gives the first grid item two spans and every later item one span.
 */
package com.zalrotra.app.fragments

import androidx.recyclerview.widget.GridLayoutManager

internal class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) {
            2
        } else {
            1
        }
    }
}
