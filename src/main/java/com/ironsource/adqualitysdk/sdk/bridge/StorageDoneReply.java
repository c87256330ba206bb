package com.ironsource.adqualitysdk.sdk.bridge;

// Tells a storage write's caller (on the main thread) that the write is done.
final class StorageDoneReply extends BaseTask {
    private final StorageManager.DoneCallback callback;

    StorageDoneReply(StorageManager.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is called unconditionally, so it must not be null.
        this.callback.onDone();
    }
}
