/*
 * Serializable marker telling forum threads apart from comments.
 */
package com.zalrotra.app.utils

import java.io.Serializable

enum class DiscussForumTypes : Serializable {

    Threads, Comments

}
