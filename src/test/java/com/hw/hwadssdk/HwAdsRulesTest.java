/*
 * Exercises the SDK's rules through HwAdsInterface and the analytics manager: when an interstitial
 * may show, how ad revenue builds LTV and tROAS events, how purchase revenue is scaled before it
 * reaches Adjust, and how bad config or start arguments halt startup. Each test picks a config
 * source with gameBrain, starts the SDK with initSdk and waits on the main looper until an ad is
 * ready. It then drives state directly through HwAdsMain fields and the "HwSDK" preferences.
 * Assertions read what the recording Adjust and FirebaseAnalytics classes captured.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the HwAds jobs rest on: interstitial gating, LTV and tROAS, the purchase formula, config errors. */
public class HwAdsRulesTest extends HwAdsTestBase {

    /**
     * The preferences file the SDK keeps its totals and switches in, as the reads of totalRevenue
     * and the writes of InstallTime show; mode 0 is MODE_PRIVATE.
     */
    SharedPreferences prefs() {
        return activity.getSharedPreferences("HwSDK", 0);
    }

    /**
     * A rewarded ad on "local-reward" with placement "shop" where only the revenue varies, so
     * revenue tests can feed exact amounts and check the placement on the Adjust ad revenue.
     */
    static MaxAd ad(double revenue) {
        return new MaxAd() {
            public String getAdUnitId() { return "local-reward"; }
            public String getNetworkName() { return "AppLovin"; }
            public String getCreativeId() { return "c1"; }
            public double getRevenue() { return revenue; }
            public String getPlacement() { return "shop"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
        };
    }

    /**
     * Reduces each recorded Firebase event to its first element, the event name, so events can be
     * counted by name.
     */
    List<Object> firebaseEvents() {
        List<Object> names = new ArrayList<>();
        for (Object[] event : FirebaseAnalytics.getInstance(activity).events) {
            names.add(event[0]);
        }
        return names;
    }

    @Test
    public void interstitialGatingByInstallAgeIntervalGamesAndCampaign() throws Exception {
        // A closed port makes the config fetch fail, so the SDK runs on the bundled
        // hw-services.json.
        gameBrain(null);
        initSdk("100", "no", "no");
        // Waiting for a ready interstitial means every later false result comes from the gating
        // rules and not from a missing ad.
        waitFor(() -> main.interstitialAd != null && main.interstitialAd.isReady());
        long now = System.currentTimeMillis();

        // noadtime counts seconds from InstallTime: right after install nothing shows, and moving
        // InstallTime back 121 s, one second past 120, lifts the block.
        main.noadtime = "120";
        assertFalse("no ads in the first two minutes after install", HwAdsInterface.isInterLoad());
        prefs().edit().putLong("InstallTime", now - 121000).commit();
        assertTrue(HwAdsInterface.isInterLoad());

        main.lastShowAdTime = now - 10000;
        assertFalse("within hwnoadsinterval of the last ad", HwAdsInterface.isInterLoad());
        // At 25 s back the interval is cleared, so the game count decides: two calls return false
        // and the third true, which shows each call counts one game.
        main.lastShowAdTime = now - 25000;
        main.playedGameCount = 0;
        assertFalse(HwAdsInterface.isInterLoad());
        assertFalse(HwAdsInterface.isInterLoad());
        assertTrue("the third game since the count started allows an ad", HwAdsInterface.isInterLoad());
        HwAdsInterface.showInter();
        idle();
        // The time is set again after the show, 21 s before the current clock, so only the
        // restarted game count can explain the false result.
        main.lastShowAdTime = System.currentTimeMillis() - 21000;
        assertFalse("a shown ad restarts the game count", HwAdsInterface.isInterLoad());
        // With interadscount at 0, 21 s since the last ad is still too recent while 36 s is
        // enough.
        main.interadscount = "0";
        assertFalse("without a game count only the interval counts", HwAdsInterface.isInterLoad());
        main.lastShowAdTime = now - 36000;
        assertTrue(HwAdsInterface.isInterLoad());

        // A campaign value of "1" blocks the ad even though install age and interval both allow
        // it.
        prefs().edit().putString("HwInterCampaignValue", "1").commit();
        assertFalse("campaign users get no interstitials", HwAdsInterface.isInterLoad());
    }

    @Test
    public void adRevenueLtvCombinedLtvAndTroasThresholds() throws Exception {
        // troas_threshold_50 is given an unreadable value; the assertion after start shows it is
        // stored as 0.05, the same as the 30 threshold.
        gameBrain(config("troas_threshold_30", "0.05", "troas_threshold_50", "not-a-number"));
        initSdk("100", "yes", "no");
        waitFor(HwAdsInterface::isRewardLoad);
        HwAnalyticsManager analytics = main.analyticsManager;
        assertEquals(0.05f, prefs().getFloat("troas_threshold_50", 0), 1e-6);

        // Cleared so only the tokens caused by the revenue below are counted.
        Adjust.events.clear();
        // The ad total runs 0.02, 0.04, 0.06, and each Adjust threshold token is sent once as the
        // total passes it. Both tROAS caches pass 0.05 only on the third ad, so each Firebase
        // total event fires once and its cache drops back to 0.
        for (double revenue : new double[]{0.02, 0.02, 0.02}) {
            analytics.postAdjustEventMax(ad(revenue));
            analytics.postFirebaseAdEvent(ad(revenue));
        }
        assertEquals("each ads_ltv threshold once, as the total passes it", Arrays.asList("adltv001", "adltv005"), adjustTokens());
        assertEquals(0.06f, prefs().getFloat("totalRevenue", 0), 1e-6);
        assertEquals(1, firebaseEvents().stream().filter("Total_Ads_Revenue_30p"::equals).count());
        assertEquals("the tROAS total starts again once sent", 0f, prefs().getFloat("TaichiTroasCache_30", 1), 1e-6);
        assertEquals(1, firebaseEvents().stream().filter("Total_Ads_Revenue_50p"::equals).count());

        // adLTVBack scales the revenue reported to Adjust: 0.02 × 0.5 gives the 0.01 checked
        // below, with the placement passed through unchanged.
        prefs().edit().putString("adLTVBack", "0.5").commit();
        analytics.postAdjustEventMax(ad(0.02));
        AdjustAdRevenue last = Adjust.adRevenues.get(Adjust.adRevenues.size() - 1);
        assertEquals(0.01, last.revenue, 1e-9);
        assertEquals("shop", last.placement);

        // Ad revenue is already at least 0.06, so a 0.05 purchase takes the combined total past
        // 0.1; the second purchase must not send comltv01 again.
        analytics.trackPurchase("0.05", "USD", 0);
        assertTrue("combined ad and purchase revenue passes 0.1", adjustTokens().contains("comltv01"));
        analytics.trackPurchase("0.05", "USD", 0);
        assertEquals(1, adjustTokens().stream().filter("comltv01"::equals).count());
    }

    @Test
    public void purchaseRevenueFormulaAndSwitches() throws Exception {
        gameBrain(null);
        initSdk("100", "no", "no");
        waitFor(HwAdsInterface::isRewardLoad);
        HwAnalyticsManager analytics = main.analyticsManager;
        // The same 10 USD becomes 6.5 with a last argument of 0 and 8.5 with 1.
        analytics.trackPurchase("10", "USD", 0);
        analytics.trackPurchase("10", "USD", 1);
        // From here on, purchaseLTVBack 0 scales every purchase to 0, so the EUR event carries
        // 0.0, and totalIapRevenue stays at 6.5 + 8.5 = 15.
        prefs().edit().putString("purchaseLTVBack", "0").commit();
        analytics.trackPurchase("10", "EUR", 0);
        // With isAdjustPurchase off, this purchase sends no hwpurchase event.
        prefs().edit().putString("isAdjustPurchase", "0").commit();
        analytics.trackPurchase("10", "USD", 0);
        // Clearing hwPurchaseToken keeps this purchase out of the hwpurchase events counted below,
        // leaving three.
        prefs().edit().putString("isAdjustPurchase", "1").putString("hwPurchaseToken", "").commit();
        analytics.trackPurchase("10", "USD", 0);

        List<AdjustEvent> purchases = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            if ("hwpurchase".equals(event.eventToken)) {
                purchases.add(event);
            }
        }
        assertEquals(3, purchases.size());
        assertEquals(6.5, purchases.get(0).revenue, 1e-9);
        assertEquals(8.5, purchases.get(1).revenue, 1e-9);
        assertEquals(0.0, purchases.get(2).revenue, 1e-9);
        assertEquals("EUR", purchases.get(2).currency);
        assertEquals(15.0f, prefs().getFloat("totalIapRevenue", 0), 1e-4);
    }

    @Test
    public void serverConfigMissingARequiredKeyIsNotApplied() throws Exception {
        // Passing null to put removes "ae" from conf, so the server config lacks a required key.
        gameBrain(config("ae", null));
        initSdk("100", "no", "no");
        // After the first request reaches the server, the short real-time sleep and the idle give
        // its answer time to arrive and be handled, so the checks see the SDK's final state.
        waitFor(() -> gameBrain.requests.size() > 0);
        Thread.sleep(500);
        idle();
        assertFalse(main.isSDKInit);
        assertFalse(prefs().getBoolean("hasHelloMaxServerParams", false));
        assertEquals("", main.maxRewardID);
    }

    @Test
    public void startErrorPaths() throws Exception {
        gameBrain(null);
        // A blank gb_id ends the start before Adjust is configured or the analytics manager is
        // built.
        HwAdsInterface.initSDK(activity, " ", "hwadjusttoken", "no", 0, "no", "no");
        assertNull("an empty gb_id stops the start", Adjust.config);
        assertNull(main.analyticsManager);

        // Cleared so the second initSDK runs as a new start rather than a repeat.
        main.isAlreadyInit = false;
        try {
            // "200" is not a gb_id in the bundled hw-services.json, so initSDK throws a
            // RuntimeException with the message "Test Crash", and Adjust stays unconfigured.
            HwAdsInterface.initSDK(activity, "200", "hwadjusttoken", "no", 0, "no", "no");
            throw new AssertionError("a gb_id that hw-services.json does not hold must stop the game");
        } catch (RuntimeException expected) {
            assertEquals("Test Crash", expected.getMessage());
        }
        assertNull(Adjust.config);
    }
}
