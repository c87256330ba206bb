package com.ironsource.adqualitysdk.sdk.bridge;

// Hands the count EventClient$2 read to its callback (on the main thread).
final class EventClient$2$5 extends BaseTask {
    private final EventClient$2 closure;
    private final int count;

    EventClient$2$5(EventClient$2 closure, int count) {
        this.closure = closure;
        this.count = count;
    }

    @Override
    public void run() {
        this.closure.callback.onCount(this.count);
    }
}
