package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the xor-table string decoders.
final class CharDecoder {
    static final Object lock = new Object();
    static int index;
}
