/*
 * Event params that also record, under "rewarded", whether the reward was granted.
 */
package com.lormetix.adn.tracking;

public class RewardParams extends EventParams {
    public RewardParams setRewarded(boolean rewarded) {
        params.put("rewarded", rewarded);
        return this;
    }
}
