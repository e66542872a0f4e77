/*
 * Poll selection holding a value id and a user timestamp, both defaulting to -1.
 */
package com.zalrotra.app.objects

class PollsValueSelectObject {

    var value_id: Int = -1
    var user_timestamp: Long = -1L
}
