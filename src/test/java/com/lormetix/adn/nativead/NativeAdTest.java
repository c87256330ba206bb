/*
 * Robolectric tests for the native ad path, from loading against a local AdServer, through
 * registering a NativeAdView, to clicks, video callbacks, the ad-choices page and the viewability
 * report. setUp starts SdkRuntime, sets a global clock config, points NativeAdLoader at the server
 * and empties the tracked-action queue. load queues ad JSON on the server and waits until the
 * listener records a callback, so tests assert on events, loaded, clicked and error. tracked()
 * empties the same queue again, so each test sees only the actions it caused.
 */
package com.lormetix.adn.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAd;
import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.ads.nativead.MediaContent;
import com.lormetix.adn.ads.nativead.NativeAdListener;
import com.lormetix.adn.ads.nativead.NativeAdView;
import com.lormetix.adn.ads.nativead.VideoLifecycleCallbacks;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.overlay.NativeAdPresenter;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.request.NativeAdLoader;
import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.tracking.UserActionTracker;
import com.lormetix.adn.viewability.ViewabilityTracker;
import com.lormetix.adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * The icon is 100x50 for an aspect ratio of 2, the video is 1280x720 and lasts 2 s, and the
     * ad's own adchoices_url differs from the global one so the ad-choices test can tell which one
     * opened.
     */
    static final String AD = "{placement_id:'p1',placement_type:1,trace_id:'t1',headline:'H',body:'B',call_to_action:'Install',"
            + "icon_url:'http://127.0.0.1/i.png',icon_width:100,icon_height:50,video_url:'http://127.0.0.1/v.mp4',"
            + "video_width:1280,video_height:720,duration:2,adchoices_url:'http://127.0.0.1/ad-choices',creative:{title:'H'}}";
    Activity activity;
    AdServer server;
    AdConfig config;
    /**
     * Listener callbacks are recorded in order; load stops waiting as soon as this list is
     * non-empty.
     */
    final List<String> events = new ArrayList<>();
    LormeTixAd loaded, clicked;
    LormeTixAdError error;
    final NativeAdListener listener = new NativeAdListener() {
        public void onAdLoaded(LormeTixAd ad) { events.add("loaded"); loaded = ad; }
        public void onAdFailed(LormeTixAdError e) { events.add("failed"); error = e; }
        public void onAdClicked(LormeTixAd ad) { events.add("clicked"); clicked = ad; }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkRuntime.getInstance().init(activity, "app-1");
        // This global adchoices_url is the page opened unless detailed_choices is set.
        ClockManager.getInstance().config = new JSONObject("{adchoices_url:'http://127.0.0.1/choices'}");
        server = new AdServer();
        NativeAdLoader.adServerUrl = server.url();
        // The result is discarded; the call empties the pending queue so later tracked() calls see
        // only this test's actions.
        UserActionTracker.getInstance().getPendingActions();
        config = new AdConfig();
        // BOTTOM_RIGHT is checked against the logo's gravity once a view is registered.
        config.adLogoPosition = AdConfig.AdLogoPosition.BOTTOM_RIGHT;
    }

    @After
    public void tearDown() {
        server.stop();
        // The static URL is reset so a later test does not reach a stopped server.
        NativeAdLoader.adServerUrl = null;
    }

    NativeAdImpl load(String... ads) throws Exception {
        // Queued ads are served to the next requests; load() with no arguments leaves the server
        // with nothing to send.
        server.ads.addAll(Arrays.asList(ads));
        NativeAdImpl ad = new NativeAdImpl(activity, "p1");
        ad.loadAd(config, listener);
        // Polls up to 250 times at 20 ms, about 5 s: the sleep lets the request progress off the
        // main thread, and idle runs the main-looper tasks that call the listener.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ad;
    }

    NativeAdView adView() {
        // Headline 200x40, a call-to-action view, and a 300x200 media frame, so registration and
        // viewability have real parts to work on.
        NativeAdView view = new NativeAdView(activity);
        TextView headline = new TextView(activity);
        view.addView(headline, 200, 40);
        view.setHeadLineView(headline);
        view.setCallToActionView(new TextView(activity));
        view.addView(view.getCallToActionView());
        FrameLayout media = new FrameLayout(activity);
        view.addView(media, 300, 200);
        view.setMediaView(media);
        return view;
    }

    // Tracked events as "id" or "id/reason"
    static List<String> tracked() {
        List<String> ids = new ArrayList<>();
        JSONArray actions = UserActionTracker.getInstance().getPendingActions();
        for (int i = 0; i < actions.length(); i++) {
            JSONObject a = actions.optJSONObject(i);
            // Each pending action becomes its event_id, plus "/reason" when a reason is present,
            // e.g. "6000101/3".
            ids.add(a.optInt("event_id") + (a.has("reason") ? "/" + a.optInt("reason") : ""));
        }
        return ids;
    }

    @Test
    public void loadReachesOnAdLoadedWithTheAdsParts() throws Exception {
        NativeAdImpl ad = load(AD);
        assertEquals(Collections.singletonList("loaded"), events);
        assertNotNull(loaded);
        assertEquals("H", ad.getHeadline());
        assertEquals("B", ad.getBody());
        assertEquals("Install", ad.getCallToAction());
        assertEquals("http://127.0.0.1/i.png", ad.getIcon().url);
        // Icon aspect ratio is width over height: 100 / 50 = 2.
        assertEquals(2f, ad.getIcon().aspectRatio, 0f);
        MediaContent media = ad.getMediaContent();
        assertEquals(true, media.hasVideoContent());
        assertEquals(1280f / 720, media.getAspectRatio(), 1e-6);
        assertEquals(2f, media.getDuration(), 0f);
        // The first body the server received must carry the placement's id and type.
        JSONObject imp = new JSONObject(server.requests.get(0)).getJSONObject("imp_info");
        assertEquals("p1", imp.getString("placement_id"));
        assertEquals(1, imp.getInt("placement_type"));
    }

    @Test
    public void loadFailuresReachOnAdFailed() throws Exception {
        // With no ads queued the load fails with code 1; events is cleared before each retry so
        // load waits for the new callback.
        load();
        assertEquals("failed", events.get(0));
        assertEquals(1, error.code);
        events.clear();
        // A stopped server gives a connect failure, code 2, and a null server URL fails before any
        // request is sent.
        server.stop();
        load();
        assertEquals(2, error.code);
        assertEquals("Network Error - No Connect", error.message);
        events.clear();
        NativeAdLoader.adServerUrl = null;
        load();
        assertEquals("Need a Valid Configuration", error.message);
    }

    @Test
    public void registerBindsTheViewAndAClickReachesOnAdClicked() throws Exception {
        config.mute = AdConfig.SoundState.UNMUTED;
        NativeAdImpl ad = load(AD);
        NativeAdView view = adView();
        ad.registerViewForInteraction(view, Collections.singletonList(view.getCallToActionView()));
        // Registering the same view twice still records the 6000100 action only once.
        ad.registerViewForInteraction(view, Collections.singletonList(view.getCallToActionView()));
        assertEquals(Collections.singletonList("6000100"), tracked());
        // The ad logo is added straight to the ad view, with gravity from adLogoPosition.
        View logo = view.findViewWithTag("ad_logo");
        assertSame(view, logo.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
        assertEquals(1, view.getMediaView().getChildCount());
        // SoundState.UNMUTED is handed to the renderer's payload state as muted false.
        assertEquals(false, ad.renderer.payloadContainer.state.build().getBoolean("muted"));

        // A click on the call-to-action reaches onAdClicked with the same ad object onAdLoaded
        // gave, and the viewability report saved at that moment has a "cta" entry.
        view.getCallToActionView().performClick();
        assertEquals(Arrays.asList("loaded", "clicked"), events);
        assertSame(loaded, clicked);
        assertNotNull(new JSONObject(ViewabilityTracker.getInstance().forView(view).lastReport).getString("cta"));
    }

    @Test
    public void templateGetsItsFirstStateAndAClickInItReachesOnAdClicked() throws Exception {
        config = null; // a load without AdConfig registers and shows too
        NativeAdImpl ad = load(AD);
        ad.registerViewForInteraction(adView(), null);
        PayloadContainer container = ad.renderer.payloadContainer;
        JSONObject state = container.state.build();
        assertEquals("H", state.getJSONObject("creativeData").getString("title"));
        assertEquals(false, state.getBoolean("muted"));
        // clockTime must be within 5 s of the clock manager's current time.
        assertEquals(ClockManager.getInstance().now(), state.getLong("clockTime"), 5000);
        ActionEvent click = new ActionEvent(1, "click");
        // Setting TARGET_KEY to "cta" makes this template event count as a click on the
        // call-to-action.
        click.extras = new JSONObject().put(PayloadHandler.TARGET_KEY, "cta");
        container.sendEvent(click);
        assertEquals(Arrays.asList("loaded", "clicked"), events);
        assertSame(loaded, clicked);
    }

    @Test
    public void mediaContentReportsPlayPauseAndEnd() throws Exception {
        NativeAdImpl ad = load(AD);
        List<String> video = new ArrayList<>();
        ad.getMediaContent().setVideoLifecycleCallbacks(new VideoLifecycleCallbacks() {
            public void onVideoPlay() { video.add("play"); }
            public void onVideoPause() { video.add("pause"); }
            public void onVideoEnd() { video.add("end"); }
        });
        NativeAdView view = adView();
        ad.registerViewForInteraction(view, null);
        activity.setContentView(view); // auto-play once in a window
        // 500 ms of looper time lets the auto-play start, which gives the first "play".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ad.getMediaContent().pause();
        ad.getMediaContent().play();
        // After 200 ms the progress check finds the hidden media too little on screen and pauses
        // it.
        view.getMediaView().setVisibility(View.INVISIBLE); // too little on screen: the next progress pauses it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.getMediaView().setVisibility(View.VISIBLE);
        ad.getMediaContent().play();
        // 3 s exceeds the 2 s duration, so playback ends and reports "end".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("play", "pause", "play", "pause", "play", "end"), video);
    }

    @Test
    public void adChoicesClickOpensThePage() throws Exception {
        NativeAdImpl ad = load(AD);
        // The click records action 6000700 and opens the global choices URL from the clock config
        // in an ACTION_VIEW intent.
        ad.getAdChoicesView().performClick();
        assertEquals(Collections.singletonList("6000700"), tracked());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/choices", intent.getDataString());

        // With detailed_choices set, a presenter built from the same ad opens the ad's own
        // adchoices_url.
        ClockManager.getInstance().config.put("detailed_choices", 1);
        new NativeAdPresenter(new AdTrace(new JSONObject(AD)), null, activity).getAdChoicesView().performClick();
        assertEquals("http://127.0.0.1/ad-choices", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void viewabilityReportGivesEachPartsShownShare() throws Exception {
        NativeAdView view = adView();
        FrameLayout half = new FrameLayout(activity);
        TextView body = new TextView(activity);
        // The body is 100x100 inside a 100x50 parent, so only half of it can be on screen.
        half.addView(body, 100, 100);
        view.addView(half, 100, 50);
        view.setBodyView(body);
        view.setCallToActionView(new TextView(activity)); // not inside the ad view
        activity.setContentView(view);
        // The idle lets the content view get laid out before the report measures what is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject report = new JSONObject(AdViewUtils.getViewabilityReport(view, null, null));
        // The headline is fully shown ("p" 1.00), the body is half shown (0.50), and a
        // call-to-action outside the ad view or an icon never set gives EMPTY_VIEW_INFO.
        assertEquals("{\"w\":\"200\",\"h\":\"40\",\"p\":\"1.00\"}", report.getString("title"));
        assertEquals("{\"w\":\"100\",\"h\":\"100\",\"p\":\"0.50\"}", report.getString("content"));
        assertEquals(AdViewUtils.EMPTY_VIEW_INFO.toString(), report.getString("cta"));
        assertEquals(AdViewUtils.EMPTY_VIEW_INFO.toString(), report.getString("icon"));
        view.getHeadLineView().setVisibility(View.INVISIBLE);
        // Once hidden, the headline keeps its size in the report but shows "p" 0.00; a null ad
        // view gives an empty string.
        assertEquals("{\"w\":\"200\",\"h\":\"40\",\"p\":\"0.00\"}", AdViewUtils.getViewInfo(view, view.getHeadLineView()).toString());
        assertEquals("", AdViewUtils.getViewabilityReport(null, null, null));
    }

    @Test
    public void registerWithoutViewOrBeforeLoadFails() throws Exception {
        // With no server URL the load fails, but its callback is only posted to the main looper,
        // so the ad is still not loaded when registered below.
        NativeAdLoader.adServerUrl = null;
        NativeAdImpl ad = new NativeAdImpl(activity, "p1");
        ad.loadAd(null, listener); // its answer waits on the main looper
        ad.registerViewForInteraction(adView(), null);
        assertEquals("Load Ad First", error.message);
        ad.registerViewForInteraction(null, null);
        assertEquals("Error Parameters - NativeAdView is null", error.message);
        // Expected order: 6000100, then one 6000101 for each failed registration, with reasons 0
        // and 3.
        assertEquals(Arrays.asList("6000100", "6000101/0", "6000101/3"), tracked());
    }
}
