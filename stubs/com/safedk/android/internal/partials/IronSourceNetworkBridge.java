// Stand-in for SafeDK's IronSourceNetworkBridge (com.safedk.android.internal.partials), the hook SafeDK
// weaves around the IronSource SDK's JSONObject constructions: here it only builds the JSONObject.
package com.safedk.android.internal.partials;

import org.json.JSONException;
import org.json.JSONObject;

public final class IronSourceNetworkBridge {
    private IronSourceNetworkBridge() {
    }

    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }

    public static JSONObject jsonObjectInit(String json) throws JSONException {
        return new JSONObject(json);
    }
}
