/*
 * Process-wide singleton holding the server's config JSON and the wall clock; lookups prefer a
 * placement's own object over top-level keys, and getCount ignores its format argument.
 */
package com.lormetix.adn.config;

import com.lormetix.adn.ads.LormeTixAdFormat;

import org.json.JSONObject;

/**
 * 时钟与下发配置：配置按广告位覆盖全局值
 */
public class ClockManager {
    private static final ClockManager INSTANCE = new ClockManager();
    // 服务端下发的配置，{key: value, placementId: {key: value}}
    public JSONObject config = new JSONObject();

    public static ClockManager getInstance() {
        return INSTANCE;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public int getCount(String key, String placementId, LormeTixAdFormat format, int defaultValue) {
        return getInt(key, placementId, defaultValue);
    }

    public int getInt(String key, String placementId, int defaultValue) {
        JSONObject placement = placementId == null ? null : config.optJSONObject(placementId);
        // A placement value that isn't numeric yields defaultValue, not the global value. Example:
        // config {"n":3,"p1":{"n":5}} gives 5 for p1 and 3 for p2.
        if (placement != null && placement.has(key)) {
            return placement.optInt(key, defaultValue);
        }
        return config.optInt(key, defaultValue);
    }

    // AdChoices 打开广告自己的详细页（1）还是 SDK 的页
    public boolean isDetailedChoicesEnabled() {
        return config.optInt("detailed_choices") == 1;
    }
}
