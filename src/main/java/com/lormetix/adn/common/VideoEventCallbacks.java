package com.lormetix.adn.common;

public interface VideoEventCallbacks {
    // Told the media time, in ms, as the video plays
    interface VideoEventListener {
        boolean onVideoProgress(long mediaTimeMillis);
    }
}
