/*
 * Checks how the interstitial manager picks price tiers from the "ho" config: the rewarded test's
 * tier list with units inter-1 to inter-4, floors 50, 20, 10 and 5, and "local-inter" as the
 * fallback. start appends "ho" to any extra config pairs, starts the SDK and waits until the
 * manager exists. setUnits fixes what each unit's loads return, and show plays the best loaded ad
 * and runs the looper so follow-up requests happen. Tests read the manager's maps and lists
 * directly to see which units are held, requested, kept or destroyed.
 */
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
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

/** Interstitial price tiers (`ho`): tier choice, request sets, retries, supplement tiers, second-highest, low-value users. */
public class HwAdvancedInterstitialAdManagerTest extends HwAdsTestBase {
    static final String FB = "local-inter";
    HwAdvancedInterstitialAdManager manager;

    /**
     * Two slots are added after the caller's pairs, e.g. start("a", "b") sends a, b, ho and the
     * tier list.
     */
    void start(String... conf) throws Exception {
        String[] all = Arrays.copyOf(conf, conf.length + 2);
        all[conf.length] = "ho";
        all[conf.length + 1] = HwAdvancedRewardAdManagerTest.TIERS.replace("%s", "inter");
        gameBrain(config(all));
        initSdk("100", "no", "no");
        waitFor(() -> main.advancedInterstitialAdManager != null);
        idle();
        manager = main.advancedInterstitialAdManager;
    }

    /** The game's second start today, after an interstitial worth 13 per mille. */
    void secondStartToday() {
        // Writing today's time as the reset date keeps the stored value of 13 from being cleared
        // as a new day.
        activity.getSharedPreferences("HwAdvancedInterAdManager", Context.MODE_PRIVATE).edit()
                .putString("interstitial_user_value", "13.0").putBoolean("is_first_launch_today_inter", false)
                .putLong("last_interstitial_value_reset_date", System.currentTimeMillis()).commit();
    }

    void show() {
        HwAdsInterface.showInter();
        idle();
    }

    /**
     * Index 0 is the fallback and index i is inter-(i+1): setUnits(0.010, 0.011, 0.013, 0.006)
     * sets local-inter, inter-2, inter-3 and inter-4, and inter-1 is never set. Revenues are in
     * dollars, so 0.011 is 11 per mille.
     */
    void setUnits(double... revenues) {
        for (int i = 0; i < revenues.length; i++) {
            MaxFullscreenAd.setUnit(i == 0 ? FB : "inter-" + (i + 1), revenues[i], "Unity");
        }
    }

    @Test
    public void fallbackFirstThenTiersAroundTheShownValueKeepingCachedNMinus1() throws Exception {
        setUnits(0.010);
        start();
        assertEquals(Collections.singleton(FB), manager.interstitialAdMap.keySet());
        setUnits(0.010, 0.011, 0.013, 0.006);
        show();
        // the fallback's value 10 maps to tier 3: N=3, N+1=4, N-1=2
        assertEquals(new HashSet<>(Arrays.asList(FB, "inter-2", "inter-3", "inter-4")), manager.interstitialAdMap.keySet());
        // References taken before the second show, so identity checks can tell a kept ad from one
        // rebuilt.
        Object inter2 = manager.interstitialAdMap.get("inter-2"), inter4 = manager.interstitialAdMap.get("inter-4");
        show();
        // inter-3 won (13 -> N=3): group A keeps the loaded N-1 (inter-2), destroys and asks N+1 (inter-4) anew
        assertEquals(Arrays.asList("inter-3", "inter-4", "inter-2"), manager.lastRequestedAdUnitIds);
        assertSame(inter2, manager.interstitialAdMap.get("inter-2"));
        assertNotSame(inter4, manager.interstitialAdMap.get("inter-4"));
    }

    @Test
    public void failedLoadsRetryAtMostSixTimesWhateverTheConfigSays() throws Exception {
        // Every load of the fallback fails, while the config asks for 10 retries; the test shows
        // only 6 happen.
        MaxFullscreenAd.failUnit(FB);
        start("adRetryConfig", "[{\"ad_unit_id\":\"" + FB + "\",\"frequency\":10}]");
        waitFor(() -> Integer.valueOf(1).equals(manager.retryAttemptMap.get(FB)));
        // retries after 2, 4, 8, 16, 32, 64 s: the seventh failure comes 126 s after the first (which was < 100 ms ago)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125850));
        assertEquals(Integer.valueOf(6), manager.retryAttemptMap.get(FB));
        // Six retries have failed but the final failure is not yet due, so the game has not been
        // told.
        assertFalse(calls.contains("onInterstitialFailed"));
        // 200 ms more passes the 126 s mark: the seventh failure is reported to the game and the
        // retry entry is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(calls.contains("onInterstitialFailed"));
        assertFalse(manager.retryAttemptMap.containsKey(FB));
    }

    @Test
    public void groupBAsksSupplementTiersForTheShownPriceAndKeepsTheSecondHighest() throws Exception {
        // "b" puts the user in group B, which takes supplement tiers for the shown price.
        activity.getSharedPreferences("HwSDK", Context.MODE_PRIVATE).edit().putString("HwFirebaseABTestValue", "b").commit();
        secondStartToday();
        setUnits(0.010, 0.011, 0.013, 0.006);
        start("supplementLevels", HwAdvancedRewardAdManagerTest.SUPPLEMENT);
        // Taken before the show to prove the same inter-2 object survives it.
        Object inter2 = manager.interstitialAdMap.get("inter-2");
        show();
        // inter-3 shown at $0.013 = 13 per mille: supp-a (min 8) and the next higher supp-b, instead of tiers 3, 4, 2
        assertTrue(manager.interstitialAdMap.keySet().containsAll(Arrays.asList("supp-a", "supp-b")));
        assertFalse(manager.interstitialAdMap.containsKey("supp-c") || manager.interstitialAdMap.containsKey("inter-4"));
        // $0.013 >= $0.01: the best of the rest (inter-2) is kept as second-highest
        assertSame(inter2, manager.interstitialAdMap.get("inter-2"));
        assertTrue(manager.secondHighestCacheMap.containsKey("inter-2"));
    }

    @Test
    public void lowValueUserGetsOnlyTheFallbackUntilTheDayRollsOver() throws Exception {
        setUnits(0.010);
        // The fallback shows at $0.010, below the 0.02 threshold, so the user is marked low-value
        // and no tiers are requested.
        start("interLowValueThreshold", "0.02");
        show();
        assertTrue(manager.isLowValueUser);
        assertEquals(Collections.singleton(FB), manager.interstitialAdMap.keySet());

        // A new manager on the same day reads the saved state back: still low-value and past its
        // first request.
        HwAdvancedInterstitialAdManager sameDay = new HwAdvancedInterstitialAdManager(main, activity, FB);
        assertTrue(sameDay.isLowValueUser);
        assertFalse(sameDay.isFirstRequest);

        // Moving the reset date back one day makes the next manager start over with an empty value
        // history.
        activity.getSharedPreferences("HwAdvancedInterAdManager", Context.MODE_PRIVATE).edit()
                .putLong("last_interstitial_value_reset_date", System.currentTimeMillis() - 86400000L).commit();
        HwAdvancedInterstitialAdManager nextDay = new HwAdvancedInterstitialAdManager(main, activity, FB);
        assertFalse(nextDay.isLowValueUser);
        assertTrue(nextDay.isFirstRequest && nextDay.userValueHistory.isEmpty() && nextDay.requestRotationCount == 0);
    }
}
