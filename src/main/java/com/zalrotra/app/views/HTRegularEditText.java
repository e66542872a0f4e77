/*
 * Editable field that sets the regular font asset after the superclass constructor has run, so it
 * replaces any typeface from layout attributes. The constructors do not chain, so each one calls
 * the font setter itself.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class HTRegularEditText extends AppCompatEditText {
    Typeface regularTypeface;

    public HTRegularEditText(Context context) {
        super(context);
        setFont(context);
    }


    public HTRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }


    public HTRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    /**
     * When no typeface comes back, the field keeps the one it inherited.
     */
    private void setFont(Context context) {
        regularTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/opensans-regular.ttf");
        if (regularTypeface != null) {
            setTypeface(regularTypeface);
        }
    }
}
