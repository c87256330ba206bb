// Stand-in for Google UMP (User Messaging Platform, not available here): the members the HwAds SDK calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
