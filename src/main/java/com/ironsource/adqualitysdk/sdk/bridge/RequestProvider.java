package com.ironsource.adqualitysdk.sdk.bridge;

// The scope a script node is evaluated in (passed along by BaseRequestHandler).
public class RequestProvider {
}
