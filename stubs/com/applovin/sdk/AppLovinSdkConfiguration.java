// Stand-in for the AppLovin SDK (not available here): the members the HwAds SDK calls.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {UNKNOWN, GDPR, OTHER}

    public ConsentFlowUserGeography geography = ConsentFlowUserGeography.UNKNOWN;

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
