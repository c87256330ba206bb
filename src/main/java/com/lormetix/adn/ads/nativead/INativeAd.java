package com.lormetix.adn.ads.nativead;

import com.lormetix.adn.ads.AdConfig;

import java.util.List;

/**
 * A native ad: the app loads it, reads its parts, and registers its own views for it.
 */
public interface INativeAd {
    void loadAd(AdConfig adConfig, NativeAdListener listener);

    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    MediaContent getMediaContent();

    AdChoicesView getAdChoicesView();

    // A click on one of clickableViews is a click of the ad
    void registerViewForInteraction(NativeAdView adView, List clickableViews);

    void destroy();
}
