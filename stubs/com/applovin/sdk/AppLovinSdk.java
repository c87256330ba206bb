// Stand-in for the AppLovin SDK (not available here): initialize() completes on the main looper; the
// settings, deep links and events it is given are kept so that a test can read them.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    public static Context context;

    public final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    public final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    public final AppLovinCmpService cmpService = new AppLovinCmpService();
    public final List<Uri> deepLinks = new ArrayList<>();
    public final AppLovinEventService eventService = new AppLovinEventService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Shows nothing in this stub; AppLovin's own call opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    /**
     * Ignores the config and only posts the listener call, whereas the real SDK first initializes
     * its mediation networks.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void processDeepLink(Uri uri) {
        deepLinks.add(uri);
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }
}
