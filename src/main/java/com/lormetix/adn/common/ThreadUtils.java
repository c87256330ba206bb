/*
 * Main-thread helpers built on the shared MainHandler; runOnMainThread runs inline when already on
 * the main thread, so callers can't assume it is deferred.
 */
package com.lormetix.adn.common;

import android.os.Looper;

import com.lormetix.adn.concurrent.MainHandler;

public final class ThreadUtils {
    public static void postDelayed(Runnable r, long delayMs) {
        MainHandler.get().postDelayed(r, delayMs);
    }

    public static void removeCallbacks(Runnable r) {
        // Drops every pending post of this same Runnable instance.
        MainHandler.get().removeCallbacks(r);
    }

    // At once on the main thread, else posted to it
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MainHandler.get().post(r);
        }
    }
}
