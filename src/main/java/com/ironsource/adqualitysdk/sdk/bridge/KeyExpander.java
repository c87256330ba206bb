package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the long-key string decoders (same scheme as BlockCipher.prepare).
final class KeyExpander {
    static final Object lock = new Object();
    static int pos;
    static int prev;
    static int position;
    static int delta;

    static char[] expand(long key, char[] chars, int mode) {
        return BlockCipher.prepare(key, chars, mode);
    }
}
