package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Hands the payload EventPayloadTask made to its callback (on the main thread).
final class EventPayloadReply extends BaseTask {
    private final EventPayloadTask task;
    private final JSONObject payload;

    EventPayloadReply(EventPayloadTask task, JSONObject payload) {
        this.task = task;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The callback is read from the task, so the reply holds no copy of it.
        this.task.callback.onPayload(this.payload);
    }
}
