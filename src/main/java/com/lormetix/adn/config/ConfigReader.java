package com.lormetix.adn.config;

import com.lormetix.adn.model.AdTrace;

/**
 * Reads the server's config for a placement (ClockManager's), with a default.
 */
public final class ConfigReader {
    public static int getInt(String key, int defaultValue, String placementId, AdTrace ad) {
        return ClockManager.getInstance().getCount(key, placementId, null, defaultValue);
    }
}
