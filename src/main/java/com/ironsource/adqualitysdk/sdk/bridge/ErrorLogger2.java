package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

final class ErrorLogger2 {
    static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
