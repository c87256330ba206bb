/*
 * Turns a CSS-like gradient string into the colors, orientation and stop fractions that a
 * GradientDrawable takes, calling back only when parsing succeeds. It keeps the text inside the
 * outer parentheses, splits it on commas, reads an optional leading angle and then reads each
 * remaining part as a color with an optional percent stop. Bad input gives no callback at all
 * instead of an error.
 */
package com.lormetix.adn.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Parses a CSS-like gradient, "linear-gradient(90deg, #ff0000 0%, #0000ff 100%)" (angle and stops
 * optional), into {int[] colors, GradientDrawable.Orientation, float[] stops or null}.
 */
public final class GradientParser {
    // CSS angles in steps of 45 degrees, 0deg pointing up.
    public static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL};

    public interface Callback {
        void onParsed(Object[] array);
    }

    public static void parse(ValueParser value, Context context, Callback callback) {
        if (value == null || value.value == null) {
            return;
        }
        String s = value.value.toString().trim();
        int open = s.indexOf('(');
        int close = s.lastIndexOf(')');
        if (open >= 0 && close > open) {
            s = s.substring(open + 1, close);
        }
        String[] parts = s.split(",");
        int first = parts[0].trim().endsWith("deg") ? 1 : 0;
        int n = parts.length - first;
        // At least two colors are needed: "90deg, #ff0000" gives first 1 and n 1, so nothing is
        // reported.
        if (n < 2) {
            return;
        }
        // With no angle, 180 picks index 4, TOP_BOTTOM, the CSS default.
        float angle = 180;
        int[] colors = new int[n];
        float[] stops = new float[n];
        boolean hasStops = true;
        try {
            if (first == 1) {
                angle = Float.parseFloat(parts[0].trim().replace("deg", ""));
            }
            for (int i = 0; i < n; i++) {
                String[] cs = parts[first + i].trim().split("\\s+");
                colors[i] = Color.parseColor(cs[0]);
                if (cs.length > 1 && cs[1].endsWith("%")) {
                    stops[i] = Float.parseFloat(cs[1].substring(0, cs[1].length() - 1)) / 100f;
                } else {
                    // A single color without a percent makes the third element null for every
                    // color, not just that one.
                    hasStops = false;
                }
            }
        } catch (IllegalArgumentException e) {
            return;
        }
        // Rounds to the nearest 45-degree step, then folds the result into 0..7: 90deg gives 2,
        // LEFT_RIGHT; -45deg gives -1, then 7, BR_TL; 405deg gives 9, then 1, BL_TR.
        int index = ((Math.round(angle / 45f) % 8) + 8) % 8;
        callback.onParsed(new Object[]{colors, ORIENTATIONS[index], hasStops ? stops : null});
    }
}
