/*
 * Fetches the Play services app set id entirely by reflection, so no compile-time link to that
 * library is needed. It gets an AppSet client for the runtime's context, asks it for the id task
 * and blocks on Tasks.await until that task finishes; any failure, a missing class included, gives
 * null.
 */
package com.lormetix.adn.util;

import com.lormetix.adn.runtime.SdkRuntime;

import android.content.Context;

/**
 * App set id：应用带有 Play services appset 时才有，须在后台线程取
 */
public final class AppSetIdUtil {
    public static String getAppSetId() {
        try {
            Object client = Class.forName("com.google.android.gms.appset.AppSet").getMethod("getClient", Context.class)
                    .invoke(null, SdkRuntime.getInstance().getContext());
            Object task = client.getClass().getMethod("getAppSetIdInfo").invoke(client);
            Class<?> tasks = Class.forName("com.google.android.gms.tasks.Tasks");
            // Tasks.await throws when it is called on the main thread, and the catch below turns
            // that into null.
            Object info = tasks.getMethod("await", Class.forName("com.google.android.gms.tasks.Task")).invoke(null, task);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable t) {
            return null;
        }
    }
}
