package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the long-key string decoders (same scheme as BlockCipher.prepare).
final class LongKeyCipher {
    static final Object lock = new Object();
    static int position;
    static int step;

    static char[] prepare(long key, char[] chars, int mode) {
        return BlockCipher.prepare(key, chars, mode);
    }
}
