package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Hands the payload BatchPayloadTask made to its callback (on the main thread).
final class BatchPayloadReply extends BaseTask {
    private final BatchPayloadTask task;
    private final JSONObject payload;

    BatchPayloadReply(BatchPayloadTask task, JSONObject payload) {
        this.task = task;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The callback is read from the task, so the reply holds no copy of it.
        this.task.callback.onPayload(this.payload);
    }
}
