package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the bit/shift-table string decoders.
final class BitDecoder {
    static final Object lock = new Object();
    static int index;
}
