package com.ironsource.adqualitysdk.sdk.bridge;

// Created empty for scripts by SdkBridgeFunctions.createEventBuilder.
public class EventBuilder {
}
