package com.lormetix.adn.playback;

import android.view.View;

import com.lormetix.adn.common.VideoEventCallbacks;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.overlay.NativeAdPresenter;

/**
 * Auto-play of a native ad's video: with it on, the video plays once its view is in a window; out of the
 * window, it pauses.
 */
public class PlaybackHandler implements VideoEventCallbacks.VideoEventListener, View.OnAttachStateChangeListener {
    public final AdTrace adTrace;
    public final Options options;
    public final NativeAdPresenter presenter;

    public PlaybackHandler(AdTrace adTrace, Options options, NativeAdPresenter presenter) {
        this.adTrace = adTrace;
        this.options = options;
        this.presenter = presenter;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (options.autoPlay) {
            presenter.playVideo();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        presenter.pauseVideo();
    }

    // The media time needs nothing here: MediaContentImpl samples the view's visibility with it
    @Override
    public boolean onVideoProgress(long mediaTimeMillis) {
        return false;
    }

    public static class Options {
        public boolean autoPlay;
    }
}
