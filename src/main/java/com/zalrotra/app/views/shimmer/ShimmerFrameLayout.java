/*
 * Shimmers the children by drawing them into an offscreen layer, then multiplying that layer's
 * alpha by a moving linear gradient (DST_IN). startShimmerAnimation creates an endless linear
 * animator whose frames invalidate the view, and dispatchDraw reads its value to place the bright
 * band. Detaching cancels and drops the animator but keeps the started flag, so onAttachedToWindow
 * starts it again.
 */
package com.zalrotra.app.views.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children shimmer once startShimmerAnimation() is called: they are drawn at
 * 30% opacity and a band of full opacity sweeps across them in the MaskAngle direction (CW_0 left
 * to right, CW_90 top to bottom, CW_180 right to left, CW_270 bottom to top), once every
 * duration milliseconds.
 */
public class ShimmerFrameLayout extends FrameLayout {

    public enum MaskAngle {CW_0, CW_90, CW_180, CW_270}

    /**
     * Only the alpha byte matters: DST_IN keeps the children's colours and scales their alpha by
     * the gradient's.
     */
    private static final int BASE_ALPHA = 0x4D000000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaskAngle angle = MaskAngle.CW_0;
    private int duration = 1000;
    private ValueAnimator animator;
    private boolean started;

    {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Applies to a running animator as well; before start, the value is read when the animator
        // is created.
        if (animator != null) animator.setDuration(duration);
    }

    public void setAngle(MaskAngle angle) {
        this.angle = angle;
    }

    public void startShimmerAnimation() {
        started = true;
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> invalidate());
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Without an animator or with a zero size there is nothing to mask, so the children are
        // drawn plainly.
        if (animator == null || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer isolates the children, so DST_IN cuts only into their pixels and not into
        // whatever lies behind the view.
        int saved = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        boolean horizontal = angle == MaskAngle.CW_0 || angle == MaskAngle.CW_180;
        boolean reverse = angle == MaskAngle.CW_180 || angle == MaskAngle.CW_270;
        float length = horizontal ? w : h;
        float band = length / 2f;
        float progress = (Float) animator.getAnimatedValue();
        // The band's centre travels from one band width before the edge to one band width past the other.
        float centre = -band + (reverse ? 1f - progress : progress) * (length + 2 * band);
        float start = centre - band / 2f, end = centre + band / 2f;
        int[] colors = {BASE_ALPHA, 0xFF000000, BASE_ALPHA};
        // CLAMP extends the end colour, BASE_ALPHA, past both gradient ends, so everything outside
        // the band stays dimmed.
        maskPaint.setShader(horizontal
                ? new LinearGradient(start, 0, end, 0, colors, null, Shader.TileMode.CLAMP)
                : new LinearGradient(0, start, 0, end, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, maskPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) startShimmerAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }
}
