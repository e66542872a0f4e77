/*
 * Single no-argument callback that signals a program update.
 */
package com.zalrotra.app.listeners

interface OnProgramUpdate {
    fun onProgramUpdate()
}
