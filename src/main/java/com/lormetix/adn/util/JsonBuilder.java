/*
 * Wraps a JSONObject so fields can be set in a chain without checked exceptions. The typed put
 * methods all go through put(Object), and the copy constructor goes through it too.
 */
package com.lormetix.adn.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds a JSONObject without checked exceptions; a null value leaves the key out.
 */
public class JsonBuilder {
    public final JSONObject json = new JSONObject();

    public JsonBuilder() {
    }

    public JsonBuilder(JSONObject base) {
        if (base != null) {
            Iterator<String> keys = base.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                put(k, base.opt(k));
            }
        }
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // NaN or infinite number: left out
        }
        return this;
    }

    public JsonBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public JsonBuilder putDouble(String key, double value) {
        return put(key, value);
    }

    public JsonBuilder putString(String key, String value) {
        return put(key, value);
    }

    /**
     * Returns the builder's own object, not a copy, so later puts still change what the caller
     * got.
     */
    public JSONObject build() {
        return json;
    }
}
