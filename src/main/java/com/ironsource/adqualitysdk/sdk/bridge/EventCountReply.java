package com.ironsource.adqualitysdk.sdk.bridge;

// Hands the count EventCountTask read to its callback (on the main thread).
final class EventCountReply extends BaseTask {
    private final EventCountTask closure;
    private final int count;

    EventCountReply(EventCountTask closure, int count) {
        this.closure = closure;
        this.count = count;
    }

    @Override
    public void run() {
        this.closure.callback.onCount(this.count);
    }
}
