package com.ironsource.adqualitysdk.sdk.bridge;

// Created empty for scripts by SdkBridgeFunctions.createInfoHolder.
public class InfoHolder {
}
