// Stand-in for the Adjust SDK (not available here): the members the HwAds SDK calls.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final String appToken;
    public OnAttributionChangedListener onAttributionChangedListener;

    /**
     * This stub keeps only the app token and drops the context and environment, which Adjust's own
     * config keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setDefaultTracker(String defaultTracker) {
    }

    public void enableSendingInBackground() {
    }
}
