package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

import java.lang.ref.WeakReference;

// An activity's resume (posted by ActivityLifecycleListener): it becomes the current activity scripts see
// (SdkBridgeFunctions.getCurrentActivity).
final class ActivityResumeTask extends BaseTask {
    private final Activity activity;

    ActivityResumeTask(ActivityLifecycleListener listener, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Held weakly so the tracker does not keep a destroyed activity alive. The listener
        // argument is not kept.
        ActivityTracker.getInstance().currentActivity = new WeakReference<>(this.activity);
    }
}
