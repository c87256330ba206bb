/*
 * Singleton exposing the developer's manual privacy JSON and a device-info gate built on
 * TcfConsent.
 */
package com.lormetix.adn.consent;

import org.json.JSONObject;

/**
 * 用户同意：开发者手动设置的配置与 TCF 信号
 */
public class ConsentManager {
    private static final ConsentManager INSTANCE = new ConsentManager();
    // 开发者手动设置的隐私配置
    public JSONObject manualConfig;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getManualConfig() {
        return manualConfig;
    }

    // 适用 GDPR 时，须同意 TCF 目的 1 才能携带设备信息
    public boolean isDeviceInfoAllowed() {
        TcfConsent tcf = TcfConsent.getInstance();
        // Unknown GDPR status (-1) counts as not applying, so device info is allowed.
        return tcf.getGdprApplies() != 1 || tcf.hasDeviceStorageConsent();
    }
}
