package com.ironsource.adqualitysdk.sdk.bridge;

// StorageManager.getAsync's body: reads the value on the storage thread, hands it over on the main thread.
final class StorageReadTask extends BaseTask {
    private final StorageManager manager;
    private final String key;
    private final StorageManager.ValueCallback callback;

    StorageReadTask(StorageManager manager, String key, StorageManager.ValueCallback callback) {
        this.manager = manager;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Read here, before the post, so the callback gets the value as of this read.
        String value = this.manager.get(this.key);
        ThreadPoster.post(() -> this.callback.onValue(value));
    }
}
