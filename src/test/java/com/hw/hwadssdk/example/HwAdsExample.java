package com.hw.hwadssdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hw.hwadssdk.HwAdsInterface;
import com.hw.hwadssdk.HwAdsMain;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game under Robolectric (the Android host here). Run it with
 * mvn -B -q test -Dtest=HwAdsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HwAdsExample {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void playTheGame() throws Exception {
        // no gamebrain server here: a closed local port, so the SDK falls back to its local config
        try (ServerSocket closed = new ServerSocket(0)) {
            HwAdsMain.gameBrainUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        Robolectric.buildActivity(ExampleGameActivity.class).setup();

        waitFor(() -> HwAdsInterface.isRewardLoad() && HwAdsInterface.isInterLoad());
        ExampleGameActivity.print("showInter");
        HwAdsInterface.showInter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ExampleGameActivity.print("showReward");
        HwAdsInterface.showReward("example_reward");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ExampleGameActivity.print("isBannerLoad " + HwAdsInterface.isBannerLoad());
        HwAdsInterface.showBanner();
        ExampleGameActivity.print("banner view " + HwAdsInterface.getBannerAdView()
                + " shown " + (HwAdsInterface.getBannerAdView().getVisibility() == android.view.View.VISIBLE)
                + ", height " + HwAdsInterface.getBannerHeightPx() + " px");
    }
}
