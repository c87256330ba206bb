/*
 * Builds a JSON viewability report for a native ad, giving width, height and the visible fraction
 * of area for the flag view, the ad-choices view and each standard asset view.
 * getViewabilityReport drives the work, calling getViewInfo once per asset; getViewInfo first uses
 * isDescendantOf to confirm that the asset sits inside the ad view, then reports a zero fraction
 * whenever the view is hidden or off screen. Each per-asset object is embedded in the report as a
 * string, not as a nested object.
 */
package com.lormetix.adn.nativead;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.util.JsonBuilder;

import java.util.Locale;

import org.json.JSONObject;

public abstract class AdViewUtils {
    // Reported for views that are missing or not inside the ad view.
    public static final JSONObject EMPTY_VIEW_INFO;

    static {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.putInt("w", 0);
        jsonBuilder.putInt("h", 0);
        jsonBuilder.putDouble("p", 0.0);
        EMPTY_VIEW_INFO = jsonBuilder.build();
    }

    /**
     * Ratio of the visible rectangle's area to the view's full area: a visible 100x50 part of a
     * 100x200 view gives 5000 / 20000 = 0.25. A view with zero width or height returns 0.0 instead
     * of dividing by zero. Both areas are int products.
     */
    public static double getVisibleAreaRatio(View view, Rect rect) {
        int visibleArea = rect.width() * rect.height();
        int totalArea = view.getWidth() * view.getHeight();
        return totalArea <= 0 ? 0.0 : (double) visibleArea / totalArea;
    }

    public static String getViewabilityReport(NativeAdView adView, View adChoicesView, View flagView) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        // A null ad view yields the empty string rather than JSON.
        if (adView == null) {
            return "";
        }
        // Each value is the per-view object serialised to text, so a consumer has to parse each
        // value a second time.
        jsonBuilder.putString("flag", getViewInfo(adView, flagView).toString());
        jsonBuilder.putString("choices", getViewInfo(adView, adChoicesView).toString());
        jsonBuilder.putString("title", getViewInfo(adView, adView.getHeadLineView()).toString());
        jsonBuilder.putString("content", getViewInfo(adView, adView.getBodyView()).toString());
        jsonBuilder.putString("icon", getViewInfo(adView, adView.getIconView()).toString());
        jsonBuilder.putString("cta", getViewInfo(adView, adView.getCallToActionView()).toString());
        jsonBuilder.putString("material", getViewInfo(adView, adView.getMediaView()).toString());
        return jsonBuilder.build().toString();
    }

    /**
     * Unlike EMPTY_VIEW_INFO, which stores numbers, this stores all three values as strings. The
     * fraction is rounded to two decimals, so 0.256 becomes "0.26". The fixed locale keeps a dot
     * as the decimal separator whatever the device locale.
     */
    public static JSONObject buildSizeInfo(int width, int height, double percent) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.putString("w", String.valueOf(width));
        jsonBuilder.putString("h", String.valueOf(height));
        jsonBuilder.putString("p", String.format(Locale.CHINA, "%.2f", percent));
        return jsonBuilder.build();
    }

    /**
     * Null views and views outside parent get EMPTY_VIEW_INFO, while views inside parent that are
     * not visible still report their real size with a fraction of 0.
     */
    public static JSONObject getViewInfo(ViewGroup parent, View view) {
        if (view == null) {
            return EMPTY_VIEW_INFO;
        }
        if (!isDescendantOf(parent, view)) {
            return EMPTY_VIEW_INFO;
        }
        // getVisibility checks only this view; isShown also requires every ancestor to be visible
        // and the chain to reach a window.
        if (view.getVisibility() != View.VISIBLE) {
            return buildSizeInfo(view.getWidth(), view.getHeight(), 0.0);
        }
        if (!view.isShown()) {
            return buildSizeInfo(view.getWidth(), view.getHeight(), 0.0);
        }
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen, and
        // the rect cannot be used then.
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return buildSizeInfo(view.getWidth(), view.getHeight(), 0.0);
        }
        // Covers the case where the call succeeds but the clipped rectangle has no area.
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            return buildSizeInfo(view.getWidth(), view.getHeight(), 0.0);
        }
        double visibleAreaRatio = getVisibleAreaRatio(view, visibleRect);
        return buildSizeInfo(view.getWidth(), view.getHeight(), visibleAreaRatio);
    }

    /**
     * Walks up the parent chain from descendant, and a view counts as its own descendant. The walk
     * stops with false at a parent that is not a View, such as the root of a window, if ancestor
     * was not found first.
     */
    public static boolean isDescendantOf(View ancestor, View descendant) {
        if (descendant == null || ancestor == null) {
            return false;
        }
        if (ancestor == descendant) {
            return true;
        }
        ViewParent parent = descendant.getParent();
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }
            if (!(parent instanceof View)) {
                return false;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
