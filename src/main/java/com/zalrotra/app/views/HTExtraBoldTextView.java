/*
 * Text view that sets the extra-bold font asset after the superclass constructor has run, so it
 * replaces any typeface from layout attributes. The constructors do not chain, so each one calls
 * the font setter itself.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HTExtraBoldTextView extends AppCompatTextView {
    Typeface extraBoldTypeface;

    public HTExtraBoldTextView(Context context) {
        super(context);
        setFont(context);
    }


    public HTExtraBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }


    public HTExtraBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    /**
     * When no typeface comes back, the view keeps the one it inherited.
     */
    private void setFont(Context context) {
        extraBoldTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/opensans-extrabold.ttf");
        if (extraBoldTypeface != null) {
            setTypeface(extraBoldTypeface);
        }
    }

}
