/*
 * AdTrace maps ad_format by exact name; unknown names make valueOf throw.
 */
package com.lormetix.adn.format;

public enum AdFormat {
    REWARDVIDEOAD,
    UNIFIED_INTERSTITIAL_FULLSCREEN,
    NATIVEUNIFIEDAD
}
