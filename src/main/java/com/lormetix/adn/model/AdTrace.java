package com.lormetix.adn.model;

import org.json.JSONObject;

/**
 * One ad's data, as the ad server returned it.
 */
public class AdTrace {
    public final JSONObject data;

    public AdTrace(JSONObject data) {
        this.data = data;
    }

    public String getTraceId() {
        return data.optString("trace_id", null);
    }

    public String getCid() {
        return data.optString("cid", null);
    }

    public String getTid() {
        return data.optString("tid", null);
    }
}
