/*
 * Lets bridge calls read and replace a call's JSON payload and copy or merge JSONObject arguments
 * through JsonUtils. The copy and merge operations take an optional trailing Boolean that selects
 * deep mode and defaults to true.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

import org.json.JSONObject;

public final class JsonBridgeFunctions extends BridgeFunctionBase {
    public static Object setPayload(BridgeCall call, List<Object> args) {
        call.setPayload(getArg(args, 0, JSONObject.class));
        // Always returns null, so the bridge sees no result value from a setter.
        return null;
    }

    public static JSONObject getPayload(BridgeCall call) {
        return call.getPayload();
    }

    public static JSONObject cloneJson(List<Object> args) {
        JSONObject json = getArg(args, 0, JSONObject.class);
        // Without a second argument the copy is deep. A null Boolean supplied explicitly throws
        // NullPointerException on unboxing.
        boolean deep = (args.size() > 1) ? getArg(args, 1, Boolean.class) : true;
        return JsonUtils.copy(json, deep);
    }

    public static Object mergeJson(List<Object> args) {
        JSONObject src = getArg(args, 0, JSONObject.class);
        JSONObject dst = getArg(args, 1, JSONObject.class);
        // The deep flag sits at index 2 here and defaults to true when it is absent.
        boolean deep = (args.size() > 2) ? getArg(args, 2, Boolean.class) : true;
        JsonUtils.merge(src, dst, deep);
        return null;
    }
}
