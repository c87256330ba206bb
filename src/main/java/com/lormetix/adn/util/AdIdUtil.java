/*
 * Fetches the advertising id through reflection, so the SDK needs no compile-time dependency on
 * the identifier library. Any failure, including a missing class, a null context or an exception
 * from the call, yields null.
 */
package com.lormetix.adn.util;

import com.lormetix.adn.runtime.SdkRuntime;

import android.content.Context;

/**
 * Google 广告 id：应用带有 Play services ads-identifier 时才有，须在后台线程取
 */
public final class AdIdUtil {
    public static String getGaid() {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, SdkRuntime.getInstance().getContext());
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable t) {
            return null;
        }
    }
}
