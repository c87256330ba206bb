package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the xor-table string decoders (TimingReportTask).
final class EncodeState {
    static final Object lock = new Object();
    /**
     * index is shared by the decoders. Use it only while holding lock.
     */
    static int index;
}
