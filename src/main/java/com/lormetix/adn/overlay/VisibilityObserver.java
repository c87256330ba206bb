package com.lormetix.adn.overlay;

import android.os.SystemClock;

/**
 * Adds up the time the ad is shown.
 */
public class VisibilityObserver {
    public boolean shown;
    public long shownAt;
    public long visibleTime;

    public void onShown() {
        if (!shown) {
            shown = true;
            shownAt = SystemClock.elapsedRealtime();
        }
    }

    public void onHidden() {
        if (shown) {
            shown = false;
            visibleTime += SystemClock.elapsedRealtime() - shownAt;
        }
    }

    // In ms
    public long getVisibleTime() {
        return visibleTime + (shown ? SystemClock.elapsedRealtime() - shownAt : 0);
    }

    // Told when an ad's view is shown or hidden
    public interface MediaViewCallback {
        void onShown();

        void onHidden();
    }
}
