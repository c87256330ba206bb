package com.ironsource.adqualitysdk.sdk.bridge;

// Something a script reads a value from.
public interface ValueSource<T> {
    T get();
}
