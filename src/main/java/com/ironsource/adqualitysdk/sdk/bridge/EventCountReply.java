package com.ironsource.adqualitysdk.sdk.bridge;

// Hands the count EventCountTask read to its callback (on the main thread).
final class EventCountReply extends BaseTask {
    private final EventCountTask task;
    private final int count;

    EventCountReply(EventCountTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        // Runs after EventCountTask has read the count, wherever ThreadPoster runs its tasks.
        this.task.callback.onCount(this.count);
    }
}
