package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

// Receives the result of a script call registered with SdkBridgeFunctions.addCallback.
public interface BridgeCallback {
    void onResult(Object result) throws JSONException;

    JSONObject getRequestJson();
}
