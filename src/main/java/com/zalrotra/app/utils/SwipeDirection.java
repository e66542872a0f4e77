/*
 * Lists four swipe settings: all, left, right and none.
 */
package com.zalrotra.app.utils;

public enum SwipeDirection {
    all, left, right, none
}
