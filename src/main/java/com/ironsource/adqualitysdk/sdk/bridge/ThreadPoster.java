package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;

// Posts work (results, callbacks, activity events) to the main thread.
final class ThreadPoster {
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
