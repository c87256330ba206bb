package com.lormetix.adn.util;

import com.lormetix.adn.display.DisplayUtils;

/**
 * A template length: "12" is 12 dp, "50%" is half of the parent along the same axis,
 * "50%w" is half of the parent's width.
 */
public class Dimension {
    public final float value;
    public final boolean proportional;
    public final boolean widthBased;

    public Dimension(float value, boolean proportional, boolean widthBased) {
        this.value = value;
        this.proportional = proportional;
        this.widthBased = widthBased;
    }

    public static Dimension parse(String s) {
        if (s == null) {
            return new Dimension(0, false, false);
        }
        s = s.trim();
        boolean widthBased = s.endsWith("%w");
        boolean proportional = widthBased || s.endsWith("%");
        if (proportional) {
            s = s.substring(0, s.indexOf('%'));
        }
        float v;
        try {
            v = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            v = 0;
        }
        return new Dimension(v, proportional, widthBased);
    }

    public boolean isProportional() {
        return proportional;
    }

    public boolean isWidthBased() {
        return widthBased;
    }

    public float getPercent() {
        return value;
    }

    public int getPixels() {
        return proportional ? 0 : DisplayUtils.dpToPx(value);
    }

    /** Pixels of this length in a parent whose size along the length's axis is axisSize. */
    public int resolve(int axisSize, int parentWidth) {
        if (!proportional) {
            return getPixels();
        }
        return (int) (value / 100f * (widthBased ? parentWidth : axisSize) + 0.5f);
    }
}
