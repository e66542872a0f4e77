/*
 * Tracks one titled sync step's status, which starts as Waiting.
 */
package com.zalrotra.app.objects

import java.io.Serializable

class SyncSplashObject : Serializable {
    enum class State {
        Waiting, Progress, Success, Fail
    }

    lateinit var title : String
    var state = State.Waiting
}
