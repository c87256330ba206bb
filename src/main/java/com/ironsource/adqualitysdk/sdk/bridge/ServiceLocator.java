package com.ironsource.adqualitysdk.sdk.bridge;

// Holds the SDK's shared services for the bridge functions.
final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    EventListener eventListener;

    static ServiceLocator getInstance() {
        return instance;
    }

    EventListener getEventListener() {
        return this.eventListener;
    }
}
