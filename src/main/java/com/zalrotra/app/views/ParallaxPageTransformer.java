/*
 * Page transformer that keeps each page's title fixed on screen while it shrinks and grows around
 * its centre. On certain current items it also moves one shared view with the swipe. transformPage
 * resets the title first, then applies the scale and the shared-view changes. Because the shared
 * view is common to all pages, a later page in the same pass can overwrite what an earlier one
 * set.
 */
package com.zalrotra.app.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalrotra.gfi.R;

import org.jetbrains.annotations.NotNull;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private View context;
    private int startHeight;
    private int startWidth;
    private ViewPager viewPager;


    public ParallaxPageTransformer(View context, int startHeight, int startWidth, ViewPager viewPager) {
        this.context = context;
        this.startHeight = startHeight;
        this.startWidth = startWidth;
        this.viewPager = viewPager;
    }

    /**
     * Returns a constant false, so every isPagingEnabled() ? 0f : x choice picks x.
     */
    private boolean isPagingEnabled() {
        return false;
    }

    private boolean hideOffscreenPages() {
        return true;
    }

    private void onPreTransform(View view, float position) {
        View myText = view.findViewById(R.id.tvTitle);
        final float width = view.getWidth();
        myText.setRotationX(0);
        myText.setRotationY(0);
        myText.setRotation(0);
        myText.setScaleX(1);
        myText.setScaleY(1);
        myText.setPivotX(0);
        myText.setPivotY(0);
        myText.setTranslationY(0);
        // Offsetting by -width * position cancels the page's slide: at position 0.5 on a 1000 px
        // page the title moves -500 px and stays put.
        myText.setTranslationX(isPagingEnabled() ? 0f : -width * position);
        if (hideOffscreenPages()) {
            myText.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            myText.setAlpha(1f);
        }

        if(viewPager.getCurrentItem() == 10){
            int h = view.getHeight();
        }
    }

    private void onTransform(View view, float position) {
        View myText = view.findViewById(R.id.tvTitle);

        // The scale is 1 at position 0 and falls linearly to 0 at either edge, for example 0.5 at
        // both -0.5 and 0.5.
        float scaleFactor =position < 0 ? position + 1f : Math.abs(1f - position);

        myText.setScaleX(scaleFactor);
        myText.setScaleY(scaleFactor);
        myText.setPivotX(myText.getWidth() * 0.5f);
        myText.setPivotY(myText.getHeight() * 0.5f);
        myText.setAlpha(position < -1f || position > 1f ? 0f : 1f - ( scaleFactor - 1));

        // Off-screen or centered page: hide the context view, except on item 3
        if(position <= -1f || position >= 1f) {
            if(viewPager.getCurrentItem() == 3)
                return;
            context.setAlpha(0f);
            return;
        }else if (position == 0f) {
            int h = view.getHeight();
            if(viewPager.getCurrentItem() == 3)
                return;
            context.setAlpha(0f);
            return;
        }

        int h = view.getHeight();

            // On item 3 the shared view follows the swipe: with height 800, startWidth 400 and
            // position 0.25 it moves 200 down and 100 left.
            if (viewPager.getCurrentItem() == 3) {
                context.setTranslationY(isPagingEnabled() ? 0f : h * position);
                context.setTranslationX(isPagingEnabled() ? 0f : -startWidth * position);
            } else if (viewPager.getCurrentItem() == 2) {
                // On item 2 the shared view moves down only if it is visible and the page is right
                // of centre; otherwise nothing here changes it.
                if (context.getAlpha() > 0) {
                    float yPosition3 = h * position;
                    if(yPosition3 > 0){
                        context.setTranslationY(isPagingEnabled() ? 0f : h * position);
                    }else{
                        return;
                    }
                }else{
                    return;
                }
            } else {
                return;
            }
            // By this point the position is strictly inside (-1, 1) and not 0, so this always sets
            // full opacity.
            context.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }

    @Override
    public void transformPage(@NotNull View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
    }
}
