package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Reads up to size stored requests of the client (on the storage thread) and hands them to the callback
// on the main thread.
final class EventPageTask extends BaseTask {
    private final EventClient client;
    private final int size;
    private final EventClient.ListCallback callback;

    EventPageTask(EventClient client, int size, EventClient.ListCallback callback) {
        this.client = client;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void execute() {
        List<JsonRequest> list = new ArrayList<>();
        // query returns at most size entries, and only their values are read.
        for (String value : EventClient.managerOf(this.client).query(EventClient.applyPrefix(this.client, ""), this.size).values()) {
            try {
                list.add(EventClient.fromJson(new JSONObject(value)));
            } catch (JSONException ignored) {
            }
        }
        ThreadPoster.post(() -> this.callback.onList(list));
    }
}
