package com.lormetix.adn.metrics;

/**
 * Names under which analytics events carry their value.
 */
public final class AnalyticsKeys {
    // Exposure times of an ad view, in ms.
    public static final String EXPOSURE = "exposure_ms";
}
