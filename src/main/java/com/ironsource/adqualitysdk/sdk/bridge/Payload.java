/*
 * Holds a JSON string, a timestamp and a header made of an integer code and a name, and parses the
 * string into a JSONObject only when toJsonObject is called.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class Payload {
    private Header header;
    private String json;
    private long timestamp;

    public Payload(String json, int code, String name, long timestamp) {
        this.json = json;
        this.timestamp = timestamp;
        this.header = new Header(code, name);
    }

    public final Header getHeader() {
        return this.header;
    }

    public final String getJson() {
        return this.json;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give an empty object instead of reaching
     * the parser. A non-empty string is passed to the bridge parser as is.
     */
    public final JSONObject toJsonObject() throws JSONException {
        if (!TextUtils.isEmpty(this.json)) {
            return IronSourceNetworkBridge.jsonObjectInit(this.json);
        }
        return IronSourceNetworkBridge.jsonObjectInit();
    }

    public static final class Header {
        private int code;
        private String name;

        public Header(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
