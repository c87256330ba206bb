package com.ironsource.adqualitysdk.sdk;

// Entry point of the Ad Quality SDK; the script bridge asks it for the SDK version.
public final class IronSourceAdQuality {
    private static final String SDK_VERSION = "0.1";

    private IronSourceAdQuality() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
