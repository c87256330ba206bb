// Stand-in for the AppLovin SDK (not available here): the members the HwAds SDK calls.
package com.applovin.sdk;

public class AppLovinCmpError {
}
