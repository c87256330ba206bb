package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the TEA-style string decoders.
final class TeaCipherState {
    static final Object lock = new Object();
    static int index;
}
