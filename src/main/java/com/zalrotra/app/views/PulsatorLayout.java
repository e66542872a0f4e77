/*
 * Animates rings behind the layout's children: start creates an endless linear 0-to-1
 * ValueAnimator whose every frame invalidates the view, and onDraw turns the current value into
 * PULSE_COUNT rings, each a quarter period apart. Detaching cancels and drops the animator, so
 * start must be called again after reattaching.
 */
package com.zalrotra.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws rings of the theme's accent colour pulsing out from its centre, behind its
 * children, once start() is called.
 */
public class PulsatorLayout extends RelativeLayout {

    private static final int PULSE_COUNT = 4;
    private static final long DURATION = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public PulsatorLayout(Context context) {
        this(context, null);
    }

    public PulsatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulsatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the rings would never be drawn.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // The theme's accent colour, or the fixed fallback when the theme defines none.
        paint.setColor(a.getColor(0, 0xFF0099CC));
        a.recycle();
    }

    public void start() {
        // Prevents a second animator from being stacked on one that is running.
        if (isStarted()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> invalidate());
        animator.start();
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) return;
        float progress = (Float) animator.getAnimatedValue();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < PULSE_COUNT; i++) {
            // Rings are spread evenly over one period; each grows and fades out.
            float fraction = (progress + (float) i / PULSE_COUNT) % 1f;
            // At progress 0.5, ring 1 has fraction 0.75: alpha 63 and a radius of three quarters
            // of maxRadius.
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }
}
