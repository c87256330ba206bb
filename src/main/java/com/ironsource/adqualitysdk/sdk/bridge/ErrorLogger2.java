/*
 * Thin static wrappers over android.util.Log: the two- and three-argument methods log at error
 * level, while the event-queue variants join their strings into one debug-level message.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

final class ErrorLogger2 {
    static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    static void logException(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    static void log(String tag, String message) {
        Log.e(tag, message);
    }

    // The event queue's messages (EventSaveTask); what their flag selects is not named by any caller
    static void log(String tag, String message, String details, boolean flag) {
        // The parts are joined with no separator, so details must carry its own spacing.
        Log.d(tag, message + details);
    }

    static void logWithPayload(String tag, String message, String details, String payload, boolean flag) {
        // Joined the same way, with the payload appended last.
        Log.d(tag, message + details + payload);
    }
}
