/*
 * Passes messages, with or without a throwable, straight to logcat at error level.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

final class ErrorLogger {
    static void log(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    static void log(String tag, String message) {
        Log.e(tag, message);
    }
}
