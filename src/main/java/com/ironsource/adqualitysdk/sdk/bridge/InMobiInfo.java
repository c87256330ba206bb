package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter InMobiProvider creates.
final class InMobiInfo extends AdapterBase {
    InMobiInfo(String name) {
        super(name);
    }
}
