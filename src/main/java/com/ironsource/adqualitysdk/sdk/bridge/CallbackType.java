package com.ironsource.adqualitysdk.sdk.bridge;

// Kinds of script callbacks; a suppression callback answers even after its session has closed.
public enum CallbackType {
    SUPPRESSION
}
