// Stand-in for ReadMoreOption (com.github.devendroid:ReadMoreOption), written from the app's callers.
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Cuts a text to a number of characters and appends a clickable "more" label; clicking it shows
 * the whole text followed by a clickable "less" label, which cuts it again.
 */
public class ReadMoreOption {
    /** textLength type: count characters. */
    public static final int TYPE_CHARACTER = 2;

    private final int textLength;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreLabelColor;
    private final int lessLabelColor;
    private final boolean labelUnderLine;

    private ReadMoreOption(Builder builder) {
        textLength = builder.textLength;
        moreLabel = builder.moreLabel;
        lessLabel = builder.lessLabel;
        moreLabelColor = builder.moreLabelColor;
        lessLabelColor = builder.lessLabelColor;
        labelUnderLine = builder.labelUnderLine;
    }

    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        if (text == null || text.length() <= textLength) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder s = new SpannableStringBuilder(text, 0, textLength).append("... ");
        appendLabel(s, moreLabel, moreLabelColor, () -> addReadLess(textView, text));
        show(textView, s);
    }

    private void addReadLess(final TextView textView, final CharSequence text) {
        SpannableStringBuilder s = new SpannableStringBuilder(text).append(" ");
        appendLabel(s, lessLabel, lessLabelColor, () -> addReadMoreTo(textView, text));
        show(textView, s);
    }

    private void appendLabel(SpannableStringBuilder s, String label, final int color, final Runnable onClick) {
        int start = s.length();
        s.append(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(labelUnderLine);
                ds.setColor(color);
            }
        }, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void show(TextView textView, CharSequence text) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static class Builder {
        private int textLength = 100;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.BLUE;
        private int lessLabelColor = Color.BLUE;
        private boolean labelUnderLine;

        public Builder(Context context) {
        }

        /** Only {@link #TYPE_CHARACTER} is supported: the app counts characters. */
        public Builder textLength(int length, int textLengthType) {
            // Unlike the library, which also accepts a line count as the length type, this stub
            // throws for every type but characters, so a line-based length fails at build time.
            if (textLengthType != TYPE_CHARACTER) throw new IllegalArgumentException("only TYPE_CHARACTER is supported");
            this.textLength = length;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder lessLabel(String lessLabel) {
            this.lessLabel = lessLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder lessLabelColor(int lessLabelColor) {
            this.lessLabelColor = lessLabelColor;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        /** Accepted for the real API's sake; the text always changes without animation. */
        public Builder expandAnimation(boolean expandAnimation) {
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
