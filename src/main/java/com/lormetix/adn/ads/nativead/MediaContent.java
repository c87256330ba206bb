package com.lormetix.adn.ads.nativead;

/**
 * The ad's media (its video, else its image) as the app sees it.
 */
public interface MediaContent {
    float getAspectRatio();

    // In s
    float getDuration();

    boolean hasVideoContent();

    void play();

    void pause();

    void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);
}
