package com.ironsource.adqualitysdk.sdk.bridge;

// Base of the script nodes that write themselves out (see EncodedStringAppender).
public abstract class StringAppenderBase {
}
