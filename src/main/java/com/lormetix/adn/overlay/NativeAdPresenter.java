/*
 * Renders a video creative inside an app-supplied NativeAdView and turns taps, visibility changes
 * and playback progress into tracking and listener calls. bindAdView must run first: it stores the
 * view, creates the payload container if there is none, puts the container's view in the media
 * area, places an ad logo and logs a screen record. Clicks come either from views passed to
 * setClickListeners or from the NativeAdDelegate payload handler, and both paths end in
 * handleClick. The media content object is registered as a component and as a progress listener,
 * and it is told of hidden and shown changes right after exposure tracking.
 */
package com.lormetix.adn.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.nativead.AdChoicesView;
import com.lormetix.adn.ads.nativead.MediaContent;
import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.click.ClickReport;
import com.lormetix.adn.common.VideoEventCallbacks;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.display.DisplayUtils;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.log.EventLog;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.nativead.AdChoicesWrapper;
import com.lormetix.adn.nativead.AdViewUtils;
import com.lormetix.adn.nativead.MediaContentImpl;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.playback.PlaybackHandler;
import com.lormetix.adn.tracking.ScreenTracker;
import com.lormetix.adn.util.Base64Bitmaps;
import com.lormetix.adn.viewability.ViewabilityTracker;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The presenter of native video ads.
 */
public class NativeAdPresenter extends BaseNativePresenter {

    /**
     * Computed once, when the class is initialised, because the field is static final; the logo is
     * a 20 by 20 dp square.
     */
    public static final int ADLOGO_WIDTH = DisplayUtils.dpToPx(20.0);
    public static final int ADLOGO_HEIGHT = DisplayUtils.dpToPx(20.0);

    /**
     * May be null. getPayloadBuilder then sets muted to false, and updateAdLogo places the logo
     * top right.
     */
    public final AdConfig adConfig;

    /**
     * Set by bindAdView and returned by getHostView. attachMediaView and updateAdLogo dereference
     * it, so they cannot run before a view is bound.
     */
    public NativeAdView adView;

    public ImageView adLogoView;

    /**
     * Created lazily by createPayloadHandler and returned again on later calls, so there is one
     * delegate per presenter.
     */
    public NativeAdDelegate delegate;
    public final MediaContentImpl mediaContent;
    public final AdChoicesWrapper adChoicesHolder;

    /**
     * The media content and ad choices holder are built here rather than at bind time, so
     * getMediaContent and getAdChoicesView work before any view is bound. The media content keeps
     * this presenter as a back reference.
     */
    public NativeAdPresenter(AdTrace adTrace, AdConfig adConfig, Context context) {
        super(adTrace);
        this.adConfig = adConfig;
        mediaContent = new MediaContentImpl(adTrace, this);
        adChoicesHolder = new AdChoicesWrapper(context, adTrace);
    }

    /**
     * Reports viewability of the host view, ad choices view and logo first, then tracks the click
     * with the visible time passed through convertTime, then calls onAdClicked. hostView is cast
     * to NativeAdView. The listener call is skipped when the report has no ad or the ad has no
     * listener.
     */
    public final void handleClick(ClickReport report, ActionEvent reason) {
        AdTrace ad = report.getAd();
        ViewabilityTracker.getInstance().forView(this.hostView).report(AdViewUtils.getViewabilityReport((NativeAdView) this.hostView, getAdChoicesView(), adLogoView));
        this.clickHandler.trackClick(report, reason, this.convertTime(this.visibilityNotifier.getVisibleTime()));
        BaseAdListener listener = (ad != null) ? ad.listener : null;
        if (listener != null) { listener.onAdClicked(ad.publicAd); }
    }

    /**
     * Bind the given native ad view to this presenter.
     *
     * @param adView - The given native ad view to render.
     */
    public void bindAdView(NativeAdView adView) {
        this.adView = adView;
        // The container is only created when none exists, so binding a second view reuses the
        // existing container.
        if (payloadContainer == null) { this.setupContainer(adView.getContext(), true); }

        // Bind the video view
        attachMediaView();

        //Bind ad logo
        adLogoView = this.adView.findViewWithTag("ad_logo");
        updateAdLogo();

        EventLog.record(ScreenTracker.from(adTrace));
    }

    /**
     * Install click listeners on given views.
     *
     * @param views - The given views to monitor click actions.
     */
    public void setClickListeners(List views) {
        // Null and empty lists are ignored. Elements must be Views, because the unchecked cast
        // fails on any other element during iteration.
        if ((views == null) || (views.isEmpty())) { return; }
        for (View view : (List<View>) views) {
            // Replaces any click listener the view already had. Each tap builds a report with area
            // 0 and an empty target, then goes through handleClick like clicks from the delegate.
            view.setOnClickListener(clickedView -> {
                ClickReport report = new ClickReport(adTrace);
                report.area = 0;
                report.target = "";
                handleClick(report, new ActionEvent(1, ""));
            });
        }
    }

    /**
     * The flag is ignored; exposure only follows the visibility notifier.
     */
    @Override
    public void pauseExposure(boolean startExposure) {
        visibilityNotifier.onHidden();
    }

    @Override
    public void resumeExposure(boolean startExposure) {
        visibilityNotifier.onShown();
    }

    /**
     * A no-op override. The only close in this class is the super.close call in attachMediaView
     * when the view has no media area.
     */
    @Override
    public void close() { /* Do nothing */ }

    @Override
    public void destroy() {
        super.destroy();
        // The log info is recorded after the base teardown has finished.
        EventLog.record(adTrace.getLogInfo());
    }

    /**
     * Converts the player's millisecond position with convertTime and pushes it to the container.
     * The method returns true on every call.
     */
    public boolean onProgress(long millis) {
        long mediaTime = this.convertTime(millis);
        payloadContainer.updateProgress(mediaTime);
        return true;
    }

    @Override
    public PayloadHandler createPayloadHandler() {
        if (null == delegate) { delegate = new NativeAdDelegate(this); }
        return delegate;
    }

    @Override
    public PayloadBuilder getPayloadBuilder() {
        // Muted only when a config exists and its mute state is MUTED. The clock time is read each
        // time a builder is made.
        return super.getPayloadBuilder().setMuted(adConfig != null && adConfig.mute == AdConfig.SoundState.MUTED)
                .setCreativeData(adTrace.getCreativeData())
                .setClockTime(ClockManager.getInstance().now());
    }

    @Override
    public List getPlayerListeners() { return Collections.singletonList(new PlayerEventReporter(adTrace, videoPlayer.getPlayerVersion())); }

    @Override
    public List getComponents() {
        // The base list is copied before anything is appended. This method also assigns
        // playbackHandler, and getProgressListeners adds whatever that field holds when it runs.
        List<Object> list = new LinkedList<>(super.getComponents());
        list.add(playbackHandler = new PlaybackHandler(adTrace, getPlaybackOptions(), this));
        list.add(mediaContent);
        return list;
    }

    @Override
    public List getProgressListeners() {
        List<Object> list = new LinkedList<>(super.getProgressListeners());
        list.add(playbackHandler);
        // Registers this presenter's own onProgress, so every progress tick also updates the
        // container's progress.
        list.add((VideoEventCallbacks.VideoEventListener) this::onProgress);
        list.add(mediaContent);
        return list;
    }

    /**
     * hostView is cast to NativeAdView. On each change, exposure tracking is updated before the
     * media content is told.
     */
    @Override
    public void setupVisibilityListener() {
        ((NativeAdView) hostView).setVisibilityChangedListener(new VisibilityObserver.MediaViewCallback() {
            @Override
            public void onHidden() {
                NativeAdPresenter.this.pauseExposure(false);
                NativeAdPresenter.this.mediaContent.onHidden();
            }

            @Override
            public void onShown() {
                NativeAdPresenter.this.resumeExposure(false);
                NativeAdPresenter.this.mediaContent.onShown();
            }
        });
    }

    //Bind video view
    public final void attachMediaView() {
        ViewGroup adArea = this.adView.getMediaView();
        // With no media area, the base close is used, since this class's close does nothing, and
        // no video view is attached.
        if (adArea == null) {
            super.close();
            return;
        }

        // Clears whatever the app put in the media area, so the container's view is its only
        // child.
        adArea.removeAllViews();
        adArea.addView(payloadContainer.getView());
    }

    /**
     * Obtain native ad choices view.
     *
     * @return The native ad choices view.
     */
    public AdChoicesView getAdChoicesView() {
        return adChoicesHolder.getAdChoicesView();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Runs the base click handling and then sends the same click through handleClick, so clicks
     * from the creative are tracked and reach the listener. The presenter's payloadContainer must
     * be set before construction, because the base receives it.
     */
    public static class NativeAdDelegate extends PayloadHandler {
        public final NativeAdPresenter presenter;

        public NativeAdDelegate(NativeAdPresenter presenter) {
            super(presenter.payloadContainer, presenter.adTrace);
            this.presenter = presenter;
        }

        @Override
        public void onClick(ClickReport report, ActionEvent feedback) {
            super.onClick(report, feedback);
            presenter.handleClick(report, feedback); // Handle clicks
        }
    }

    @Override
    public NativeAdView getHostView() {
        return adView;
    }

    //Bind Ad logo view
    public final void updateAdLogo() {
        adLogoView = adView.findViewWithTag("ad_logo");
        if(adLogoView == null) {
            adLogoView = new ImageView(adView.getContext());
            Bitmap adLogoBmp = Base64Bitmaps.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAACoAAAAoCAYAAACIC2hQAAAAAXNSR0IArs4c6QAABORJREFUWEft"+
                            "l29Ia2Ucx883zvnCDLpOY4PbcrhemAU6NKIN/EdBmsyk5FIEKRjs7d74br4RwXcivlCwQohr4MamL8wuu7TRpVtbMypQRMviTK8KUUs6qzbie3p+4/F0zv7cViDswNjhnOf8fp/n+/vzPI9BuCaX4ZpwClXQSkeqqmhV0UorUGl7/0eOGotA/1HKpMoFJac1giDkOAdqZ/w4jNW7YIPsFAQuFZQc1zKP9P8nc8Q7U0NirBYsfcPb0IUtBZSHhFOCBDMpAmf40UXjAIifqCFplj3TsvEP4FJByXGtLMtvm0ymR+AkGAwGR0dHv2fApAzAFBVlWZ6ksTxoLpfLZDKZ9MnJycna2lrC7/f/zCbKT/gKbDFQqAnHdXAeCARuejweDzlNpVL7Vqv1Y0EQYBTKkKrKxPhJ6SZpLpfZ29v7vL29/UsVbNmgcApQoyRJgxaL5SlyCmUGBwc/iEQiv2iEXpRl+S0omkqlfpiZmbmH74xGY85ms9X19PTc6O7udpLiiUTijtPp/FYPthRF61ko62RZfgOGd3Z2EgMDA0/X1NSYYrHYXbfbDQfIOSoQJQo0/vj4+MBms33CxlBuC319ffWhUOiVhoaGG5i0x+N5PxwOXwqC8DsDzqtaCBRhp9w0bW5utg0NDb0IL2NjY6GlpaXnmpubW9LptNTY2BhmxklsFA8UVSbGQCNsIlREGCt6vd5HFxYWXsWkDw4OvnA4HFAeKQTYDBksBRRhr5ckqQ9hPzs7e9DS0nJ3ZWXFMjk56Yah/v7+dyORCJTgLzXoHaboFVDAnp+fe5qamh5nkw6ynL+iaiFQExWR1+s1Ly4u3gLF+vr6/fHx8e86OjqMu7u7Q1AikUjcczqdX3GhVdoRKcoVHaUHUoRaV108Hn+2q6vreYRfFMWVckAp7EoRRaPRdpfL1Uth39jY+A33+/v73Q6Ho/Xi4uLUbDaHVKuVFih1B77firx9g8GwyCYs83mqpyhA80VEoUH1Wq3WTwXh75PB7OyseXp6uh/3U1NTt5eXl3/lVAXoLVb11MagqHpheGjQK0Xk9Xofo7Ank8lvtre3H5AcZrPZSHmKd52dnZ+xdwBCjr7OgaKYkHe0Ev3r0F8Jezwe70T+6DVsvqeKorjGjyNQVvW6xSRJ0ssWi+VmucVEoAh9vhdiyUun0+rKVrhQsfhfXV3dmpiYOCVYFSi1J7ymylfaE0VM1fRJfaWXauVoPj/n5+etPp9vDAO3trY+Gh4e/lFL2Ww2+yaq/+jo6Gu73X5fB7Rgw4cQc3NzG36//6dSG34eVJKkl9A7Wdt4j6tqJQcJ6PDw8IXW1tYOjOvt7b0djUYVFbgczS+heN7W1lY7MjLyhN1ufwYT5ITYK2cJzeco7X5UfRB2qQ/iXgwEAlbarLDwQ3nsnpSqL5TfmFwymYwVWucLhb42Go0+6XK5XsOgWCz2odvtljhF+V2SUr3ZbPYdqMMVRH5lUoMC7vLy8uL09DTl8/mS4XAYfZm2eGS76O5JvVEmP2SA74N4p971025eb8NM9rQ2ztS6St4488eJfAdiN7wR/uDG7/z5CeidmbSOIvhO8zhSyjaPQAsdvrROmryyemla8cNdsX6v9b7YMVlXPS1jxRR9GMD/5JsqaKVlrSpaVbTSClTa3rXJ0b8Ank92RwRnkTgAAAAASUVORK5CYII=");
            adLogoView.setImageBitmap(adLogoBmp);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ADLOGO_WIDTH, ADLOGO_HEIGHT);
            adView.addView(adLogoView, lp);
            adLogoView.setTag("ad_logo");
        }
        ViewGroup parent = (ViewGroup) adLogoView.getParent();
        // A view that still has a parent cannot be added again, so the logo is detached first.
        // This includes a logo created just above.
        if (parent != null) { parent.removeView(adLogoView); }
        // Gravity is changed on the logo's existing params object, which addView(view) reuses, so
        // the new position takes effect on re-adding. A logo without params keeps no set gravity.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adLogoView.getLayoutParams();
        if (lp != null) {
            if (adConfig != null) {
                // BOTTOM_LEFT, BOTTOM_RIGHT and TOP_RIGHT map directly. Any other position falls
                // to top left, while a missing config gives top right.
                switch (adConfig.adLogoPosition) {
                    case BOTTOM_LEFT:
                        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        break;
                    case BOTTOM_RIGHT:
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        break;
                    case TOP_RIGHT:
                        lp.gravity = Gravity.TOP | Gravity.RIGHT;
                        break;
                    default:
                        lp.gravity = Gravity.TOP | Gravity.LEFT;
                        break;
                }
            } else { lp.gravity = Gravity.TOP | Gravity.RIGHT; }
        }
        // Re-added as the last child and raised, so the logo draws above the media view.
        adView.addView(adLogoView);
        adLogoView.bringToFront();
    }

    /**
     * Returns false when no player exists.
     */
    public boolean isVideoPlaying(){
        return videoPlayer != null
                && videoPlayer.isPlaying();
    }

    public void pauseVideo() {
        // Does nothing without a player, or once the container reports that the video has ended.
        if (videoPlayer != null && !payloadContainer.isEnded()) {
            videoPlayer.pause();
        }
    }

    public void playVideo() {
        if (videoPlayer != null && !payloadContainer.isEnded()) {
            // The ad's video URL is only set when the player has no path yet, so a paused video
            // resumes instead of reloading its source.
            if(TextUtils.isEmpty(videoPlayer.getVideoPath())) {
                videoPlayer.setDataSource(adTrace.getVideoUrl());
            }
            videoPlayer.play();
        }
    }
}
