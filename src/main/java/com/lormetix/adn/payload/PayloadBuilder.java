/*
 * Collects template state into one JSON object through chained setters, each returning the same
 * builder. PayloadContainer passes the built object to update, which merges every key into its
 * state.
 */
package com.lormetix.adn.payload;

import com.lormetix.adn.util.JsonBuilder;

import org.json.JSONObject;

/**
 * Builds a payload of template state for the container.
 */
public class PayloadBuilder {
    public final JsonBuilder json = new JsonBuilder();

    public PayloadBuilder putString(String key, String value) {
        json.put(key, value);
        return this;
    }

    public PayloadBuilder putInt(String key, int value) {
        json.put(key, value);
        return this;
    }

    /**
     * "paused" is the one key that PayloadContainer.update acts on beyond storing it: true pauses
     * the video player and false plays it.
     */
    public PayloadBuilder setPaused(boolean paused) {
        json.put("paused", paused);
        return this;
    }

    // The template asks before a close that loses the reward
    public PayloadBuilder setRewardPending(boolean pending) {
        json.put("rewardPending", pending);
        return this;
    }

    public PayloadBuilder setMuted(boolean muted) {
        json.put("muted", muted);
        return this;
    }

    public PayloadBuilder setCreativeData(JSONObject creativeData) {
        json.put("creativeData", creativeData);
        return this;
    }

    public PayloadBuilder setClockTime(long time) {
        json.put("clockTime", time);
        return this;
    }

    public JSONObject build() {
        return json.build();
    }
}
