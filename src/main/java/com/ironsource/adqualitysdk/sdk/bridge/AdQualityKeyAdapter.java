package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter AdQualityKeyDescriptor creates.
final class AdQualityKeyAdapter extends AdapterBase {
    AdQualityKeyAdapter(String name) {
        super(name);
    }
}
