package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the char-shift string decoders.
final class CharDecodeState {
    static final Object lock = new Object();
    static int index;
    static int length;
    static char current;
}
