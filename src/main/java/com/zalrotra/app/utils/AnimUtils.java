package com.zalrotra.app.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animations of the collapsing headers.
 */
public class AnimUtils {

    private AnimUtils() {}

    /**
     * Animator that changes the view's height from start to end pixels; the caller starts it.
     */
    public static ValueAnimator slideAnimator(int start, int end, final View view, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }

    /**
     * Shows the view and grows it from nothing to its full height, downwards from its top edge,
     * in 300 ms. Its layout size is left as it is.
     */
    public static void expand(View view) {
        view.setPivotY(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleY(1f).setDuration(300).start();
    }
}
