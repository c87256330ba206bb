package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the index-xor and long-key string decoders (ActivityEventTask, SegmentReporter, EventCountTask).
final class XorCipher {
    /**
     * Hold this lock while using the static fields, which the decoders share.
     */
    static final Object lock = new Object();
    static int index;
    static int key;
    static int offset;

    static char[] prepare(long key, char[] chars, int mode) {
        return BlockCipher.prepare(key, chars, mode);
    }
}
