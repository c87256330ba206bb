/*
 * Writes each ad event line to Logcat at info level under one tag; the tracker overload logs its
 * placement and ad type.
 */
package com.lormetix.adn.log;

import android.util.Log;

import com.lormetix.adn.tracking.ScreenTracker;

/**
 * The SDK's log of ad events, to Logcat.
 */
public final class EventLog {
    public static final String TAG = "LormeTix";

    public static void record(ScreenTracker tracker) {
        record("placement " + tracker.placementId + ", type " + tracker.adType);
    }

    public static void record(String info) {
        Log.i(TAG, info);
    }
}
