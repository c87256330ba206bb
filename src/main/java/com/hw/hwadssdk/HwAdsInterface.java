/*
 * Static entry point for the host app: each public static method forwards its arguments to the
 * object returned by HwAdsMain.getInstance(). The calls cover setup, ad load checks and display,
 * listener registration, analytics, attribution and consent. Setup runs through one of the initSDK
 * overloads, which call preInit and then log the app's signing certificate digests. showBanner is
 * the only method that checks state before acting; every other public method passes its call
 * straight through and returns whatever HwAdsMain gives back.
 */
package com.hw.hwadssdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.security.MessageDigest;
import java.util.Map;

public class HwAdsInterface {
    public static final String SDKVersion = "9.8.68";
    public HwAdsRewardVideoListener mHwAdsRewardVideoListener;
    public HwAdsInterstitialListener mHwAdsInterstitialListener;
    public HwAdsBannerListener mHwAdsBannerListener;

    /**
     * AJHW 事件
     * AJHWGuideFinish ： 完成引导页 1
     * AJHWLevel ： 关卡等级 2
     * AJHWVideohigh ： 一万以上展示多少次广告  3
     * AJHWVideolow ： 一万以下实收多少次广告 4
     * AJHWPurchase ： 完成第一次订单支付成功 5
     */
    public static final String AJHWGuideFinish = "1";
    public static final String AJHWLevel = "2";
    public static final String AJHWVideohigh = "3";
    public static final String AJHWVideolow = "4";
    public static final String AJHWPurchase = "5";


    /**
     * Passes type straight through to preInit, after logging the client id.
     */
    public static void initSDK(Context context, String clientid, String key, String userid, int type, String pkgName, String model) {
        Log.i("HwAdsInterface ", "initSDK: " + clientid);
        HwAdsMain.getInstance().preInit(context, clientid, key, userid, type, pkgName, model);
        // Runs after preInit, so setup has already been handed on before any signature lookup.
        // printFacebookHashCode catches every Exception, so a failure there cannot reach the
        // caller.
        printFacebookHashCode(context);
    }

    /**
     * Same as the seven-argument overload, with type fixed at 0, for callers that have no type to
     * give.
     */
    public static void initSDK(Context context, String clientid, String key, String userid, String pkgName, String model) {
        Log.i("HwAdsInterface ", "initSDK: " + clientid);
        HwAdsMain.getInstance().preInit(context, clientid, key, userid, 0, pkgName, model);
        printFacebookHashCode(context);
    }


    /**
     * For each signing certificate of the running package, logs the "SHA" MessageDigest of its
     * bytes as Base64 text under the tag "facebook HashCode: ". Any Exception is logged with its
     * stack trace and swallowed.
     */
    private static void printFacebookHashCode(Context context) {

        try {
            // Looks the app up by its own package name; info.signatures is filled because
            // GET_SIGNATURES is requested.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is made for each certificate, so every logged hash covers exactly
                // one signature's bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends its output with a line break, so each logged value carries a
                // trailing newline.
                Log.i("facebook HashCode: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            Log.e("HwAdsInterface", "printFacebookHashCode: ", e);

            e.printStackTrace();
        }
    }


    public static void processAppLovinDeepLink(Intent intent){
        HwAdsMain.getInstance().processAppLovinDeepLink(intent);
    }

    /**
     * The load checks return whatever HwAdsMain reports at call time; nothing is cached here.
     */
    public static boolean isRewardLoad() {
        return HwAdsMain.getInstance().isHwRewardAdLoaded();
    }

    public static boolean isInterLoad() {
        return HwAdsMain.getInstance().isHwInterAdLoaded();
    }

    public static boolean isBannerLoad() {
        return HwAdsMain.getInstance().isHwBannerAdLoaded();
    }

    public static void setHotfix_version(String version){
        HwAdsMain.getInstance().setHotfix_version(version);
    }
    /**
     * Each listener setter hands its callback to HwAdsMain; a null argument is forwarded
     * unchanged.
     */
    public static void setHwAdsRewardedVideoListener(HwAdsRewardVideoListener rewardInterface) {
        HwAdsMain.getInstance().setHwAdsRewardListener(rewardInterface);

    }

    public static void setHwAdsInterstitialListener(HwAdsInterstitialListener interstitialInterface) {

        HwAdsMain.getInstance().setHwAdsInterListener(interstitialInterface);
    }

    public static void setHwAdsBannerListener(HwAdsBannerListener bannerInterface) {

        HwAdsMain.getInstance().setHwAdsBannerListener(bannerInterface);
    }

    public static String HwAttributionValue() {
        return HwAdsMain.getInstance().HwAttributionValue();
    }

    public static String HwFirebaseABTestValue() {
        return HwAdsMain.getInstance().HwFirebaseABTestValue();
    }

    /**
     * All eight purchase arguments go on in the same order, with prices and currencies as strings
     * and userId as an int.
     */
    public static void HwAnalyticsPurchaseSecondVerify(String purchaseType, String originprice, String originCurrency, String finalPrice, String finalCurrency, int userId, String receipt, String productID) {
        HwAdsMain.getInstance().HwAnalyticsPurchaseSecondVerify(purchaseType, originprice, originCurrency, finalPrice, finalCurrency, userId, receipt, productID);
    }

    public static void HwAnalyticsUserNew(String token, String mediaSource, String campaignName, String adsetName) {
        HwAdsMain.getInstance().HwAnalyticsUserNew(token, mediaSource, campaignName, adsetName);
    }

    public static void HwAnalyticsUserFBValue(String fbEmail, String fbLoginId) {
        HwAdsMain.getInstance().HwAnalyticsUserFBValue(fbEmail, fbLoginId);
    }

    public static void HwAnalyticsUserABTestState(String state) {
        HwAdsMain.getInstance().HwAnalyticsUserABTestState(state);
    }

    public static void HwAdjustTrackWithFBValue(String eventToken, String fbEmail, String fbLoginId) {
        HwAdsMain.getInstance().HwAdjustTrackWithFBValue(eventToken, fbEmail, fbLoginId);
    }

    public static void hwAdjustAddTa_distinct_id(String distinctId, String accountId) {
        HwAdsMain.getInstance().hwAdjustAddTa_distinct_id(distinctId, accountId);
    }

    public static void HwSplashSceenAdAnalytic() {
        HwAdsMain.getInstance().HwSplashSceenAdAnalytic();
    }

    /**
     * Routes to HwPostEvent, keeping the order event, group, item.
     */
    public static void HwFacebookAnalytic(String event, String group, String item) {
        HwAdsMain.getInstance().HwPostEvent(event, group, item);
    }

    public static void setABTestValue(String abtestValue) {
        HwAdsMain.getInstance().setABTestValue(abtestValue);
    }

    public static String HwABTestValue() {
        return HwAdsMain.getInstance().HwABTestValue();
    }

    /**
     * Unlike showBanner, this forwards the value string without any loaded check.
     */
    public static void showReward(String value) {
        HwAdsMain.getInstance().showHwRewardAd(value);
    }
    public static void trackRewardButtonClick(String value) {
        HwAdsMain.getInstance().trackRewardButtonClick(value);
    }

    public static void showInter() {
        HwAdsMain.getInstance().showHwInterAd();
    }

    /**
     * Asks HwAdsMain to show the banner only when isHwBannerAdLoaded is true. Otherwise the call
     * returns quietly, with no callback and no log.
     */
    public static void showBanner() {
        if (HwAdsMain.getInstance().isHwBannerAdLoaded()) {
            HwAdsMain.getInstance().showBanner();
        }
    }

    public static void hideBanner() {
        HwAdsMain.getInstance().hideBanner();
    }

    public static View getBannerAdView() {
        return HwAdsMain.getInstance().getBannerAdView();
    }
    public static int getBannerHeightPx() {
        return HwAdsMain.getInstance().getBannerHeightPx();
    }


    public static boolean isFacebookInter() {

        return HwAdsMain.getInstance().isFacebookInter();
    }

    public static void setRemoveAdsStatus(boolean removeAdsStatus) {
        HwAdsMain.getInstance().setRemoveAdsStatus(removeAdsStatus);
    }

    public static void UMPDebugSetting(String testDeviceHashedId){
        HwAdsMain.getInstance().UMPDebugSetting(testDeviceHashedId);
    }

    /**
     * Passes eventType and the parameters map on unchanged.
     */
    public static void trackAppLovinEvent(String eventType, Map<String, Object> parameters) {
        HwAdsMain.getInstance().trackAppLovinEvent(eventType, parameters);
    }

    public static void requestCMP(){
        HwAdsMain.getInstance().requestCMP();
    }
    /**
     * Returns HwAdsMain's answer directly, so the host can read it before calling presentCMPForm.
     */
    public static boolean isPrivacySettingsButtonEnabled(){
        return HwAdsMain.getInstance().isPrivacySettingsButtonEnabled();
    }
    public static void presentCMPForm(){
        HwAdsMain.getInstance().presentCMPForm();
    }
}
