// Stand-in for Google Mobile Ads (not available here): the members the HwAds SDK calls.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
