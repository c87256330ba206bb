/*
 * Keeps references to the app's views for each native ad part, set and read through plain
 * accessors with no checks, and relays the framework's aggregated visibility changes to one
 * media-view callback.
 */
package com.lormetix.adn.ads.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormetix.adn.overlay.VisibilityObserver;

/**
 * The app's view of a native ad: it holds the app's views of the ad's parts; the media view gets the ad's
 * media.
 */
public class NativeAdView extends FrameLayout {
    public View headLineView;
    public View bodyView;
    public View iconView;
    public View callToActionView;
    public ViewGroup mediaView;
    /**
     * Optional; only one callback is held, and setting a new one replaces the old.
     */
    public VisibilityObserver.MediaViewCallback visibilityChangedListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadLineView() {
        return headLineView;
    }

    public void setHeadLineView(View view) {
        headLineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public ViewGroup getMediaView() {
        return mediaView;
    }

    public void setMediaView(ViewGroup view) {
        mediaView = view;
    }

    public void setVisibilityChangedListener(VisibilityObserver.MediaViewCallback listener) {
        visibilityChangedListener = listener;
    }

    // Shown or hidden with its window and its parents
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Called first so the FrameLayout's own visibility handling still runs when no callback is
        // set.
        super.onVisibilityAggregated(isVisible);
        // Changes that happen before a callback is set are not reported later.
        if (visibilityChangedListener == null) {
            return;
        }
        // True means the view now counts as visible to the user, so onShown; false goes to
        // onHidden.
        if (isVisible) {
            visibilityChangedListener.onShown();
        } else {
            visibilityChangedListener.onHidden();
        }
    }
}
