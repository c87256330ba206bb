package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;
import java.util.List;

// An object scripts call methods on by name.
public interface Accessible {
    Field getField();

    /**
     * Runs the member called name with args, for the given call, request and session.
     */
    Object invoke(BridgeCall call, String name, List<Object> args, AdapterRequest request, ScriptSession session);
}
