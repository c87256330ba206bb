package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the xor-table string decoders (AfClosure2).
final class EncodeState {
    static final Object lock = new Object();
    static int index;
}
