/*
 * Stores longs in one private preferences file named NAME, looked up through the runtime's context
 * on every call. Writes use apply, so they show in memory at once and reach disk in the
 * background.
 */
package com.lormetix.adn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormetix.adn.runtime.SdkRuntime;

/**
 * SDK 自己的 SharedPreferences
 */
public final class PrefsStore {
    public static final String NAME = "lormetix_adn";

    private static SharedPreferences prefs() {
        return SdkRuntime.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
