/*
 * Two states telling whether a connection is up or down.
 */
package com.zalrotra.app.utils

enum class Connection {
    CONNECTED, DISCONNECTED

}
