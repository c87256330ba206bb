// Stand-in for the AppLovin SDK (not available here): the members the HwAds SDK calls.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public void setExtraParameter(String key, String value) {
    }
}
