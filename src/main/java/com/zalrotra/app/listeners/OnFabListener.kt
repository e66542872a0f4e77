/*
 * Single callback passing a visibility flag through fabVisibility.
 */
package com.zalrotra.app.listeners

interface OnFabListener {

    fun fabVisibility(isVisible: Boolean)

}
