package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.ads.MaxFullscreenAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Test;

/** Rewarded price tiers (`hg`): tier choice, request sets, retries, low-value users, day roll-over, catfish, fallback discard. */
public class HwAdvancedRewardAdManagerTest extends HwAdsTestBase {
    static final String FB = "local-reward";
    /**
     * min_price is in per mille, and a lower tier number means a higher floor: 1 >= 50, 2 >= 20, 3
     * >= 10, 4 >= 5. %s becomes "tier" or "inter".
     */
    static final String TIERS = "[{\"ad_unit_id\":\"%s-1\",\"min_price\":50,\"tier\":1},{\"ad_unit_id\":\"%s-2\",\"min_price\":20,\"tier\":2},"
            + "{\"ad_unit_id\":\"%s-3\",\"min_price\":10,\"tier\":3},{\"ad_unit_id\":\"%s-4\",\"min_price\":5,\"tier\":4}]";
    /**
     * Here the supplement floors rise with the tier number: 8, 16, 30.
     */
    static final String SUPPLEMENT = "[{\"ad_unit_id\":\"supp-a\",\"min_price\":8,\"tier\":1},"
            + "{\"ad_unit_id\":\"supp-b\",\"min_price\":16,\"tier\":2},{\"ad_unit_id\":\"supp-c\",\"min_price\":30,\"tier\":3}]";
    HwAdvancedRewardAdManager manager;

    void start(String... conf) throws Exception {
        String[] all = Arrays.copyOf(conf, conf.length + 2);
        all[conf.length] = "hg";
        all[conf.length + 1] = TIERS.replace("%s", "tier");
        gameBrain(config(all));
        initSdk("100", "no", "no");
        waitFor(() -> main.advancedRewardAdManager != null);
        idle();
        manager = main.advancedRewardAdManager;
    }

    /** Shows the best ad; the fallback's next load answers with this revenue and network. */
    void show(double nextFallbackRevenue, String network) {
        HwAdsInterface.showReward("tag");
        // This is set after showReward but before idle, so the fallback load started by the show's
        // queued tasks gets these values.
        MaxFullscreenAd.setUnit(FB, nextFallbackRevenue, network);
        idle();
    }

    @Test
    public void tiersAroundTheShownValueAreRequestedAndOthersDestroyed() throws Exception {
        // Revenues are in dollars, and 0.012 is 12 per mille, at or above tier 3's floor of 10.
        MaxFullscreenAd.setUnit(FB, 0.012, "AppLovin");
        MaxFullscreenAd.setUnit("tier-2", 0.011, "Unity");
        start();
        // first round: the fallback's value (12) maps to tier 3; tiers 2 and 1 above it are probed at once
        assertEquals(new HashSet<>(Arrays.asList(FB, "tier-1", "tier-2")), manager.rewardAdMap.keySet());
        MaxFullscreenAd.setUnit("tier-3", 0.03, "Unity");
        MaxFullscreenAd.setUnit("tier-4", 0.02, "Vungle");
        show(0.012, "AppLovin");
        // the fallback won (0.012); its first show requests N=3, N+1=4 (N-1=2 is loaded already)
        assertTrue(manager.rewardAdMap.keySet().containsAll(Arrays.asList("tier-3", "tier-4")));
        Object tier1 = manager.rewardAdMap.get("tier-1"), tier2 = manager.rewardAdMap.get("tier-2"), tier4 = manager.rewardAdMap.get("tier-4");
        show(0.012, "AppLovin");
        // tier-3 won (30 -> N=2): tiers 1, 2 are destroyed and asked anew with 3; tier-4 is the kept second-highest price
        assertEquals(Arrays.asList("tier-2", "tier-3", "tier-1"), manager.lastRequestedAdUnitIds);
        assertNotSame(tier1, manager.rewardAdMap.get("tier-1"));
        assertNotSame(tier2, manager.rewardAdMap.get("tier-2"));
        assertSame(tier4, manager.rewardAdMap.get("tier-4"));
        assertTrue(manager.secondHighestCacheMap.containsKey("tier-4"));
    }

    @Test
    public void failedLoadsRetryWithGrowingDelaysUpToTheConfiguredLimit() throws Exception {
        MaxFullscreenAd.failUnit(FB);
        start("adRetryConfig", "[{\"ad_unit_id\":\"" + FB + "\",\"frequency\":2}]");
        waitFor(() -> Integer.valueOf(1).equals(manager.retryAttemptMap.get(FB)));
        // the failure came within the last 100 ms: retry 1 after 2 s, retry 2 after 4 s more, then no more
        long[] steps = {1850, 200, 3800, 200};
        Integer[] attempts = {1, 2, 2, null};
        for (int i = 0; i < steps.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps[i]));
            assertEquals("step " + i, attempts[i], manager.retryAttemptMap.get(FB));
            // The game hears of the failure only once the retry limit is spent.
            assertEquals("step " + i, i == 3, calls.contains("onRewardedVideoLoadFailure"));
        }
    }

    @Test
    public void lowValueUserGetsOnlyTheFallbackUntilTheDayRollsOver() throws Exception {
        // 0.0005 dollars is 0.5 per mille, below every floor, so it maps to the lowest tier.
        MaxFullscreenAd.setUnit(FB, 0.0005, "AppLovin");
        start();
        show(0.0005, "AppLovin");
        // first round: value 0.5 maps to the lowest tier 4, tiers 3, 2, 1 are probed; after the show at 0.0005 < 0.001
        // nothing more (a normal user's first fallback show would request tier 4)
        assertTrue(manager.isLowValueUser);
        assertEquals(new HashSet<>(Arrays.asList(FB, "tier-1", "tier-2", "tier-3")), manager.rewardAdMap.keySet());

        HwAdvancedRewardAdManager sameDay = new HwAdvancedRewardAdManager(main, activity, FB);
        assertTrue(sameDay.isLowValueUser);
        assertFalse(sameDay.isFirstRequest);

        // This moves the last reset back 24 h, which puts it on the previous calendar day.
        activity.getSharedPreferences("HwAdvancedAdManager", Context.MODE_PRIVATE).edit()
                .putLong("last_value_reset_date", System.currentTimeMillis() - 86400000L).commit();
        HwAdvancedRewardAdManager nextDay = new HwAdvancedRewardAdManager(main, activity, FB);
        assertFalse(nextDay.isLowValueUser);
        assertTrue(nextDay.isFirstRequest && nextDay.userValueHistory.isEmpty() && nextDay.requestRotationCount == 0);

        Calendar cal = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place. The checks do not depend on them.
        cal.set(2025, Calendar.MARCH, 3, 0, 0, 1);
        long morning = cal.getTimeInMillis();
        cal.set(2025, Calendar.MARCH, 3, 23, 59, 59);
        long night = cal.getTimeInMillis();
        cal.set(2026, Calendar.MARCH, 3, 0, 0, 1);
        // Times on one calendar date are not a new day. Two seconds past 23:59:59 are, and so is
        // the same date a year later.
        assertFalse(nextDay.isNewDay(morning, night));
        assertTrue(nextDay.isNewDay(night, night + 2000));
        assertTrue(nextDay.isNewDay(morning, cal.getTimeInMillis()));
    }

    @Test
    public void catfishJoinsAfterAWinNearTheFloor() throws Exception {
        MaxFullscreenAd.setUnit(FB, 0.012, "AppLovin");
        MaxFullscreenAd.setUnit("tier-2", 0.025, "Vungle");
        start("hr", "catfish-unit");
        // tier-1 is set after start, so it answers only in the round started by the first show.
        MaxFullscreenAd.setUnit("tier-1", 0.052, "Unity");
        show(0.012, "AppLovin");
        // tier-2 won at 1.25 x its floor of 20: no catfish
        assertFalse(manager.rewardAdMap.containsKey("catfish-unit"));
        show(0.012, "AppLovin");
        // tier-1 won at 1.04 x its floor of 50: the catfish unit is asked in this round
        assertTrue(manager.rewardAdMap.containsKey("catfish-unit"));
    }

    @Test
    public void catfishJoinsAfterTwoNonAdMobWinsAtTenDollarsOrThreeFallingPrices() throws Exception {
        // At show i, the fallback loaded at revenue[i] is displayed. Its next load uses revenue[i
        // + 1], and the last value repeats.
        double[] revenue = {0.015, 0.015, 0.015, 0.015, 0.009, 0.008};
        String[] network = {"AdMob", "AdMob", "Unity", "Unity", "Unity", "Unity"};
        boolean[] catfish = {false, false, false, true, false, true};
        MaxFullscreenAd.setUnit(FB, revenue[0], network[0]);
        for (int i = 1; i <= 4; i++) {
            // At 0.001, which is 1 per mille, the tiers never outbid the fallback.
            MaxFullscreenAd.setUnit("tier-" + i, 0.001, "Mintegral");
        }
        // a loaded tier is always kept as second-highest, so no round is emptied before the catfish loads
        start("hr", "catfish-unit", "reserveSecondHighest", "0");
        for (int i = 0; i < revenue.length; i++) {
            int next = Math.min(i + 1, revenue.length - 1);
            show(revenue[next], network[next]);
            assertEquals("show " + i, catfish[i], manager.rewardAdMap.containsKey("catfish-unit"));
        }
    }

    @Test
    public void fallbackFarBelowTheWinnerIsDiscardedAndRebuilt() throws Exception {
        MaxFullscreenAd.setUnit(FB, 0.002, "AppLovin");
        MaxFullscreenAd.setUnit("tier-1", 0.06, "Unity");
        start("fallbackDiscardRatio", "0.02");
        Object fallback = manager.rewardAdMap.get(FB);
        show(0.002, "AppLovin");
        // 0.002 >= 0.06 * 0.02: kept
        assertSame(fallback, manager.rewardAdMap.get(FB));
        // The ratio is read at show time, so changing the field takes effect for the next show
        // without a restart.
        main.fallbackDiscardRatio = "0.2";
        show(0.002, "AppLovin");
        // 0.002 < 0.06 * 0.2: destroyed, and a new fallback is loaded
        assertNotSame(fallback, manager.rewardAdMap.get(FB));
        assertEquals(Boolean.TRUE, manager.rewardLoadedMap.get(FB));
    }

    @Test
    public void repeatedRequestSetAddsSupplementTiersAroundTheShownValue() throws Exception {
        MaxFullscreenAd.setUnit(FB, 0.012, "AppLovin");
        MaxFullscreenAd.setUnit("tier-2", 0.025, "Vungle");
        // Set before start, so the supplement list is in the config the manager reads.
        start("supplementLevels", SUPPLEMENT);
        show(0.012, "AppLovin");
        assertFalse(manager.rewardAdMap.containsKey("supp-b"));
        show(0.012, "AppLovin");
        // tier-2 won again at 25: same request set as before, so supp-b (16 <= 25) and the next higher supp-c join
        assertTrue(manager.rewardAdMap.containsKey("supp-b") && manager.rewardAdMap.containsKey("supp-c"));
        assertFalse(manager.rewardAdMap.containsKey("supp-a"));
    }
}
