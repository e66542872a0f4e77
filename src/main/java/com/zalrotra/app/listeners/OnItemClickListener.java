/*
 * Callback that reports only the position of the clicked item.
 */
package com.zalrotra.app.listeners;

public interface OnItemClickListener {

    void onClick(int position);
}
