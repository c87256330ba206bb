// Stand-in for Google Mobile Ads' banner view (not available here): loadAd() answers its listener later on
// the main looper: loaded, shown (impression) and paid the value set for its ad unit (else 0), or failed
// when the unit was set to fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class AdView extends FrameLayout {
    private static final Map<String, Long> UNITS = new HashMap<>();
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    /** What the ad network pays for an impression of this unit from now on; null: the unit fails to load. */
    public static void setUnit(String adUnitId, Long valueMicros) {
        UNITS.put(adUnitId, valueMicros);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void setAdSize(AdSize adSize) {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UNITS.containsKey(adUnitId) && UNITS.get(adUnitId) == null) {
                adListener.onAdFailedToLoad(new LoadAdError(3));
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(UNITS.containsKey(adUnitId) ? UNITS.get(adUnitId) : 0));
            }
        });
    }
}
