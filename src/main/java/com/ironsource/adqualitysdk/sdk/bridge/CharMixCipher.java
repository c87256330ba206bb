package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the four-char key string decoders (EventClient).
final class CharMixCipher {
    static final Object lock = new Object();
    static int index;
    static char value;
}
