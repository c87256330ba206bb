/*
 * Adds a dismissal callback, a no-op by default, to the base ad listener.
 */
package com.lormetix.adn.ads.nativead;

import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.LormeTixAd;

public interface NativeAdListener extends BaseAdListener {
    default void onAdDismissed(LormeTixAd ad) {
    }
}
