/*
 * Orders inbox threads newest first: timestamp 500 sorts before 300, and equal timestamps compare
 * as 0.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.dbmodels.ThreadInboxTable

import java.util.Comparator

class InboxThreadComparator: Comparator<ThreadInboxTable>{

    override fun compare(left: ThreadInboxTable, right: ThreadInboxTable): Int {
        return if (right.timestamp < left.timestamp) {
            -1
        } else if (right.timestamp == left.timestamp) {
            0
        } else {
            1
        }
    }
}
