/*
 * Treats a null JSON object and one with no keys alike as empty.
 */
package com.lormetix.adn.util;

import org.json.JSONObject;

public final class JsonUtils {
    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }
}
