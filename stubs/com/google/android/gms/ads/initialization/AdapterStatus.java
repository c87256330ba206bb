// Stand-in for Google Mobile Ads (not available here): the members the HwAds SDK calls.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    Object getInitializationState();

    int getLatency();
}
