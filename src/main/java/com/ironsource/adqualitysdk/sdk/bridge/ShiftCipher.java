package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the shift-and-reverse string decoders (CrashHandler).
final class ShiftCipher {
    /**
     * Hold this lock while touching the static fields, which all decoders share.
     */
    static final Object lock = new Object();
    static int index;
    static int shift;
    static char current;
}
