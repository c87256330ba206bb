package com.ironsource.adqualitysdk.sdk.bridge;

// An ad network the Ad Quality SDK works with: its name, SDK version, SDK class and adapter.
public abstract class SdkProvider {
    public abstract String getProviderName();

    public abstract String getSdkVersion();

    public abstract Class getSdkClass();

    public abstract AdapterBase getProvider();
}
