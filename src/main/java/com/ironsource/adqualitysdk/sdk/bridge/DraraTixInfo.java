package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter DraraTixProvider creates.
final class DraraTixInfo extends AdapterBase {
    DraraTixInfo(String name) {
        super(name);
    }
}
