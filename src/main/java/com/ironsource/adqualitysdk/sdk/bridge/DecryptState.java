package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the four-char key string decoders (AdSettingsProvider).
final class DecryptState {
    static final Object lock = new Object();
    static int index;
    static char value;
}
