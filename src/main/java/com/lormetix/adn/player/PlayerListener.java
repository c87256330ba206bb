package com.lormetix.adn.player;

/**
 * What the video player tells of its playback.
 */
public interface PlayerListener {
    default void onStarted() {
    }

    default void onResumed() {
    }

    default void onCompleted() {
    }

    default void onError(int what, Exception e) {
    }
}
