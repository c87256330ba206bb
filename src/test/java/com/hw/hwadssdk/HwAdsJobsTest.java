/*
 * Robolectric tests that each drive one feature of the HwAds SDK through HwAdsInterface's static
 * calls and check what reaches the recorded Adjust, Firebase, AppLovin and UMP objects, the SDK
 * state in main, and the "HwSDK" shared preferences. Most tests give gameBrain a config or null,
 * start the SDK with initSdk, then block in waitFor until the ads they need report loaded. calls
 * holds the game callbacks in order and is cleared just before a show, so a list comparison covers
 * only that show.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.ads.MaxFullscreenAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One test a job of the HwAds SDK, each through HwAdsInterface as a game calls it. */
public class HwAdsJobsTest extends HwAdsTestBase {

    /**
     * Starts with a null config and waits until the rewarded, interstitial and banner ads have all
     * loaded; the units then used are the local-* ones checked in later tests.
     */
    void startLocal() throws Exception {
        gameBrain(null);
        initSdk("100", "yes", "no");
        waitFor(() -> HwAdsInterface.isRewardLoad() && HwAdsInterface.isInterLoad() && HwAdsInterface.isBannerLoad());
    }

    /**
     * Scans every recorded event and keeps the last one carrying the key, so a later event wins;
     * null when none has it.
     */
    AdjustEvent lastEventWith(String callbackKey) {
        AdjustEvent found = null;
        for (AdjustEvent event : Adjust.events) {
            if (event.callbackParameters.containsKey(callbackKey)) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void startUpAppliesTheServerConfig() throws Exception {
        // The "hb" value of the config is expected to become the rewarded unit id, replacing the
        // local one.
        gameBrain(config("hb", "server-reward"));
        initSdk("100", "no", "no");
        waitFor(HwAdsInterface::isRewardLoad);
        assertEquals("server-reward", main.maxRewardID);
        // The first request asks for the config with the app id "100" given to initSdk.
        assertTrue(gameBrain.requests.get(0).startsWith("/advertise/tab_json?appid=100&country="));
        assertTrue(activity.getSharedPreferences("HwSDK", 0).getBoolean("hasHelloMaxServerParams", false));
        assertEquals("hwadjusttoken", Adjust.config.appToken);
    }

    @Test
    public void rewardedVideoShowsCompletesAndCloses() throws Exception {
        MaxFullscreenAd.setUnit("local-reward", 0.02, "Mintegral");
        startLocal();
        HwAdsInterface.trackRewardButtonClick("shop");
        // The button click is recorded before any show, as an HwAdRecord callback parameter tagged
        // with the placement.
        assertTrue(lastEventWith("HwAdRecord").callbackParameters.get("HwAdRecord").startsWith("adType=rewardButtonClick&tag=shop&"));
        calls.clear();
        HwAdsInterface.showReward("shop");
        idle();
        // A full rewarded show reports start, paid revenue, completion and close, then the next
        // ad's load; the reload comes last.
        assertEquals(Arrays.asList("onRewardedVideoStarted", "onAdRevenuePaid", "onRewardedVideoCompleted",
                "onRewardedVideoClosed", "onRewardedVideoLoadSuccess"), calls);
        // The network name given to setUnit ends up in hwVideoType, and the placement "shop"
        // travels to the revenue record.
        assertEquals("Mintegral", main.hwVideoType);
        assertEquals("shop", Adjust.adRevenues.get(Adjust.adRevenues.size() - 1).placement);
    }

    @Test
    public void interstitialShowsAndSwitchesToRewarded() throws Exception {
        startLocal();
        calls.clear();
        HwAdsInterface.showInter();
        idle();
        // A plain interstitial show ends with a reload of the next interstitial.
        assertEquals(Arrays.asList("onInterstitialShown", "onAdRevenuePaid", "onInterstitialDismissed", "onInterstitialLoaded"), calls);

        // With the switch count at "1" and the last show 240,000 ms back, the next showInter is
        // expected to play the rewarded ad instead.
        main.interChangeToVideoCount = "1";
        main.lastShowAdTime = System.currentTimeMillis() - 4 * 60 * 1000;
        calls.clear();
        HwAdsInterface.showInter();
        idle();
        // The switched show reports rewarded start but an interstitial dismissal, with no
        // completed or closed callback, then reloads the rewarded ad; the daily watch count in
        // preferences becomes 1.
        assertEquals(Arrays.asList("onRewardedVideoStarted", "onAdRevenuePaid", "onInterstitialDismissed", "onRewardedVideoLoadSuccess"), calls);
        assertEquals(1, activity.getSharedPreferences("HwSDK", 0).getInt("todayWatchTimes", 0));
    }

    @Test
    public void rewardedShownForAnInterstitialThatFailsToDisplayDismissesTheInterstitial() throws Exception {
        startLocal();
        main.interChangeToVideoCount = "1";
        main.lastShowAdTime = System.currentTimeMillis() - 4 * 60 * 1000;
        // The rewarded unit is set to fail its display, so the switch from interstitial to
        // rewarded fails.
        MaxFullscreenAd.failDisplay("local-reward");
        calls.clear();
        HwAdsInterface.showInter();
        idle();
        // A failed switched display still reports the interstitial as dismissed, so the game is
        // not left waiting, and the rewarded ad reloads.
        assertEquals(Arrays.asList("onInterstitialDismissed", "onRewardedVideoLoadSuccess"), calls);

        calls.clear();
        HwAdsInterface.showReward("shop");
        idle();
        // The next rewarded show runs the full sequence, so the failure does not block the ad
        // loaded after it.
        assertEquals(Arrays.asList("onRewardedVideoStarted", "onAdRevenuePaid", "onRewardedVideoCompleted",
                "onRewardedVideoClosed", "onRewardedVideoLoadSuccess"), calls);
    }

    @Test
    public void maxBannerShowsHidesAndGivesItsViewAndHeightAndPaysRevenue() throws Exception {
        MaxFullscreenAd.setUnit("local-banner", 0.002, "AppLovin");
        gameBrain(null);
        initSdk("100", "no", "no");
        // Before the banner loads there is no view to hand out.
        assertNull(HwAdsInterface.getBannerAdView());
        waitFor(HwAdsInterface::isBannerLoad);
        View banner = HwAdsInterface.getBannerAdView();
        // The banner is added to the activity's content view but stays hidden until showBanner.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        HwAdsInterface.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The height is 50 dp in pixels, rounded: at density 2.0 that is 100.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), HwAdsInterface.getBannerHeightPx());
        HwAdsInterface.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        // The first revenue record carries the unit and value given to setUnit.
        assertEquals("local-banner", Adjust.adRevenues.get(0).unit);
        assertEquals(0.002, Adjust.adRevenues.get(0).revenue, 1e-9);
    }

    @Test
    public void admobBannerShowsHidesAndPaysRevenue() throws Exception {
        AdView.setUnit("local-admob-banner", 30000L);
        // With "cj" set to "1" the banner comes from AdMob, so the view handed out is an AdView.
        gameBrain(config("cj", "1"));
        initSdk("100", "no", "no");
        waitFor(HwAdsInterface::isBannerLoad);
        View banner = HwAdsInterface.getBannerAdView();
        assertTrue(banner instanceof AdView);
        HwAdsInterface.showBanner();
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertTrue(HwAdsInterface.getBannerHeightPx() > 0);
        // The LTV revenue event names the banner type and the AdMob source.
        assertTrue(lastEventWith("HwV1LTVRevenue").callbackParameters.get("HwV1LTVRevenue").contains("adtype=Banner&adSource=com.google.ads"));
        HwAdsInterface.hideBanner();
        // Unlike the MAX banner, which only turns GONE, hiding this one takes it out of its
        // parent.
        assertNull(banner.getParent());
    }

    @Test
    public void analyticsCallsReachAdjustAndFirebase() throws Exception {
        MaxFullscreenAd.setUnit("local-reward", 0.03, "AppLovin");
        startLocal();
        HwAdsInterface.HwAnalyticsUserNew("aeo1", "fb", "camp", "set1");
        // The last three arguments are joined with "_" under HWAEO; the first one is not part of
        // that value.
        assertEquals("fb_camp_set1", Adjust.events.get(Adjust.events.size() - 1).callbackParameters.get("HWAEO"));
        HwAdsInterface.HwAdjustTrackWithFBValue("fbev", "a@b.c", "fb9");
        // The email goes out as the "em" partner parameter.
        assertEquals("a@b.c", Adjust.events.get(Adjust.events.size() - 1).partnerParameters.get("em"));
        HwAdsInterface.hwAdjustAddTa_distinct_id("d1", "acc1");
        // The second argument becomes the global ta_account_id callback parameter.
        assertEquals("acc1", Adjust.globalCallbackParameters.get("ta_account_id"));
        HwAdsInterface.HwSplashSceenAdAnalytic();
        assertTrue(lastEventWith("HwV1LTVRevenue").callbackParameters.get("HwV1LTVRevenue").startsWith("adPlatform=Admob&adtype=SP&"));
        HwAdsInterface.HwFacebookAnalytic("level", "5", "win");
        // The three parts are joined with ":".
        assertEquals("level:5:win", main.strEvent);

        HwAdsInterface.showReward("shop");
        idle();
        AdjustAdRevenue revenue = Adjust.adRevenues.get(Adjust.adRevenues.size() - 1);
        // The rewarded show records 0.03 as revenue for local-reward and sends the adltv001 token.
        assertEquals(0.03, revenue.revenue, 1e-9);
        assertEquals("local-reward", revenue.unit);
        assertTrue(adjustTokens().contains("adltv001"));
        List<Object> firebaseEvents = new ArrayList<>();
        for (Object[] event : FirebaseAnalytics.getInstance(activity).events) {
            firebaseEvents.add(event[0]);
        }
        // Only the last four Firebase event names are compared, since earlier ones from startup
        // come before them.
        assertEquals(Arrays.asList("ad_ltv_0_01", "Ad_Impression_Revenue1", "ad_impression", "Total_Ads_Revenue_001"),
                firebaseEvents.subList(firebaseEvents.size() - 4, firebaseEvents.size()));
    }

    @Test
    public void abTestAndAttributionValues() throws Exception {
        gameBrain(config());
        // A single test entry with a variant and one parameter is served as the A/B answer.
        gameBrain.abTestData = "[{\"test_id\":\"t7\",\"variant_code\":\"b\",\"params\":[{\"value\":\"v2\"}]}]";
        initSdk("100", "no", "yes");
        waitFor(() -> HwAdsInterface.HwABTestValue() != null);
        assertTrue(HwAdsInterface.HwABTestValue().contains("\"test_id\":\"t7\""));
        // The global abTest parameter joins test_id and variant_code with "-", giving "t7-b".
        assertEquals("t7-b", Adjust.globalCallbackParameters.get("abTest"));
        assertTrue(gameBrain.requests.toString().contains("/abtest/getConfig?app_id=100&adjust_id="));

        HwAdsInterface.setABTestValue("ext-1");
        HwAdsInterface.HwSplashSceenAdAnalytic();
        // A value set with setABTestValue is appended at the end of the LTV event.
        assertTrue(lastEventWith("HwV1LTVRevenue").callbackParameters.get("HwV1LTVRevenue").endsWith("&abTest=ext-1"));

        // With no attribution received yet the value is "0".
        assertEquals("0", HwAdsInterface.HwAttributionValue());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Google Ads";
        attribution.campaign = "summer-purchase-aeo";
        Adjust.config.onAttributionChangedListener.onAttributionChanged(attribution);
        // This attribution, network "Google Ads" and a campaign containing "aeo", is expected to
        // turn the value to "1".
        assertEquals("1", HwAdsInterface.HwAttributionValue());
    }

    @Test
    public void consentCallsReachUmpAndAppLovin() throws Exception {
        startLocal();
        HwAdsInterface.UMPDebugSetting("hashed-device");
        HwAdsInterface.requestCMP();
        idle();
        // The hashed id given to UMPDebugSetting is passed as the test device id of the consent
        // request.
        assertEquals(Collections.singletonList("hashed-device"),
                UserMessagingPlatform.getConsentInformation(activity).lastParameters.debugSettings.testDeviceHashedIds);
        assertTrue(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());

        AppLovinSdk appLovin = AppLovinSdk.getInstance(activity);
        appLovin.configuration.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
        // Of the two geographies tried, only GDPR enables the privacy settings button.
        assertFalse(HwAdsInterface.isPrivacySettingsButtonEnabled());
        appLovin.configuration.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        assertTrue(HwAdsInterface.isPrivacySettingsButtonEnabled());
        int shown = appLovin.cmpService.formsShown;
        HwAdsInterface.presentCMPForm();
        // Each presentCMPForm call shows exactly one more form.
        assertEquals(shown + 1, appLovin.cmpService.formsShown);
        // The first third-party sharing record marks google_dma.eea as "0".
        assertEquals("0", Adjust.thirdPartySharings.get(0).granularOptions.get("google_dma.eea"));
    }

    @Test
    public void tierManagersShowRewardedAndInterstitial() throws Exception {
        // Both "hg" and "ho" carry a one-tier list, so tier managers run for rewarded and
        // interstitial ads.
        gameBrain(config("hg", "[{\"ad_unit_id\":\"tier-reward-1\",\"min_price\":1,\"tier\":1}]",
                "ho", "[{\"ad_unit_id\":\"tier-inter-1\",\"min_price\":1,\"tier\":1}]"));
        initSdk("100", "no", "no");
        waitFor(() -> HwAdsInterface.isRewardLoad() && HwAdsInterface.isInterLoad());
        // The local rewarded unit is still kept among the tier manager's ads.
        assertTrue(main.advancedRewardAdManager.rewardAdMap.containsKey("local-reward"));
        calls.clear();
        HwAdsInterface.showReward("shop");
        idle();
        // containsAll is used because tier shows may add or reorder callbacks; the list is the
        // failure message.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onRewardedVideoStarted", "onRewardedVideoCompleted", "onRewardedVideoClosed")));
        calls.clear();
        // Setting lastShowAdTime to 0 puts the last show far in the past before the interstitial
        // is shown.
        main.lastShowAdTime = 0;
        HwAdsInterface.showInter();
        idle();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onInterstitialShown", "onInterstitialDismissed")));
    }

    @Test
    public void interstitialTiersThatDoNotParseFallBackToThePlainInterstitial() throws Exception {
        // An "ho" value that is not a JSON tier list leaves no interstitial tier manager.
        gameBrain(config("ho", "not-a-tier-list"));
        initSdk("100", "no", "no");
        waitFor(() -> HwAdsInterface.isRewardLoad() && HwAdsInterface.isInterLoad());
        assertNull(main.advancedInterstitialAdManager);
        HwAdsInterface.showInter();
        idle();
        // The show then runs on the plain local-inter unit, as its revenue record shows.
        assertEquals("local-inter", Adjust.adRevenues.get(Adjust.adRevenues.size() - 1).unit);
    }

    @Test
    public void removeAdsStopsTheTierManagers() throws Exception {
        String tiers = "[{\"ad_unit_id\":\"tier-reward-1\",\"min_price\":1,\"tier\":1}]";
        String interTiers = "[{\"ad_unit_id\":\"tier-inter-1\",\"min_price\":1,\"tier\":1}]";
        gameBrain(config("hg", tiers, "ho", interTiers));
        initSdk("100", "no", "no");
        // bought before the managers start: both take it when they are made
        HwAdsInterface.setRemoveAdsStatus(true);
        // Waits until both managers exist, then idles so they have handled the flag before the
        // checks.
        waitFor(() -> main.advancedRewardAdManager != null && main.advancedInterstitialAdManager != null);
        idle();
        assertTrue(main.advancedInterstitialAdManager.hasRemoveAds);
        assertFalse(HwAdsInterface.isRewardLoad());
        assertFalse(HwAdsInterface.isInterLoad());
        calls.clear();
        HwAdsInterface.showReward("shop");
        HwAdsInterface.showInter();
        idle();
        // With ads removed, neither show reports any callback.
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void deepLinkEventsAndHotfixVersionReachAppLovinAndAdjust() throws Exception {
        startLocal();
        Uri link = Uri.parse("game://open?campaign=x");
        HwAdsInterface.processAppLovinDeepLink(new Intent(Intent.ACTION_VIEW, link));
        // The intent's URI reaches AppLovin's deep link list unchanged.
        assertEquals(link, AppLovinSdk.getInstance(activity).deepLinks.get(0));
        HwAdsInterface.trackAppLovinEvent("level_up", Collections.singletonMap("level", 3));
        Object[] event = AppLovinSdk.getInstance(activity).eventService.events.get(0);
        assertEquals("level_up", event[0]);
        HwAdsInterface.setHotfix_version("7");
        HwAdsInterface.HwSplashSceenAdAnalytic();
        // The hotfix version is appended after a dot, just before the abTest part of the LTV
        // event.
        assertTrue(lastEventWith("HwV1LTVRevenue").callbackParameters.get("HwV1LTVRevenue").contains(".7&abTest="));
    }

    @Test
    public void regionCheckRestrictsMainlandChina() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            // A China default locale is expected to mark the device "china" and show a blocking
            // dialog.
            Locale.setDefault(Locale.CHINA);
            gameBrain(null);
            initSdk("100", "no", "no");
            idle();
            assertEquals("china", activity.getSharedPreferences("HwSDK", 0).getString("deviceVerifyResult", ""));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
        } finally {
            // The default locale is JVM-wide, so it is restored for the tests that follow.
            Locale.setDefault(locale);
        }
    }
}
