package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter AdSettingsProvider creates.
final class AdSettingsInfo extends AdapterBase {
    AdSettingsInfo(String name) {
        super(name);
    }
}
