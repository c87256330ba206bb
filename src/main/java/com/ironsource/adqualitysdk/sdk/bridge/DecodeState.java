package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the bit/shift-table string decoders (DeviceInfoCollector, BatchPayloadTask, EventPayloadTask, PresageAdapter).
final class DecodeState {
    static final Object lock = new Object();
    /**
     * index is the decoders' shared loop counter. Read or write it only while holding lock.
     */
    static int index;
    static int position;
}
