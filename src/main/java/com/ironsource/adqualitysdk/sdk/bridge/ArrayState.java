package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the reversed table-lookup string decoders.
final class ArrayState {
    static final Object lock = new Object();
    static int index;
    static int length;
    static int size;
}
