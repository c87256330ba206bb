/*
 * Reads IAB TCF and GPP values from the app's default SharedPreferences through SdkRuntime's
 * context, fresh on each call, so later CMP updates show up without any caching.
 */
package com.lormetix.adn.consent;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lormetix.adn.runtime.SdkRuntime;

/**
 * IAB TCF / GPP 同意信息：由 CMP 写在应用默认的 SharedPreferences 中
 */
public class TcfConsent {
    private static final TcfConsent INSTANCE = new TcfConsent();

    public static TcfConsent getInstance() {
        return INSTANCE;
    }

    public SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SdkRuntime.getInstance().getContext());
    }

    public String getTcString() {
        return prefs().getString("IABTCF_TCString", null);
    }

    public String getGppString() {
        return prefs().getString("IABGPP_HDR_GppString", null);
    }

    // 1 适用 GDPR，0 不适用，-1 未知
    public int getGdprApplies() {
        return prefs().getInt("IABTCF_gdprApplies", -1);
    }

    // TCF 目的 1（在设备上存储/读取信息）是否已同意
    public boolean hasDeviceStorageConsent() {
        String consents = prefs().getString("IABTCF_PurposeConsents", null);
        // Checks only the first character, purpose 1: "1011" gives true, "0111" false, and a
        // missing or empty string false.
        return consents != null && consents.startsWith("1");
    }
}
