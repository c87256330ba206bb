package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// A script frame: the bridge function it runs, the script line, and the frames it opened.
public class BridgeSession {
    private final List<BridgeSession> children = new ArrayList<>();
    private final Method method;
    private final int line;

    public BridgeSession(Method method, int line) {
        this.method = method;
        this.line = line;
    }

    public final List<BridgeSession> getChildren() {
        return this.children;
    }

    public final Method getMethod() {
        return this.method;
    }

    public final int getLine() {
        return this.line;
    }
}
