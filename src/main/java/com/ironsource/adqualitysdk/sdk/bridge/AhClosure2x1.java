package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Hands the payload AhClosure2 made to its callback (on the main thread).
final class AhClosure2x1 extends BaseTask {
    private final AhClosure2 closure;
    private final JSONObject payload;

    AhClosure2x1(AhClosure2 closure, JSONObject payload) {
        this.closure = closure;
        this.payload = payload;
    }

    @Override
    public void run() {
        this.closure.callback.onPayload(this.payload);
    }
}
