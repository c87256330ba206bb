/*
 * Shows how a game wires in the SDK: in onCreate it sets an AppCompat theme, starts the SDK with
 * gb_id "100" and the bundled config, then registers one listener per ad type that prints each
 * callback to standard output after a "[game] " prefix. Unlike initSdk in the test base, it
 * registers the listeners after initSDK, not before.
 */
package com.hw.hwadssdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterface;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;

/** The game's part: starts the SDK with its assets/hw-services.json and prints every callback. */
public class ExampleGameActivity extends Activity {

    /**
     * Each line is prefixed so the game's output can be told apart from other log lines.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, as Android needs, so the activity's windows are
        // built with it.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        // The same arguments the test base's initSdk uses with gb_id "100", Firebase and A/B test
        // off.
        HwAdsInterface.initSDK(this, "100", "hwadjusttoken", "no", 0x33000000, "no", "no");
        HwAdsInterface.setHwAdsRewardedVideoListener(new HwAdsRewardVideoListener() {
            public void onRewardedVideoLoadSuccess() { print("reward: onRewardedVideoLoadSuccess"); }
            public void onRewardedVideoLoadFailure() { print("reward: onRewardedVideoLoadFailure"); }
            public void onRewardedVideoStarted() { print("reward: onRewardedVideoStarted"); }
            // Completion is the point at which the game grants the reward, not when the video
            // closes.
            public void onRewardedVideoCompleted() { print("reward: onRewardedVideoCompleted -> give the player the reward"); }
            public void onRewardedVideoClicked() { print("reward: onRewardedVideoClicked"); }
            public void onRewardedVideoClosed() { print("reward: onRewardedVideoClosed"); }
            public void onRewardedVideoPlaybackError() { print("reward: onRewardedVideoPlaybackError"); }
            // The revenue amount is printed as given, with no scaling on the game's side.
            public void onAdRevenuePaid(double dollar) { print("reward: onAdRevenuePaid " + dollar); }
        });
        HwAdsInterface.setHwAdsInterstitialListener(new HwAdsInterstitialListener() {
            public void onInterstitialLoaded() { print("inter: onInterstitialLoaded"); }
            public void onInterstitialFailed() { print("inter: onInterstitialFailed"); }
            public void onInterstitialShown() { print("inter: onInterstitialShown"); }
            // The completed flag is ignored here; a game that cares whether the ad ran to the end
            // would read it.
            public void onInterstitialDismissed(boolean completed) { print("inter: onInterstitialDismissed"); }
            public void onInterstitialClicked() { print("inter: onInterstitialClicked"); }
            public void onAdRevenuePaid(double dollar) { print("inter: onAdRevenuePaid " + dollar); }
        });
        HwAdsInterface.setHwAdsBannerListener(new HwAdsBannerListener() {
            public void onBannerLoadSuccess() { print("banner: onBannerLoadSuccess"); }
            public void onBannerLoadFailed() { print("banner: onBannerLoadFailed"); }
        });
    }
}
