package com.lormetix.adn.common;

import com.lormetix.adn.concurrent.MainHandler;

public final class ThreadUtils {
    public static void postDelayed(Runnable r, long delayMs) {
        MainHandler.get().postDelayed(r, delayMs);
    }

    public static void removeCallbacks(Runnable r) {
        MainHandler.get().removeCallbacks(r);
    }
}
