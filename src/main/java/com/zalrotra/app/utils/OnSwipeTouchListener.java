/*
 * Passes each touch on the view to a GestureDetector, and its fling callback decides whether the
 * gesture counts as a left swipe.
 */
package com.zalrotra.app.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls onSwipeLeft() when a horizontal fling to the left is made on the
 * view. Subclasses override onSwipeLeft().
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Leftward travel in pixels the fling must exceed: a fling from x=300 to x=180 (diffX -120)
     * passes, one from 300 to 220 (diffX -80) does not.
     */
    private static final int SWIPE_DISTANCE = 100;
    /**
     * Minimum horizontal speed in pixels per second, compared by absolute value.
     */
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouch report the down event as consumed, so the view
                // keeps receiving the rest of the gesture and the fling can be seen.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be null if the detector never saw the down event; such
                // flings are ignored.
                if (e1 == null) return false;
                float diffX = e2.getX() - e1.getX();
                // Horizontal travel must exceed vertical travel, so diagonal and vertical flings
                // do not trigger.
                if (Math.abs(diffX) > Math.abs(e2.getY() - e1.getY()) && diffX < -SWIPE_DISTANCE
                        && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }
}
