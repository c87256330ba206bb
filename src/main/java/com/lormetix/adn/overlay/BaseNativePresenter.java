package com.lormetix.adn.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lormetix.adn.click.ClickHandler;
import com.lormetix.adn.common.VideoEventCallbacks;
import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.lib.callback.EndCardShownCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.playback.PlaybackHandler;
import com.lormetix.adn.player.PlayerListener;
import com.lormetix.adn.proxy.CallbackProxy;
import com.lormetix.adn.util.VideoPlayer;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the presenters of an ad: its template's container and payload handler, the video player with
 * the progress and player listeners and the components, the time the ad is shown, its clicks.
 */
public abstract class BaseNativePresenter {
    public final AdTrace adTrace;
    public final VisibilityObserver visibilityNotifier = new VisibilityObserver();
    public PayloadContainer payloadContainer;
    public VideoPlayer videoPlayer;
    public Activity activity;
    public View hostView;
    public final ClickHandler clickHandler = new ClickHandler();
    public PlaybackHandler playbackHandler;

    public BaseNativePresenter(AdTrace adTrace) {
        this.adTrace = adTrace;
    }

    /** Start of a full-screen ad: its Activity's onCreate hands itself here. */
    public void onCreate(Activity activity, Bundle state) {
        this.activity = activity;
        // Must run before setContentView, since it creates payloadContainer. Passing false means
        // the video starts playing at once.
        setupContainer(activity, false);
        activity.setContentView(payloadContainer.getView());
        // Runs after the content view is set; by default it marks the ad shown.
        onAfterCreate(state);
    }

    /**
     * Makes the container, its handler and the video player with its listeners and the components (told of
     * the player's events and of the container view's attach), gives the template its first state, and
     * follows the host view's visibility; a full-screen (not inline) ad plays at once.
     */
    public void setupContainer(Context context, boolean inline) {
        // Runs first so a subclass's settings are loaded before the handler, player and template
        // are made.
        loadSettings();
        payloadContainer = new PayloadContainer(context);
        // The container must exist first: BaseVideoPresenter's handler is built from
        // payloadContainer.
        payloadContainer.handler = createPayloadHandler();
        // A getDuration() of 30 gives 30000. The long literal keeps large values from overflowing
        // int.
        videoPlayer = new VideoPlayer(adTrace.getDuration() * 1000L);
        // A component implementing both interfaces is registered for both.
        for (Object component : getComponents()) {
            if (component instanceof VideoPlayer.VideoEventCallbacks) {
                videoPlayer.eventCallbacks.add((VideoPlayer.VideoEventCallbacks) component);
            }
            if (component instanceof View.OnAttachStateChangeListener) {
                payloadContainer.getView().addOnAttachStateChangeListener((View.OnAttachStateChangeListener) component);
            }
        }
        videoPlayer.progressListeners.addAll(getProgressListeners());
        videoPlayer.playerListeners.addAll(getPlayerListeners());
        payloadContainer.player = videoPlayer;
        payloadContainer.update(getPayloadBuilder().build());
        // Read after the container exists, since the default returns the container's view.
        hostView = getHostView();
        setupVisibilityListener();
        if (!inline) {
            videoPlayer.play();
        }
    }

    public void onAfterCreate(Bundle state) {
        visibilityNotifier.onShown();
    }

    public void loadSettings() {
    }

    public abstract PayloadHandler createPayloadHandler();

    // The template's first state
    public PayloadBuilder getPayloadBuilder() {
        return new PayloadBuilder();
    }

    // Parts of the ad beside the template, each told what its interfaces take
    public List getComponents() {
        return new LinkedList();
    }

    // The placement's autoplay (1 by default)
    public PlaybackHandler.Options getPlaybackOptions() {
        PlaybackHandler.Options options = new PlaybackHandler.Options();
        // Autoplay is on only when the setting equals 1, and 1 is the default.
        options.autoPlay = ConfigReader.getInt("autoplay", 1, adTrace.getPlacementId(), adTrace) == 1;
        return options;
    }

    // The view the ad is shown in
    public View getHostView() {
        return payloadContainer.getView();
    }

    // Presenters that follow their host view's visibility set it up here
    public void setupVisibilityListener() {
    }

    // The ad's view is hidden / shown again
    public void pauseExposure(boolean startExposure) {
    }

    public void resumeExposure(boolean startExposure) {
    }

    public void close() {
        finishAd();
    }

    // The video's progress is the presenter's timer
    public List getProgressListeners() {
        List list = new LinkedList();
        list.add((VideoEventCallbacks.VideoEventListener) ms -> {
            // Each tick passes the player's full duration and the current time.
            onTimerTick(videoPlayer.getDuration(), ms);
            return false;
        });
        return list;
    }

    // At the video's end the template shows its end card
    public List getPlayerListeners() {
        List list = new LinkedList();
        list.add(new PlayerListener() {
            @Override
            public void onCompleted() {
                CallbackProxy.create(adTrace.getListener(), EndCardShownCallback.class)
                        .onEndCardShown()
                        .call(null);
            }
        });
        return list;
    }

    public void onTimerTick(long videoDuration, long videoCurrentTime) {
    }

    // ms to s
    public long convertTime(long millis) {
        // Truncates: 1999 gives 1.
        return millis / 1000;
    }

    public void finishAd() {
        // Destroys before finishing: the player pauses and the ad is marked hidden. With no player
        // yet, it is only marked hidden.
        destroy();
        // activity is set only in onCreate, so for an inline ad this only destroys.
        if (activity != null) {
            activity.finish();
        }
    }

    public void destroy() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        visibilityNotifier.onHidden();
    }
}
