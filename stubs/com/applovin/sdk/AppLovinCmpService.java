// Stand-in for the AppLovin SDK's consent flow (not available here): the form completes on the main looper.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppLovinCmpService {
    public int formsShown;

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        formsShown++;
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
