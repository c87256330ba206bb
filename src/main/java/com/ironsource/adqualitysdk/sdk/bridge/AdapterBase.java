package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.Collections;
import java.util.List;
import java.util.Map;

// An ad network's adapter, created by its SdkDescriptor or SdkProvider under the network's name: the SDK
// version it finds, the network classes it resolves by name and the calls it answers by name.
public abstract class AdapterBase {
    private final String name;

    public AdapterBase(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public String getSdkVersion() {
        return null;
    }

    public String getSdkVersionTag() {
        return null;
    }

    Class resolveClass(String name) {
        return null;
    }

    Map<String, MethodHandler> getMethodHandlers() {
        return Collections.emptyMap();
    }

    // A call the adapter answers
    public interface MethodHandler {
        Object invoke(List<Object> args, AdapterRequest request);
    }
}
