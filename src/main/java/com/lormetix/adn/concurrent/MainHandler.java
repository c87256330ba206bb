/*
 * Lazily creates a single main-looper Handler; synchronized so concurrent first calls can't create
 * two.
 */
package com.lormetix.adn.concurrent;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
