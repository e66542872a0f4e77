/*
 * Draws a solid rectangle or circle filling its bounds, with the initials centred on it. Initials
 * and both colours are fixed in the constructor, while the text size is worked out from the bounds
 * on every draw. Alpha and colour filter changes apply to both paints together and trigger a
 * redraw.
 */
package com.zalrotra.app.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * A name's initials drawn on a coloured background, used as a Glide placeholder/error image or
 * loaded on its own. textSizePercentage is the text height in percent of the drawable's height.
 * With twoInitials the first letters of the first and the last word are shown, else only the
 * first word's. The background colour follows from the name unless one is given.
 */
public class AvatarPlaceholder extends Drawable {
    /**
     * Indexed by the name's hash, so the same name always gets the same colour.
     */
    private static final String[] COLORS = {"#EF5350", "#AB47BC", "#5C6BC0", "#29B6F6", "#26A69A",
            "#9CCC65", "#FFA726", "#8D6E63", "#78909C", "#EC407A"};

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String initials;
    /**
     * Percent of the bounds height: 40 on a 120-pixel-high drawable gives 48-pixel text.
     */
    private final int textSizePercentage;
    /**
     * Only the longest constructor can set this; the shorter ones always draw a rectangle.
     */
    private final boolean circle;

    public AvatarPlaceholder(String name, int textSizePercentage) {
        this(name, textSizePercentage, false);
    }

    public AvatarPlaceholder(String name, int textSizePercentage, boolean twoInitials) {
        // Passes null colours so both fall back: the background to a colour from the name, the
        // text to white.
        this(name, false, null, null, textSizePercentage, twoInitials);
    }

    public AvatarPlaceholder(String name, boolean circle, String backgroundColor, String textColor,
                             int textSizePercentage, boolean twoInitials) {
        // Trimming before hashing gives " Ada" and "Ada" the same colour and initials; a null name
        // becomes "" and draws no letters.
        String trimmed = name == null ? "" : name.trim();
        this.initials = initialsOf(trimmed, twoInitials);
        this.textSizePercentage = textSizePercentage;
        this.circle = circle;
        backgroundPaint.setColor(parse(backgroundColor,
                Color.parseColor(COLORS[(trimmed.hashCode() & 0x7fffffff) % COLORS.length])));
        textPaint.setColor(parse(textColor, Color.WHITE));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static String initialsOf(String name, boolean twoInitials) {
        if (name.isEmpty()) return "";
        // Splits on runs of whitespace, so "Ada  Lovelace" gives two words and, with twoInitials,
        // "AL"; the earlier trim keeps the first word from being empty.
        String[] words = name.split("\\s+");
        String result = words[0].substring(0, 1);
        if (twoInitials && words.length > 1) result += words[words.length - 1].substring(0, 1);
        return result.toUpperCase(Locale.getDefault());
    }

    private static int parse(String color, int fallback) {
        try {
            // Unknown text such as "blue-ish" makes parseColor throw, and the catch returns the
            // fallback instead.
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (circle) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, backgroundPaint);
        } else {
            canvas.drawRect(bounds, backgroundPaint);
        }
        // Set on each draw because the bounds can change after construction.
        textPaint.setTextSize(bounds.height() * textSizePercentage / 100f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(initials, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the circle leaves the corners empty and setAlpha can lower the
        // opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
