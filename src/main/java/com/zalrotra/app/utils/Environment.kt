/*
 * Build environments that AppConfiguration switches its URLs and values on.
 */
package com.zalrotra.app.utils

enum class Environment {

    DEV, PRODUCTION

}
