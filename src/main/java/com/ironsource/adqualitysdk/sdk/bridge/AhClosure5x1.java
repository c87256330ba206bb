package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Hands the payload AhClosure5 made to its callback (on the main thread).
final class AhClosure5x1 extends BaseTask {
    private final AhClosure5 closure;
    private final JSONObject payload;

    AhClosure5x1(AhClosure5 closure, JSONObject payload) {
        this.closure = closure;
        this.payload = payload;
    }

    @Override
    public void run() {
        this.closure.callback.onPayload(this.payload);
    }
}
