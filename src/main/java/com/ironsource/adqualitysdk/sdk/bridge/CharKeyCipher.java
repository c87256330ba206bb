package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the four-char key string decoders.
final class CharKeyCipher {
    static final Object lock = new Object();
    static int position;
    static char mixed;
}
