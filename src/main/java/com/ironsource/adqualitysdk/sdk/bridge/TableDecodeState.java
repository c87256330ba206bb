package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the backwards table string decoders.
final class TableDecodeState {
    static final Object lock = new Object();
    static int position;
    static int key;
    static int count;
    static char current;
    static char previous;
}
