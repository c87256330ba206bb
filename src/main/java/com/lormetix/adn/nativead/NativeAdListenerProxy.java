/*
 * Sits between the SDK and the app's NativeAdListener, posting every event to the main thread and
 * dropping it if no listener is set when the task runs. The listener can be replaced or cleared at
 * any time; each posted task reads the field when it runs, so events still queued when
 * clearListener is called are dropped rather than delivered to the old listener.
 */
package com.lormetix.adn.nativead;

import com.lormetix.adn.ads.LormeTixAd;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.nativead.NativeAdListener;
import com.lormetix.adn.common.ThreadUtils;

public class NativeAdListenerProxy implements NativeAdListener {
    /**
     * Null means events are discarded.
     */
    public NativeAdListener listener;

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(final LormeTixAd ad) {
        ThreadUtils.runOnMainThread(() -> {
            // Copied to a local once, so the null check and the call use the same listener.
            final BaseAdListener baseAdListener = this.listener;
            if (baseAdListener != null) {
                baseAdListener.onAdClicked(ad);
            }
        });
    }

    @Override
    public void onAdDismissed(final LormeTixAd ad) {
        // Only this callback is made through the NativeAdListener type; the others use the
        // BaseAdListener methods that NativeAdListener inherits.
        ThreadUtils.runOnMainThread(() -> {
            final NativeAdListener nativeAdListener = this.listener;
            if (nativeAdListener != null) {
                nativeAdListener.onAdDismissed(ad);
            }
        });
    }

    @Override
    public void onAdFailed(final LormeTixAdError error) {
        ThreadUtils.runOnMainThread(() -> {
            final BaseAdListener baseAdListener = this.listener;
            if (baseAdListener != null) {
                baseAdListener.onAdFailed(error);
            }
        });
    }

    @Override
    public void onAdImpression(final LormeTixAd ad) {
        ThreadUtils.runOnMainThread(() -> {
            final BaseAdListener baseAdListener = this.listener;
            if (baseAdListener != null) {
                baseAdListener.onAdImpression(ad);
            }
        });
    }

    @Override
    public void onAdLoaded(final LormeTixAd ad) {
        ThreadUtils.runOnMainThread(() -> {
            final BaseAdListener baseAdListener = this.listener;
            if (baseAdListener != null) {
                baseAdListener.onAdLoaded(ad);
            }
        });
    }
}
