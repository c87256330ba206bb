/*
 * Extends the base listener with a reward callback every implementer must provide.
 */
package com.lormetix.adn.ads.rewarded;

import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.LormeTixAd;

public interface RewardedAdListener extends BaseAdListener {
    void onUserEarnedReward(LormeTixAd ad, RewardItem item);
}
