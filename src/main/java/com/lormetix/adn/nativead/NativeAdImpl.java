/*
 * Drives a native ad from load to display. loadAd starts a request for the placement; a successful
 * load stores the returned ad data and builds a presenter and an icon; registerViewForInteraction
 * then binds the app's ad view and clickable views through that presenter. All app-facing events
 * go through one listener proxy, which is also handed to the ad data so events raised there reach
 * the same listener. Text getters return empty strings, and view getters null, before a successful
 * load and after destroy, which clears all loaded state on the main thread.
 */
package com.lormetix.adn.nativead;

import android.content.Context;
import android.util.Pair;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAd;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.ads.nativead.AdChoicesView;
import com.lormetix.adn.ads.nativead.INativeAd;
import com.lormetix.adn.ads.nativead.Image;
import com.lormetix.adn.ads.nativead.MediaContent;
import com.lormetix.adn.ads.nativead.NativeAdListener;
import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.content.NativeAdContent;
import com.lormetix.adn.format.AdFormat;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.overlay.NativeAdPresenter;
import com.lormetix.adn.payload.AdFormatRegistry;
import com.lormetix.adn.request.AdError;
import com.lormetix.adn.request.AdErrorInfo;
import com.lormetix.adn.request.NativeAdLoadListener;
import com.lormetix.adn.request.NativeAdLoader;
import com.lormetix.adn.tracking.AdTracker;
import com.lormetix.adn.tracking.ScreenTracker;
import com.lormetix.adn.common.ThreadUtils;

import java.util.List;

public class NativeAdImpl implements INativeAd, NativeAdLoadListener {
    static {
        // Runs once when the class is loaded, registering the native format with the shared
        // registry before any instance exists.
        AdFormatRegistry.getInstance().register(AdFormat.NATIVEUNIFIEDAD);
    }

    public AdConfig adConfig;
    public final Context context;
    public AdTrace currentAdData;
    /**
     * True from construction, and again after each successful load and each destroy; the next
     * registerViewForInteraction records the first-call event and clears it.
     */
    public boolean firstImpression;
    public final String placementId;
    public final NativeAdLoader adLoader;
    public final NativeAdListenerProxy listenerProxy = new NativeAdListenerProxy();
    public NativeAdPresenter renderer;
    public Image icon;

    public NativeAdImpl(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // One loader for the placement, fixed for the life of this object.
        this.adLoader = NativeAdLoader.forPlacement(placementId);
        this.firstImpression = true;
    }

    @Override
    public void onLoadFailed(AdErrorInfo errorInfo) {
        this.listenerProxy.onAdFailed(errorInfo.toAdError());
    }

    @Override
    public void onLoadSuccess(List list) {
        // Only the first pair in the result list is used: its first element is the public ad
        // object passed to the app, its second the ad data. An empty list throws here.
        Pair pair = (Pair) list.get(0);
        this.currentAdData = (AdTrace) pair.second;
        this.currentAdData.listener = this.listenerProxy;
        this.renderer = new NativeAdPresenter(this.currentAdData, this.adConfig, this.context);
        // Aspect ratio is computed in float, so a 100 by 50 icon gives 2.0 and a zero icon height
        // gives Infinity or NaN.
        this.icon = new Image(this.currentAdData.getIconUrl(), (float) this.currentAdData.getIconWidth() / this.currentAdData.getIconHeight());
        this.firstImpression = true;
        this.listenerProxy.onAdLoaded((LormeTixAd) pair.first);
    }

    @Override
    public void destroy() {
        // The presenter is destroyed before the other fields are cleared, and all of it runs
        // through the main thread.
        ThreadUtils.runOnMainThread(() -> {
            NativeAdPresenter renderer = this.renderer;
            if (renderer != null) {
                renderer.destroy();
                this.renderer = null;
            }
            this.currentAdData = null;
            this.icon = null;
            this.adConfig = null;
            this.firstImpression = true;
            // After this runs, events sent through the proxy reach no listener until loadAd sets
            // one again.
            this.listenerProxy.clearListener();
        });
    }

    @Override
    public AdChoicesView getAdChoicesView() {
        NativeAdPresenter renderer = this.renderer;
        if (renderer == null) {
            return null;
        }
        return renderer.getAdChoicesView();
    }

    @Override
    public String getBody() {
        // Reads the field into a local so the null check and the call see the same data; missing
        // data gives "" rather than null.
        NativeAdContent adContent = this.currentAdData;
        return adContent == null ? "" : adContent.getBody();
    }

    @Override
    public String getCallToAction() {
        NativeAdContent adContent = this.currentAdData;
        return adContent == null ? "" : adContent.getCallToAction();
    }

    @Override
    public String getHeadline() {
        NativeAdContent adContent = this.currentAdData;
        return adContent == null ? "" : adContent.getHeadline();
    }

    @Override
    public Image getIcon() {
        return this.icon;
    }

    @Override
    public MediaContent getMediaContent() {
        NativeAdPresenter renderer = this.renderer;
        return renderer == null ? null : renderer.getMediaContent();
    }

    @Override
    public void loadAd(AdConfig adConfig, NativeAdListener listener) {
        // The listener is set before the request starts; adConfig is stored after load is called,
        // and onLoadSuccess hands it to the new presenter.
        this.listenerProxy.setListener(listener);
        this.adLoader.load(adConfig, LormeTixAdFormat.NATIVE, this);
        this.adConfig = adConfig;
    }

    @Override
    public void registerViewForInteraction(NativeAdView adView, List clickableViews) {
        AdTrace adData = this.currentAdData;
        boolean isNull = adData == null;
        // With no loaded data, the tracker is built from the placement id and the native type;
        // otherwise it comes from the ad data.
        ScreenTracker screenTracker = isNull ? new ScreenTracker().setPlacementId(this.placementId).setAdType(LormeTixAdFormat.NATIVE.type) : ScreenTracker.from(adData);
        // The first-call event is recorded before any null check, so it is logged even when
        // registration then fails.
        if (this.firstImpression) {
            this.firstImpression = false;
            AdTracker.track(6000100, screenTracker);
        }
        if (adView == null) {
            // A null ad view fails with code 5003 and error detail 3; missing data or a missing
            // presenter falls through to code 5000 with detail 0.
            this.listenerProxy.onAdFailed(AdError.fromCodeWithDetail(5003, "NativeAdView is null").toAdError());
            AdTracker.trackError(6000101, screenTracker, 3);
            return;
        }
        if (!isNull) {
            NativeAdPresenter renderer = this.renderer;
            if (renderer != null) {
                // The view is bound before click listeners are set, and a successful bind returns
                // without any failure report.
                renderer.bindAdView(adView);
                this.renderer.setClickListeners(clickableViews);
                return;
            }
        }
        this.listenerProxy.onAdFailed(AdError.fromCode(5000).toAdError());
        AdTracker.trackError(6000101, screenTracker, 0);
    }
}
