/*
 * Returns wall-clock time in milliseconds since the epoch, from System.currentTimeMillis.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class TimeUtils {
    static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
