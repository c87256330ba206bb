package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter AppLovinDescriptor creates.
final class AppLovinAdapter extends AdapterBase {
    AppLovinAdapter(String name) {
        super(name);
    }
}
