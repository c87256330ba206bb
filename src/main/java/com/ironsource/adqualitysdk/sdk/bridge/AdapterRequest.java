package com.ironsource.adqualitysdk.sdk.bridge;

// The request an adapter call runs for (passed along, not read, by its callees).
public class AdapterRequest {
}
