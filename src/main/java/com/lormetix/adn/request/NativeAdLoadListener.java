package com.lormetix.adn.request;

import java.util.List;

/**
 * Told the answer of a load: a list of (LormeTixAd, AdTrace) pairs, or the error.
 */
public interface NativeAdLoadListener {
    void onLoadSuccess(List list);

    void onLoadFailed(AdErrorInfo errorInfo);
}
