/*
 * Click and long-click callbacks for a topic item, by position.
 */
package com.zalrotra.app.listeners

interface OnTopicItemClickListener {
    fun onTopicItemClick(position: Int)

    fun onTopicItemLongClick(position: Int)
}
