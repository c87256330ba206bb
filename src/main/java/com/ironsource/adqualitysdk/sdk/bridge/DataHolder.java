package com.ironsource.adqualitysdk.sdk.bridge;

// Created empty for scripts by SdkBridgeFunctions.createDataHolder.
public class DataHolder {
}
