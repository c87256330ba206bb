package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the index-xor string decoders (AppLovinDescriptor).
final class XorKeyState {
    /**
     * Hold this lock while using index and key, which the decoders share.
     */
    static final Object lock = new Object();
    static int index;
    static int key;
}
