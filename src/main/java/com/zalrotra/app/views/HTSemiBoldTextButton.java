/*
 * Button that sets the semi-bold font asset after the superclass constructor has run, so it
 * replaces any typeface from layout attributes. The constructors do not chain, so each one calls
 * the font setter itself.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class HTSemiBoldTextButton extends AppCompatButton {
    Typeface semiBoldTypeface;

    public HTSemiBoldTextButton(Context context) {
        super(context);
        setFont(context);
    }


    public HTSemiBoldTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }


    public HTSemiBoldTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    /**
     * When no typeface comes back, the button keeps the one it inherited.
     */
    private void setFont(Context context) {
        semiBoldTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/opensans-semibold.ttf");
        if (semiBoldTypeface != null) {
            setTypeface(semiBoldTypeface);
        }
    }
}
