// Stand-in for AppLovin MAX's banner view (not available here): loadAd() answers its listener later on
// the main looper, loaded and then displayed, or failed, as MaxFullscreenAd's unit settings say.
package com.applovin.mediation.ads;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.onMain(() -> {
            MaxAd ad = MaxFullscreenAd.answer(adUnitId, MaxAdFormat.BANNER);
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, new MaxFullscreenAd.Error(204, "No Fill"));
            } else {
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
            }
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
