/*
 * Three kinds, text, link and system, with no further behavior.
 */
package com.zalrotra.app.utils

enum class Kind {
    TEXT, LINK, SYSTEM
}
