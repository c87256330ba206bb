package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter InneractiveProvider creates.
final class InneractiveInfo extends AdapterBase {
    InneractiveInfo(String name) {
        super(name);
    }
}
