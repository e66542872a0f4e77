/*
 * Fades a view in or out, showing it before the fade-in, hiding it after the fade-out, and
 * skipping when already at target alpha.
 */
package com.zalrotra.app.extention

import android.view.View

fun View.animate(isShow: Boolean, duration: Long = 200) {
    val animator = if (isShow) {
        if (alpha == 1f) return
        animate().alpha(1f).withStartAction { visibility = View.VISIBLE }
    } else {
        if (alpha == 0f) return
        animate().alpha(0f).withEndAction { visibility = View.GONE }
    }
    animator.duration = duration
}
