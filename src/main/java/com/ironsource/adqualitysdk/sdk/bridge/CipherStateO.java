package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the TEA-style string decoders (DeviceInfoCollector).
final class CipherStateO {
    static final Object lock = new Object();
    static int position;
}
