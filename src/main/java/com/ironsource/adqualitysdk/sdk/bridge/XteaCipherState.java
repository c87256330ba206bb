package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the XTEA-style string decoders (DeviceInfoCollector).
final class XteaCipherState {
    /**
     * Hold this lock while using position, which the decoders share.
     */
    static final Object lock = new Object();
    static int position;
}
