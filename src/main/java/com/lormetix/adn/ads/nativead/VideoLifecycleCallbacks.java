package com.lormetix.adn.ads.nativead;

/**
 * Told when the ad's video plays, pauses and ends.
 */
public interface VideoLifecycleCallbacks {
    void onVideoPlay();

    void onVideoPause();

    void onVideoEnd();
}
