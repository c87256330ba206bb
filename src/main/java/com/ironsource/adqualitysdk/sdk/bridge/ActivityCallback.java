/*
 * Lets an implementer of Application.ActivityLifecycleCallbacks write only onActivityResumed and
 * onActivityPaused. The five other lifecycle callbacks here have empty default bodies, so
 * creation, start, stop, state saving and destruction are heard and ignored.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Activity callbacks of an Application, of which the SDK hears resumes and pauses.
interface ActivityCallback extends Application.ActivityLifecycleCallbacks {
    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onActivityStarted(Activity activity) {
    }

    @Override
    default void onActivityStopped(Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
    }
}
