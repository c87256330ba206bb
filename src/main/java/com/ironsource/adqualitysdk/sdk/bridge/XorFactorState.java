package com.ironsource.adqualitysdk.sdk.bridge;

// Shared state of the index-xor string decoders (FairBid, Inneractive, ReceiverBridge).
final class XorFactorState {
    /**
     * Hold this lock while using index and factor, which the decoders share.
     */
    static final Object lock = new Object();
    static int index;
    static int factor;
}
