package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the substitution string decoders.
final class SubstitutionState {
    static final Object lock = new Object();
    static int index;
    static int length_;
}
