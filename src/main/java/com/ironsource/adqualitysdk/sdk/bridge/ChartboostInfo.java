package com.ironsource.adqualitysdk.sdk.bridge;

// The adapter ChartboostProvider creates.
final class ChartboostInfo extends AdapterBase {
    ChartboostInfo(String name) {
        super(name);
    }
}
