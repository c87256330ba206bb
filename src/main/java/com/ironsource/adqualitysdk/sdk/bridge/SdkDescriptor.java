package com.ironsource.adqualitysdk.sdk.bridge;

// Describes an SDK the Ad Quality SDK works with: its name, label, entry class and adapter.
public abstract class SdkDescriptor {
    public abstract String getName();

    public abstract String getLabel();

    public abstract Class getTargetClass();

    public abstract AdapterBase createInfo();
}
