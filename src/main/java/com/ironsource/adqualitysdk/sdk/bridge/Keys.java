package com.ironsource.adqualitysdk.sdk.bridge;

// Keys of an event's JSON (EventPayloadTask), named after the constants.
final class Keys {
    static final String KEY_ID = "id";
    static final String KEY_DATA = "data";
    static final String KEY_TYPE = "type";
    /**
     * source is set to the type only when the event data has none (EventPayloadTask).
     */
    static final String KEY_SOURCE = "source";
}
