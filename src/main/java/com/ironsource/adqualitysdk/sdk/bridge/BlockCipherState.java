package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the two-char block string decoders.
final class BlockCipherState {
    static final Object lock = new Object();
    static int index;
}
