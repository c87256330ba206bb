/*
 * Runs the example game end to end under Robolectric against a local GameBrainServer. It loads the
 * bundled hw-services.json, rewrites its ad unit ids for the server, points HwAdsMain at that
 * server and launches ExampleGameActivity. Once both the rewarded and the interstitial ads have
 * loaded, it shows each one and idles the main looper so their queued callbacks run. It then shows
 * the banner and prints its state. Last, it reports a purchase, waits for the server to log a
 * /verify request and prints the pending orders kept in the HwSDK shared preferences.
 */
package com.hw.hwadssdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hw.hwadssdk.HwAdsInterface;
import com.hw.hwadssdk.HwAdsMain;
import com.hw.hwadssdk.HwAdsTestBase;

import io.gamebrain.GameBrainServer;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example game under Robolectric (the Android host here). Run it with
 * mvn -B -q test -Dtest=HwAdsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HwAdsExample {

    @Test
    public void playTheGame() throws Exception {
        // the gamebrain stand-in on this machine serves the game's config with its own ad units
        String local;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("hw-services.json")) {
            local = new String(in.readAllBytes(), "UTF-8");
        }
        // Every quoted value that starts with local- is served as server- instead, so "local-x"
        // becomes "server-x"; the reward unit printed below therefore comes from the served
        // config, not the asset.
        GameBrainServer gameBrain = new GameBrainServer(local.replace("\"local-", "\"server-"));
        // This has to be set before the activity is built, because setup starts the SDK, which
        // fetches its config from this URL.
        HwAdsMain.gameBrainUrl = gameBrain.url();
        Robolectric.buildActivity(ExampleGameActivity.class).setup();

        // Blocks until both load flags are true; by then the config fetch has been logged, so
        // requests.get(0) below has an entry to read.
        HwAdsTestBase.waitFor(() -> HwAdsInterface.isRewardLoad() && HwAdsInterface.isInterLoad());
        ExampleGameActivity.print("config from gamebrain " + gameBrain.requests.get(0) + ": reward unit "
                + HwAdsMain.getInstance().maxRewardID);
        ExampleGameActivity.print("showInter");
        HwAdsInterface.showInter();
        // The Robolectric main looper does not run posted work on its own, so without this idle
        // the show callbacks would not run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ExampleGameActivity.print("showReward");
        HwAdsInterface.showReward("example_reward");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ExampleGameActivity.print("isBannerLoad " + HwAdsInterface.isBannerLoad());
        HwAdsInterface.showBanner();
        ExampleGameActivity.print("banner view " + HwAdsInterface.getBannerAdView()
                + " shown " + (HwAdsInterface.getBannerAdView().getVisibility() == android.view.View.VISIBLE)
                + ", height " + HwAdsInterface.getBannerHeightPx() + " px");
    
        // a purchase: saved as pending, then sent to gamebrain's /verify (the stand-in answers unpaid)
        ExampleGameActivity.print("HwAnalyticsPurchaseSecondVerify GPA.0001");
        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase", "4.99", "USD", "example-token", "gems_pack", 0, "GPA.0001", "");
        // Waits for a request that comes after the config fetch and whose path starts with
        // /verify; the size check keeps the last-entry read from matching the first request.
        HwAdsTestBase.waitFor(() -> gameBrain.requests.size() > 1 && gameBrain.requests.get(gameBrain.requests.size() - 1).startsWith("/verify"));
        // Gives the SDK time to handle the verify answer and write its pending list before the
        // preference is read.
        Thread.sleep(300);
        ExampleGameActivity.print("gamebrain " + gameBrain.requests.get(gameBrain.requests.size() - 1));
        ExampleGameActivity.print("answered unpaid, so the order stays pending for a retry: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("HwSDK", 0).getString("pending_purchase_orders", "[]"));
        gameBrain.stop();
    }
}
