package com.lormetix.adn.tracking;

import com.lormetix.adn.util.JsonBuilder;

/**
 * What an analytics event carries beside its id and ad.
 */
public class EventParams {
    public final JsonBuilder params = new JsonBuilder();

    public EventParams setDuration(long duration) {
        params.put("duration", duration);
        return this;
    }

    public EventParams setRewardInfo(String rewardInfo) {
        params.put("reward_info", rewardInfo);
        return this;
    }
}
