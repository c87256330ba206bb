package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

// One call from a script into a bridge function: where it came from, the session it runs in,
// the request it answers, and the payload and callback the script leaves on it.
public class BridgeCall {
    private final Context context;
    private final ScriptSession session;
    private final Source source;
    private final Uri request;
    private final Method target;
    private final JSONObject requestJson;
    /**
     * payload and callback start null and are set later by the script or the engine.
     */
    private JSONObject payload;
    private BridgeCallback callback;

    public BridgeCall(Context context, ScriptSession session, Source source, Uri request, Method target,
                      JSONObject requestJson) {
        this.context = context;
        this.session = session;
        this.source = source;
        this.request = request;
        this.target = target;
        this.requestJson = requestJson;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ScriptSession getSession() {
        return this.session;
    }

    public final Source getSource() {
        return this.source;
    }

    // The script the call runs in
    public final Uri getRequest() {
        return this.request;
    }

    // The bridge function called
    public final Method getTarget() {
        return this.target;
    }

    public final String getName() {
        // target is never checked in the constructor, so a call built without a method throws
        // NullPointerException here.
        return this.target.getName();
    }

    public final JSONObject getRequestJson() {
        return this.requestJson;
    }

    public final JSONObject getPayload() {
        return this.payload;
    }

    public final void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    // Puts a named result into the call's payload
    public final void publish(String name, JSONObject data) {
        try {
            // Created on first publish, so a call that never publishes keeps a null payload.
            // Publishing the same name twice keeps only the last data.
            if (this.payload == null) {
                this.payload = new JSONObject();
            }
            this.payload.put(name, data);
        } catch (JSONException e) {
            // JSONException, for example from a null name, becomes unchecked so callers need not
            // declare it.
            throw new IllegalArgumentException(e);
        }
    }

    // Where the engine hands the call's result once it is there
    public final BridgeCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    // The party that sent the call; answers go back to it over the session's channel
    public static final class Source {
        private final String displayName;

        public Source(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
}
