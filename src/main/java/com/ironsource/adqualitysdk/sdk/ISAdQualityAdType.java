package com.ironsource.adqualitysdk.sdk;

// Ad formats the SDK reports on; scripts pass them as their ordinal.
public enum ISAdQualityAdType {
    UNKNOWN, REWARDED_VIDEO, INTERSTITIAL, BANNER, NATIVE;

    public static ISAdQualityAdType fromInt(int value) {
        ISAdQualityAdType[] types = values();
        return value >= 0 && value < types.length ? types[value] : UNKNOWN;
    }
}
