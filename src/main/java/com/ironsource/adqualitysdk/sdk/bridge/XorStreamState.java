package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the xor-table string decoders (AdQualityDescriptor).
final class XorStreamState {
    /**
     * Hold this lock while using index, which the decoders share.
     */
    static final Object lock = new Object();
    static int index;
}
