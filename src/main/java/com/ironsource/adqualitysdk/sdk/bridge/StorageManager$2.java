package com.ironsource.adqualitysdk.sdk.bridge;

// Tells a storage write's caller (on the main thread) that the write is done.
final class StorageManager$2 extends BaseTask {
    private final StorageManager.DoneCallback callback;

    StorageManager$2(StorageManager.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onDone();
    }
}
