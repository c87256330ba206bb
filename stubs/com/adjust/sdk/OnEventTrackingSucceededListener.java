// Stand-in for the Adjust SDK (not available here): the members the HwAds SDK calls.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
