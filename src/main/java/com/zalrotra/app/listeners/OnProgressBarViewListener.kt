/*
 * Callback letting a caller hide or show a progress bar.
 */
package com.zalrotra.app.listeners

interface OnProgressBarViewListener {

    fun hideProgressBar()
    fun showProgressBar()

}
