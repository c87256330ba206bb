package com.ironsource.adqualitysdk.sdk.bridge;

final class BridgeUtils {
    // Key of a call's result in the request JSON sent back to its source
    static String getResultKey() {
        return "result";
    }
}
