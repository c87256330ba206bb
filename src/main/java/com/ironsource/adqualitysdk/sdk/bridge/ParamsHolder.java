package com.ironsource.adqualitysdk.sdk.bridge;

// Created empty for scripts by SdkBridgeFunctions.createParamsHolder.
public class ParamsHolder {
}
