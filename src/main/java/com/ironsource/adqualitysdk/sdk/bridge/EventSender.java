package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

// Numbers the events and makes their payloads: EventPayloadTask one event, BatchPayloadTask a batch it fills in.
final class EventSender {
    /**
     * A plain int with no locking. EventPayloadTask reads and bumps it on the storage thread.
     */
    private int eventCount;

    // The numbering starts again (EventPayloadTask, for the event that opens a session)
    static void resetCount(EventSender sender) {
        sender.eventCount = 0;
    }

    static int countOf(EventSender sender) {
        return sender.eventCount;
    }

    static void incrementCount(EventSender sender) {
        sender.eventCount++;
    }

    // The payload of an event (a new one for a batch: event null); the keys of what the flags add are blank
    // encoded strings, so the payload is the event itself
    JSONObject createPayload(JSONObject event, boolean flag, boolean single, boolean sessionStart) {
        // flag, single and sessionStart are not read. The same event object comes back, and a
        // batch gets a new empty object.
        return event != null ? event : new JSONObject();
    }

    // Receives a payload made by BatchPayloadTask or EventPayloadTask (on the main thread)
    interface PayloadCallback {
        void onPayload(JSONObject payload);
    }
}
