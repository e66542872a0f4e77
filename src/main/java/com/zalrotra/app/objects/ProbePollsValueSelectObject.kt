/*
 * Probe poll selection with a nullable value and index, and a timestamp defaulting to -1.
 */
package com.zalrotra.app.objects

class ProbePollsValueSelectObject {
    var value: String? = null
    var index: Int? = null
    var user_timestamp: Long = -1L
}
