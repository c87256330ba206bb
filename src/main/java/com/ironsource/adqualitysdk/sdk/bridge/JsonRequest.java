package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONException;
import org.json.JSONObject;

// An event in the persistent queue; its JSON text is both what is stored and the key it is stored
// under (EventClient.formatRequest), so a request read back (EventClient.fromJson) finds its entry.
public final class JsonRequest {
    private final String body;

    public JsonRequest(JSONObject json) {
        this.body = json.toString();
    }

    public String getBody() {
        return this.body;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(this.body);
    }
}
