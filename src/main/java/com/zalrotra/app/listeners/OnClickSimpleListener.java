/*
 * Callback for a click that carries no position, id or value.
 */
package com.zalrotra.app.listeners;

public interface OnClickSimpleListener {

    void onClick();
}
