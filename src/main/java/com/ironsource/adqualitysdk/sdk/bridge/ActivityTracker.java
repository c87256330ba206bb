/*
 * Keeps one process-wide instance. Reading the current activity goes through a weak reference, so
 * the result is null before any activity is set and after the held activity is collected.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

import java.lang.ref.WeakReference;

// Knows the activity in front, without keeping it alive.
final class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();
    WeakReference<Activity> currentActivity = new WeakReference<>(null);

    static ActivityTracker getInstance() {
        return instance;
    }

    Activity getCurrentActivity() {
        return this.currentActivity.get();
    }
}
