package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the bit/shift-table string decoders (DeviceInfoCollector, AhClosure2/5, PresageAdapter).
final class DecodeState {
    static final Object lock = new Object();
    static int index;
    static int position;
}
