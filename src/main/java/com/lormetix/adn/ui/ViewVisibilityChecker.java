package com.lormetix.adn.ui;

import android.graphics.Rect;
import android.view.View;

import com.lormetix.adn.nativead.AdViewUtils;

public final class ViewVisibilityChecker {
    /** True when at least percent % of the view's area is on screen (and, with checkShown, it and its parents are visible). */
    public static boolean check(View view, int percent, boolean checkShown) {
        if (view == null || (checkShown && !view.isShown())) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && AdViewUtils.getVisibleAreaRatio(view, rect) * 100 >= percent;
    }
}
