// Stand-in for AppLovin MAX (not available here): the members the HwAds SDK calls.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getCreativeId();

    double getRevenue();

    String getPlacement();

    MaxAdFormat getFormat();
}
