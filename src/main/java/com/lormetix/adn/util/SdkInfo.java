/*
 * Holds the SDK version string, returned unchanged by getSdkVersion.
 */
package com.lormetix.adn.util;

public final class SdkInfo {
    public static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
