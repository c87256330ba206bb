/*
 * Tells tablets apart by the smallest screen width of SdkRuntime's context, read on each call.
 */
package com.lormetix.adn.util;

import com.lormetix.adn.runtime.SdkRuntime;

public final class TabletUtil {
    // 最小宽度不小于 600dp 视为平板
    public static boolean isTablet() {
        return SdkRuntime.getInstance().getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
