/*
 * Asks the runtime context's PackageManager whether the device declares the WebView system
 * feature, checked anew on each call.
 */
package com.lormetix.adn.feature;

import android.content.pm.PackageManager;

import com.lormetix.adn.runtime.SdkRuntime;

/**
 * 设备是否支持 SDK 的 WebView 广告（可玩、落地页）
 */
public final class FeatureFlags {
    public static boolean isFeatureSupported() {
        return SdkRuntime.getInstance().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
