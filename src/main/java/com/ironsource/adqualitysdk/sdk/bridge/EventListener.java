package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

// Receives the events scripts dispatch through SdkBridgeFunctions.dispatchEvent.
public interface EventListener {
    void onEvent(String name, List<Object> params);
}
