/*
 * Copies and merges org.json objects and builds the window JSON. A deep copy merges into an empty
 * object, so every value goes through copyValue.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtils {
    // A copy of json; a deep copy also copies the objects and arrays inside it
    static JSONObject copy(JSONObject json, boolean deep) {
        JSONObject copy = new JSONObject();
        merge(json, copy, deep);
        return copy;
    }

    // A shallow copy, or null for null
    static JSONObject copy(JSONObject json) {
        return json != null ? copy(json, false) : null;
    }

    // Puts every key of src into dst; deep merges objects found in both and copies what it puts
    static void merge(JSONObject src, JSONObject dst, boolean deep) {
        try {
            for (Iterator<String> keys = src.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = src.get(key);
                Object current = dst.opt(key);
                // Merges into an object only when both sides hold objects. For example, src
                // {"a":{"x":1}} into dst {"a":{"y":2}} gives {"a":{"x":1,"y":2}}. A shallow merge
                // would replace dst's "a" with src's own object.
                if (deep && value instanceof JSONObject && current instanceof JSONObject) {
                    merge((JSONObject) value, (JSONObject) current, true);
                } else {
                    // In a shallow merge, dst and src share the nested objects and arrays, so
                    // later changes to one show up in the other.
                    dst.put(key, deep ? copyValue(value) : value);
                }
            }
        } catch (JSONException e) {
            // Rethrows a JSONException from get or put as an unchecked exception, so callers need
            // no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    private static Object copyValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return copy((JSONObject) value, true);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray copy = new JSONArray();
            // Copies each element in turn, so objects nested inside arrays are also copied deeply.
            for (int i = 0; i < array.length(); i++) {
                copy.put(copyValue(array.get(i)));
            }
            return copy;
        }
        return value;
    }

    static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }

    static JSONObject windowToJson(long start, long end, long timeoutMs, int count) {
        try {
            // Field order is start, end, timeoutMs, count. Any JSONException is rethrown as an
            // IllegalStateException.
            return new JSONObject().put("start", start).put("end", end).put("timeoutMs", timeoutMs).put("count", count);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
