package com.ironsource.adqualitysdk.sdk.bridge;

// A script node that yields a value when evaluated.
public interface MethodSource {
    ValueHolder buildRequest(RequestBuilder requestBuilder, RequestProvider requestProvider);
}
