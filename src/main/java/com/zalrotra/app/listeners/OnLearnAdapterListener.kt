/*
 * Callback handing an adapter a nullable, untyped item list.
 */
package com.zalrotra.app.listeners

interface OnLearnAdapterListener {
    fun setList(list: List<Any>?)
}
