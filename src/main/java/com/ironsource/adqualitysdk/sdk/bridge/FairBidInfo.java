package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter FairBidProvider creates.
final class FairBidInfo extends AdapterBase {
    FairBidInfo(String name) {
        super(name);
    }
}
