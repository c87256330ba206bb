// Stand-in for AppLovin MAX (not available here): the members the HwAds SDK calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
