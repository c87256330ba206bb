package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the TEA-style string decoders (StorageManager).
final class TeaCipher {
    static final Object lock = new Object();
    static int index;
}
