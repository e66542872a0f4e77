/*
 * Callback letting a caller hide or show a background view.
 */
package com.zalrotra.app.listeners

interface OnBackgroundViewListener {

    fun hideBackground()
    fun showBackground()

}
