package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter AdQualityDescriptor creates.
final class AdQualityAdapter extends AdapterBase {
    AdQualityAdapter(String name) {
        super(name);
    }
}
