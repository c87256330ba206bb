/*
 * Gives every SDK test the same starting point. Before each test it resets the HwAdsMain singleton
 * field by field, clears what the recording Adjust, MaxFullscreenAd and FirebaseAnalytics classes
 * hold, and builds a new Robolectric activity; after each test it stops any config server it
 * started. Tests choose a config with gameBrain, often built by config, start the SDK with
 * initSdk, then advance the main looper with waitFor or idle, because the SDK's answers and
 * retries run there.
 */
package com.hw.hwadssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.ads.MaxFullscreenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.gamebrain.GameBrainServer;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the SDK as a game does, each test on a fresh SDK singleton and fresh stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class HwAdsTestBase {
    /**
     * Callback names in arrival order, filled by listener, which initSdk registers for all three
     * ad types.
     */
    final List<String> calls = new ArrayList<>();
    final RecordingListener listener = new RecordingListener(calls);
    HwAdsMain main;
    Activity activity;
    GameBrainServer gameBrain;

    @Before
    public void resetSdk() throws Exception {
        // A default HwAdsMain is built through its private constructor only to copy its instance
        // fields onto the singleton.
        Constructor<HwAdsMain> constructor = HwAdsMain.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        HwAdsMain fresh = constructor.newInstance();
        // The existing singleton is kept and overwritten, so anything that reaches it through
        // getInstance sees the reset state.
        main = HwAdsMain.getInstance();
        for (Field field : HwAdsMain.class.getDeclaredFields()) {
            // Final fields are skipped because Field.set cannot change them, and statics are
            // skipped; both are reset one by one below.
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.set(main, field.get(fresh));
            }
        }
        main.adRetryFrequencyMap.clear();
        HwAdsMain.lastCallBackTime = 0;
        MaxFullscreenAd.reset();
        Adjust.config = null;
        Adjust.events.clear();
        Adjust.adRevenues.clear();
        Adjust.thirdPartySharings.clear();
        Adjust.globalCallbackParameters.clear();
        // Each test gets a new activity with the same AppCompat theme the example game sets before
        // starting the SDK.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FirebaseAnalytics.getInstance(activity).events.clear();
    }

    @After
    public void stopGameBrain() {
        if (gameBrain != null) {
            gameBrain.stop();
        }
    }

    /** Points the SDK at a gamebrain stand-in serving this config, or at a closed port when it is null. */
    void gameBrain(String tabJson) throws Exception {
        if (tabJson != null) {
            gameBrain = new GameBrainServer(tabJson);
            HwAdsMain.gameBrainUrl = gameBrain.url();
        } else {
            // Port 0 binds a free port, and the try block closes it again, so requests to the URL
            // are refused at once.
            try (ServerSocket closed = new ServerSocket(0)) {
                HwAdsMain.gameBrainUrl = "http://127.0.0.1:" + closed.getLocalPort();
            }
        }
    }

    /** The test hw-services.json with these "conf" entries changed (key, value, ...; a null value drops the key). */
    String config(String... conf) throws Exception {
        try (InputStream in = activity.getAssets().open("hw-services.json")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // conf is read in key, value pairs, so an odd count throws; a null value makes put
            // remove the key.
            for (int i = 0; i < conf.length; i += 2) {
                json.getJSONObject("conf").put(conf[i], conf[i + 1]);
            }
            return json.toString();
        }
    }

    /** initSDK as the game calls it, with the listeners set. */
    void initSdk(String gbId, String isFirebase, String abTestOpen) {
        HwAdsInterface.setHwAdsRewardedVideoListener(listener);
        HwAdsInterface.setHwAdsInterstitialListener(listener);
        HwAdsInterface.setHwAdsBannerListener(listener);
        // Always the same Adjust token, "no" as the last flag, and the fixed number the example
        // game also passes.
        HwAdsInterface.initSDK(activity, gbId, "hwadjusttoken", isFirebase, 0x33000000, abTestOpen, "no");
    }

    /** Runs the main looper (and so the stand-ins' answers) until done, or about six seconds of real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms sleep plus 100 ms of looper time: about 6 s of real time and
        // up to 30 s on the looper clock. On timeout it returns quietly, so the caller's
        // assertions report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void idle() {
        // Runs only the tasks already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Event tokens in the order Adjust received them, duplicates kept.
     */
    static List<String> adjustTokens() {
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            tokens.add(event.eventToken);
        }
        return tokens;
    }
}
