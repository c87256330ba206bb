package com.lormetix.adn.ads;

/**
 * What every ad listener of the app is: told of the ad's load, failure, impression and click.
 */
public interface BaseAdListener {
    default void onAdLoaded(LormeTixAd ad) {
    }

    default void onAdFailed(LormeTixAdError error) {
    }

    default void onAdImpression(LormeTixAd ad) {
    }

    default void onAdClicked(LormeTixAd ad) {
    }
}
