package com.ironsource.adqualitysdk.sdk.bridge;

// The context a script node is evaluated in (passed along by BaseRequestHandler).
public class RequestBuilder {
}
