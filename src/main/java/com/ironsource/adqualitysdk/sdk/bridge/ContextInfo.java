package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.provider.Settings;

// What of the device goes into the store's key: its Android ID, so values copied off the device can't be read.
final class ContextInfo {
    static String getInfo(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
