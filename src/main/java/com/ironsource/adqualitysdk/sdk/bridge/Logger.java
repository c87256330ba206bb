package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

// The SDK's reports of its own failures (crash, failed reported task, missing timing) to logcat; what
// the callers' flags select is not named by any of them.
final class Logger {
    static void report(String tag, String message, String details, Throwable error) {
        Log.e(tag, message + details, error);
    }

    static void reportWithFlags(String tag, String message, Throwable error, boolean first, boolean second, boolean third) {
        Log.e(tag, message, error);
    }

    static void log(String tag, String message, Throwable error, boolean flag) {
        Log.w(tag, message, error);
    }
}
