package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter AdQualityTextDescriptor creates.
final class AdQualityTextAdapter extends AdapterBase {
    AdQualityTextAdapter(String name) {
        super(name);
    }
}
