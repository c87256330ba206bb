/*
 * Subclasses read values from the current session's config params. getConfig fetches these params
 * from the shared SdkManager each time it is called.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Reads values out of the session's config params.
public abstract class JsonConfigSource {
    protected final JSONObject getConfig() {
        return SdkManager.getInstance().getSessionData().getConfigParams();
    }

    public abstract JSONObject getNestedObject();

    public abstract Object optValue(String key);

    public abstract String getStringConfig();
}
