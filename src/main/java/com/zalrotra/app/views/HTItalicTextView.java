/*
 * Text view that sets the italic font asset after the superclass constructor has run, so it
 * replaces any typeface from layout attributes. The constructors do not chain, so each one calls
 * the font setter itself.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HTItalicTextView extends AppCompatTextView {
    Typeface italicTypeface;

    public HTItalicTextView(Context context) {
        super(context);
        setFont(context);
    }


    public HTItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }


    public HTItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    /**
     * When no typeface comes back, the view keeps the one it inherited.
     */
    private void setFont(Context context) {
        italicTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/opensans-italic.ttf");
        if (italicTypeface != null) {
            setTypeface(italicTypeface);
        }
    }
}
