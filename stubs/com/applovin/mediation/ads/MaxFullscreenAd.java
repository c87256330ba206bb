// Stand-in for AppLovin MAX's full-screen ads (not available here). loadAd() answers later on the main
// looper: loaded, with the revenue and network name set for the ad unit (else 0 and "AppLovin"), or failed
// when the unit was set to fail; showAd() calls displayed, then (rewarded) user-rewarded, then hidden, or
// display-failed once when the unit was set to fail its display.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MaxFullscreenAd {
    private static final Map<String, Object[]> UNITS = new HashMap<>();
    private static final Set<String> DISPLAY_FAILS = new HashSet<>();
    private static int nextCreative;

    final String adUnitId;
    final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    Ad loaded;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** What the ad network answers for this unit from now on: an ad of this revenue and network. */
    public static void setUnit(String adUnitId, double revenue, String networkName) {
        UNITS.put(adUnitId, new Object[]{revenue, networkName});
    }

    /** The ad network answers this unit with "no fill". */
    public static void failUnit(String adUnitId) {
        UNITS.put(adUnitId, null);
    }

    /** The next ad shown for this unit fails to display. */
    public static void failDisplay(String adUnitId) {
        DISPLAY_FAILS.add(adUnitId);
    }

    public static void reset() {
        UNITS.clear();
        DISPLAY_FAILS.clear();
    }

    static Ad answer(String adUnitId, MaxAdFormat format) {
        if (UNITS.containsKey(adUnitId) && UNITS.get(adUnitId) == null) {
            return null;
        }
        // A unit never set answers with revenue 0 and network "AppLovin" instead of asking an ad
        // network as AppLovin MAX does; each answer takes the next creative id, so the first is
        // "creative1".
        Object[] unit = UNITS.containsKey(adUnitId) ? UNITS.get(adUnitId) : new Object[]{0.0, "AppLovin"};
        return new Ad(adUnitId, format, (String) unit[1], "creative" + (++nextCreative), (Double) unit[0]);
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        onMain(() -> {
            Ad ad = answer(adUnitId, format);
            if (ad == null) {
                loaded = null;
                listener.onAdLoadFailed(adUnitId, new Error(204, "No Fill"));
            } else {
                loaded = ad;
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd(String placement, Activity activity) {
        final Ad ad = loaded;
        loaded = null;
        if (ad != null) {
            ad.placement = placement;
        }
        // Displayed, revenue paid, rewarded and hidden all run in one posted task, so the ad
        // closes at once; in AppLovin MAX, hidden waits until the user dismisses the ad.
        onMain(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new Ad(adUnitId, format, "", "", 0), new Error(-23, "Ad not ready"));
                return;
            }
            if (DISPLAY_FAILS.remove(adUnitId)) {
                listener.onAdDisplayFailed(ad, new Error(-4205, "Ad display failed"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                });
            }
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loaded = null;
    }

    static final class Ad implements MaxAd {
        final String adUnitId, networkName, creativeId;
        final MaxAdFormat format;
        final double revenue;
        String placement;

        Ad(String adUnitId, MaxAdFormat format, String networkName, String creativeId, double revenue) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.networkName = networkName;
            this.creativeId = creativeId;
            this.revenue = revenue;
        }

        public String getAdUnitId() { return adUnitId; }

        public String getNetworkName() { return networkName; }

        public String getCreativeId() { return creativeId; }

        public double getRevenue() { return revenue; }

        public String getPlacement() { return placement; }

        public MaxAdFormat getFormat() { return format; }
    }

    static final class Error implements MaxError {
        final int code;
        final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() { return code; }

        public String getMessage() { return message; }

        public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
    }
}
