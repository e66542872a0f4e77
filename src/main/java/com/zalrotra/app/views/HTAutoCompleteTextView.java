/*
 * Autocomplete field that uses the regular font asset and debounces filtering. Each text change
 * cancels the pending filter request and reposts it, so the real filter runs only once the delay
 * passes with no new input. An optional progress bar is shown when a request is queued and hidden
 * when the filter reports completion.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class HTAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    Typeface regularTypeface;

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;


    /**
     * Runs the deferred filter on the superclass. obtainMessage(what, obj) never sets arg1, so the
     * key code passed on is 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HTAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private ProgressBar mLoadingIndicator;


   public HTAutoCompleteTextView(Context context) {
        super(context);
        setFont(context);
    }


    public HTAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public HTAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        regularTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/opensans-regular.ttf");
        if (regularTypeface != null) {
            setTypeface(regularTypeface);
        }
    }

    @Override
    public void onFilterComplete(int count) {
        if (this.mLoadingIndicator != null) {
            this.mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (this.mLoadingIndicator != null) {
            this.mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the pending request first keeps only the newest text: typing "a" at 0 ms and
        // "ab" at 300 ms filters only "ab", at 1050 ms with the default 750 ms delay.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.mAutoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.mLoadingIndicator = progressBar;
    }

}
