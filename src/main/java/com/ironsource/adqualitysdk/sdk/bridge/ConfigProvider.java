package com.ironsource.adqualitysdk.sdk.bridge;

// Holds the SDK's configuration for the bridge functions.
final class ConfigProvider {
    private static final ConfigProvider instance = new ConfigProvider();
    Window window = new Window();

    static ConfigProvider getInstance() {
        return instance;
    }

    Window getWindow() {
        return this.window;
    }
}
