/*
 * Exposes one ad's media, video or image, to the app and passes player events on to a playback
 * controller and to optional app callbacks. Each player event goes to videoController first; start
 * and resume then map to onVideoPlay, pause maps to onVideoPause, and error, completion and stop
 * all map to onVideoEnd. The attached view is kept only while it is attached to a window, and each
 * progress tick checks that view against a per-placement visibility threshold. Detaching or
 * releasing the player stops the controller's tracking.
 */
package com.lormetix.adn.nativead;

import android.text.TextUtils;
import android.view.View;

import com.lormetix.adn.ads.nativead.MediaContent;
import com.lormetix.adn.ads.nativead.VideoLifecycleCallbacks;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.media.MediaPlaybackCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.overlay.AdRenderer;
import com.lormetix.adn.overlay.NativeAdPresenter;
import com.lormetix.adn.ui.ViewVisibilityChecker;
import com.lormetix.adn.util.VideoPlayer;
import com.lormetix.adn.video.VideoPlaybackController;

public class MediaContentImpl implements AdRenderer.AdRendererCallbacks, View.OnAttachStateChangeListener, VideoPlayer.VideoEventCallbacks, MediaPlaybackCallback, MediaContent {
    public final AdTrace adData;
    public final NativeAdPresenter renderer;
    public final VideoPlaybackController videoController;
    /**
     * Percentage threshold for the visibility check, read from configuration for this placement,
     * with 50 as the default.
     */
    public final int viewVisibilityPercent;
    public VideoLifecycleCallbacks videoCallbacks;
    public View view;

    public MediaContentImpl(AdTrace adTrace, NativeAdPresenter renderer) {
        this.adData = adTrace;
        this.renderer = renderer;
        // The controller is given this instance, so it stays bound to this media content for its
        // whole life.
        this.videoController = new VideoPlaybackController(this);
        this.viewVisibilityPercent = ClockManager.getInstance().getInt("namevira", adTrace.getPlacementId(), 50);
    }

    @Override
    public void onVideoError(final int what, final Exception ex) {
        // The controller is updated before the app callback, and the callback field is copied to a
        // local once, so the null check and the call use the same object; the other event handlers
        // follow the same pattern.
        this.videoController.onVideoError(what, ex);
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoEnd();
        }
    }

    @Override
    public boolean onVideoProgress(final long mediaTimeMillis) {
        // Visibility of the attached view is sampled on every progress update.
        this.videoController.onVisibilityChanged(ViewVisibilityChecker.check(this.view, this.viewVisibilityPercent, true));
        return false;
    }

    @Override
    public void onVideoCompleted() {
        this.videoController.onVideoCompleted();
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoEnd();
        }
    }

    /**
     * Preparation is ignored: neither the controller nor the app callbacks are told about it.
     */
    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onBufferingStart() {
        this.videoController.onBufferingStart();
    }

    @Override
    public void onBufferingEnd() {
        this.videoController.onBufferingEnd();
    }

    @Override
    public void onVideoReleased() {
        // Release only stops tracking and tells the app callbacks nothing, unlike stop, completion
        // and error.
        this.videoController.stopTracking();
    }

    @Override
    public void onVideoStart() {
        this.videoController.onVideoStart();
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoPlay();
        }
    }

    @Override
    public float getAspectRatio() {
        // Uses the video's dimensions for video ads and the image's otherwise; 1280 by 720 gives
        // about 1.78. Because width is a float the division is floating point, so a zero height
        // gives Infinity or NaN rather than an exception.
        float width;
        int height;
        if (this.adData.isVideoAd()) {
            width = this.adData.getVideoWidth();
            height = this.adData.getVideoHeight();
        }
        else {
            width = this.adData.getImageWidth();
            height = this.adData.getImageHeight();
        }
        return width / height;
    }

    @Override
    public float getDuration() {
        return this.adData.getVideoDuration();
    }

    @Override
    public void onVideoResume() {
        this.videoController.onVideoResume();
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoPlay();
        }
    }

    @Override
    public boolean hasVideoContent() {
        // Video presence depends only on a non-empty URL, separately from the isVideoAd flag that
        // getAspectRatio uses.
        return !TextUtils.isEmpty(this.adData.getVideoUrl());
    }

    @Override
    public void onVideoMuted() {
        this.videoController.onVideoMuted();
    }

    @Override
    public void onVideoUnmuted() {
        this.videoController.onVideoUnmuted();
    }

    @Override
    public void onVideoStopped() {
        this.videoController.onVideoStopped();
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoEnd();
        }
    }

    @Override
    public void onVideoPause() {
        this.videoController.onVideoPause();
        final VideoLifecycleCallbacks videoCallbacks = this.videoCallbacks;
        if (videoCallbacks != null) {
            videoCallbacks.onVideoPause();
        }
    }

    @Override
    public void onViewAttachedToWindow(final View view) {
        // The view stored here is the one each progress tick measures.
        this.view = view;
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
        // Cleared before tracking stops, so any later progress tick passes null to the visibility
        // check.
        this.view = null;
        this.videoController.stopTracking();
    }

    @Override
    public void pause() {
        this.videoController.pause();
    }

    @Override
    public void play() {
        this.videoController.play();
    }

    @Override
    public void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks videoCallbacks) {
        // Passing null turns off the app callbacks, while controller updates carry on.
        this.videoCallbacks = videoCallbacks;
    }

    @Override
    public String toString() {
        // Calls getAspectRatio, so the string shows Infinity or NaN when the height is zero.
        return "MediaContentImpl{aspectRatio=" + this.getAspectRatio() + ", hasVideoContent=" + this.hasVideoContent() + ", duration=" + this.getDuration() + '}';
    }
}
