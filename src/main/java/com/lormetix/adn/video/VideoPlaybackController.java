package com.lormetix.adn.video;

import com.lormetix.adn.nativead.MediaContentImpl;

/**
 * Plays and pauses the native ad's video for its media content. From each play to its pause, end or the
 * view's detach it tracks the video's view: when too little of it is on screen, the video pauses.
 */
public class VideoPlaybackController {
    public final MediaContentImpl mediaContent;
    public boolean tracking;

    public VideoPlaybackController(MediaContentImpl mediaContent) {
        this.mediaContent = mediaContent;
    }

    public void play() {
        mediaContent.renderer.playVideo();
    }

    public void pause() {
        mediaContent.renderer.pauseVideo();
    }

    public void onVisibilityChanged(boolean visible) {
        if (tracking && !visible) {
            pause();
        }
    }

    public void stopTracking() {
        tracking = false;
    }

    public void onVideoStart() {
        tracking = true;
    }

    public void onVideoResume() {
        tracking = true;
    }

    public void onVideoPause() {
        stopTracking();
    }

    public void onVideoStopped() {
        stopTracking();
    }

    public void onVideoCompleted() {
        stopTracking();
    }

    public void onVideoError(int what, Exception e) {
        stopTracking();
    }

    // Buffering and sound leave the tracking as it is
    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onVideoMuted() {
    }

    public void onVideoUnmuted() {
    }
}
