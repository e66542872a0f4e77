/*
 * Holds a Long cursor and an Int count, both starting at zero.
 */
package com.zalrotra.app.objects

class PostsCursorObject {
    var cursor: Long = 0L
    var count: Int = 0
}
