/*
 * Callbacks for interstitial ads, covering load result, show, dismissal with a completion flag,
 * click and paid revenue in dollars.
 */
package com.hw.hwadssdk;

public interface HwAdsInterstitialListener {

    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onInterstitialShown();

    void onInterstitialDismissed(boolean Completed);

    void onInterstitialClicked();

    void onAdRevenuePaid(double dollar);

}
