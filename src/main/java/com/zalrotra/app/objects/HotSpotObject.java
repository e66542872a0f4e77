package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One spot of an image_hotspots card. It is stored as JSON in the unit row and read back with
 * an ObjectMapper. left and top are fractions of the image size until the fragment scales them;
 * rad is the radius, 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotSpotObject {
    public double left;
    public double top;
    public double alpha;
    public double rad;
    public String bg;
    public String textColor;
    public String label;

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getRad() {
        return rad;
    }

    public String getBg() {
        return bg;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setRad(double rad) {
        this.rad = rad;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
