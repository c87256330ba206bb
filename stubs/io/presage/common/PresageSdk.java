// Stand-in for the Ogury (Presage) SDK (not available here): the version of the ads SDK this stand-in stands for.
package io.presage.common;

public final class PresageSdk {
    private static final String ADS_SDK_VERSION = "0.0.0";

    public static String getAdsSdkVersion() {
        return ADS_SDK_VERSION;
    }
}
