/*
 * Converts dp and px using the system display density, rounding to nearest: 10 dp at density 2.75
 * gives 28 px.
 */
package com.lormetix.adn.display;

import android.content.res.Resources;

public final class DisplayUtils {
    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
