/*
 * Records ad and in-app purchase revenue and sends it to Adjust and Firebase Analytics, with
 * running totals and configuration kept in the "HwSDK" SharedPreferences file. Ad impressions
 * enter through postAdjustEventMax, postFirebaseAdEvent and trackAdRevenue, and purchases through
 * the trackPurchase variants. Each path builds a query-style string of parameters, adds an A/B
 * test label, and sends it as a callback parameter on an Adjust event whose token is read from
 * preferences. The stored totals feed threshold checks that fire one-off Adjust and Firebase
 * events once cumulative revenue crosses configured levels, and the crossed thresholds are saved
 * so each fires only once. Event tokens, ratios, thresholds and switches must already be in
 * preferences; when they are missing, most methods log and send nothing.
 */
package com.hw.hwadssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计和分析管理类
 * 主要功能：
 * 1. 广告收入统计
 * 2. LTV (Lifetime Value) 价值计算
 * 3. 转化事件追踪
 * 4. Firebase 数据分析
 * 5. Adjust 归因统计
 */


public class HwAnalyticsManager {

    /**
     * Null until setFirebaseStatus is called with "yes" and a context is present; every Firebase
     * method checks it and does nothing while it is null.
     */
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Firebase posting methods act only when this equals exactly "yes", and it starts as "no", so
     * setFirebaseStatus must run before any Firebase event is logged.
     */
    public String isFirebase = "no";
    public Context mContext;
    public String gbId;
    /**
     * Stays null when the context is null or opening the file fails; the preference helpers then
     * return their defaults and drop writes, so totals stay at zero and token lookups come back
     * empty.
     */
    public SharedPreferences pref;
    
    /**
     * Opens the preferences file once here; every later read and write in the class goes through
     * this single handle.
     */
    public HwAnalyticsManager(Context context, String gbId) {
        this.mContext = context;
        this.gbId = gbId;
        if (context != null) {
            try {
                this.pref = context.getSharedPreferences("HwSDK", Context.MODE_PRIVATE);
            } catch (Exception e) {
                Log.e("HwAdsMain", "初始化SharedPreferences失败: " + e.getMessage());
            }
        }
    }

    // ========== 收入记录相关方法 ==========

    /**
     * 记录广告变现记录数据
     * @param cid 创建ID
     * @param pid 广告平台
     * @param type 广告类型
     * @param source 数据源
     * @param revenue 收入金额
     * @param adUnitId 广告位ID
     */
    public void trackAdRevenue(String cid, String pid, String type, String source, double revenue, String adUnitId) {
        // Any exception, such as a null argument inside the string concatenation, is logged and
        // swallowed, so the caller never sees a failure.
        try {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // A null or blank id is replaced with six random lowercase letters and digits, so
            // every record carries some createID.
            String createID = (cid == null || cid.trim().isEmpty()) ?
                    getRandomString(6) : cid;

            // Revenue is formatted to six decimal places, so 0.0012345678 is sent as "0.001235"
            // rather than in the exponent form a double's toString may give.
            hwAdjustLTVRevenueEvent(
                "adPlatform=" + pid + "&adtype=" + type + "&adSource=" + source +
                "&adRevenue=" + getMaxLengthValue(revenue) + "&currentTime=" + timeStamp +
                "&createID=" + createID + "&adUnitId=" + adUnitId
            );
        } catch (Exception e) {
            Log.e("HwAdsMain", "广告收入统计失败: " + e.getMessage());
        }
    }

    /**
     * 记录应用广告记录数据
     * @param postCreateID 创建ID
     */
    public void postAdjustAdRecordEvent(String postCreateID) {
        // Has no try/catch, unlike the other senders, so an exception from the Adjust calls
        // reaches the caller.
        Log.i("HwAdsMain", "postAdjustAdRecordEvent: " + postCreateID);

        // The A/B label is built only when the state switch (default "yes", any case) is on and
        // raw test params exist; e.g. params [{"test_id":"t1","variant_code":"b"}] yield "t1-b".
        String abTestValue = getStringFromPrefs("abTestState", "yes");
        String abtest = getStringFromPrefs("abTestParams", "");
        String abTest = "";
        if ("yes".equalsIgnoreCase(abTestValue) && !abtest.isEmpty()) {
            abTest = getABTestValue();
        }

        // A non-empty external value replaces the computed label outright, even when the switch is
        // off.
        String externalAbTest = getStringFromPrefs("externalABTestValue", "");
        if (externalAbTest != null && !externalAbTest.isEmpty()) {
            abTest = externalAbTest;
        }

        // Throws a NullPointerException inside getAndroidId when mContext is null, which that
        // method catches and turns into an empty string.
        String androidId = getAndroidId(mContext);
        // Appends SDK version, app version code and name, the A/B label and the Android ID, so the
        // caller's string should already be in key=value&... form.
        postCreateID = postCreateID + "&sdkVersion=" + HwAdsInterface.SDKVersion +
                "&appVersionCode=" + getVersionCode() + "&appVersionName=" + getVersionName() + "&abTest=" + abTest +
                "&androidId=" + androidId;

        // The Adjust token comes from preferences with an empty default; no empty check is made
        // here, unlike the other senders.
        String eventId = getStringFromPrefs("hwAdRecordToken", "");
        AdjustEvent adjustEvent = new AdjustEvent(eventId);
        adjustEvent.addCallbackParameter("HwAdRecord", postCreateID);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * 记录内购记录数据
     * @param amountServer 服务器返回的金额
     * @param googleCurrency Google货币单位
     * @param type 购买类型
     */
    public void trackPurchase(String amountServer, String googleCurrency, int type) {
        try {
            // Purchase tracking is on by default; only a stored value other than "1" turns it off.
            if(!"1".equals(getStringFromPrefs("isAdjustPurchase","1"))){
                Log.i("HwAdsMain", "Adjust内购统计已关闭");
                return ;
            }

            String eventId = getStringFromPrefs("hwPurchaseToken", "");
            if (eventId.isEmpty()) {
                Log.w("HwAdsMain", "hwPurchaseToken为空");
                return;
            }

            // An unparseable amount is logged and treated as 0, so the event is still sent, with
            // zero revenue.
            double numericAmount = 0.0;
            try {
                numericAmount = Double.parseDouble(amountServer);
            } catch (NumberFormatException e) {
                Log.e("HwAdsMain", "金额格式错误: " + amountServer);
            }

            // The ratios are stored as strings; a malformed stored value throws here and the whole
            // event is dropped by the outer catch.
            String purchaseRatio = getStringFromPrefs("purchaseRatio", "0.65");
            double baseRatio = Double.parseDouble(purchaseRatio);
            String purchaseSubscribeRatio = getStringFromPrefs("purchaseSubscribeRatio", "0.85");
            String purchaseLTVBack = getStringFromPrefs("purchaseLTVBack", "1");

            // Subscriptions (type 1) use the subscribe ratio and every other type uses the base
            // ratio; e.g. "9.99" with type 0 and defaults gives 0.65 × 9.99 × 1 = 6.4935, and with
            // type 1 gives 0.85 × 9.99 = 8.4915.
            double my_revenue = (type == 1) ? Double.parseDouble(purchaseSubscribeRatio) : baseRatio;
            my_revenue = my_revenue * numericAmount * Double.parseDouble(purchaseLTVBack);

            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("HWPurchase", amountServer);
            adjustEvent.setRevenue(my_revenue, googleCurrency);

            // Email and login id are attached as partner parameters only when stored with more
            // than one character.
            addFacebookParameters(adjustEvent);

            Adjust.trackEvent(adjustEvent);

            // The scaled amount is added to the in-app total before the combined check runs, so
            // this purchase already counts towards the thresholds checked next.
            addIapRevenue(my_revenue);
            checkCombinedLifetimeRevenue();

        } catch (Exception e) {
            Log.e("HwAdsMain", "内购统计失败: " + e.getMessage());
        }
    }
    /**
     * 记录内购记录LTV数据
     *
     * @param amountServer 服务器返回的金额
     * @param googleCurrency Google货币单位
     * @param type 购买类型
     */
    public void trackLTVPurchase(String amountServer, String googleCurrency, int type) {
        // Like trackPurchase but aimed at the LTV token: no on/off switch, no LTVBack multiplier,
        // no setRevenue on the event, and no update of stored totals.
        try {
            String eventId = getStringFromPrefs("hwImportantToken", "");
            if (eventId.isEmpty()) {
                Log.w("HwAdsMain", "hwImportantToken为空");
                return;
            }

            double numericAmount = 0.0;
            try {
                numericAmount = Double.parseDouble(amountServer);
            } catch (NumberFormatException e) {
                Log.e("HwAdsMain", "金额格式错误: " + amountServer);
            }

            String purchaseRatio = getStringFromPrefs("purchaseRatio", "0.65");
            double baseRatio = Double.parseDouble(purchaseRatio);
            String purchaseSubscribeRatio = getStringFromPrefs("purchaseSubscribeRatio", "0.85");

            double my_revenue = (type == 1) ? Double.parseDouble(purchaseSubscribeRatio) : baseRatio;
            my_revenue = my_revenue * numericAmount;

            // The computed value rides inside the callback string, e.g. "9.99&money=6.4935", while
            // the raw amount stays first.
            amountServer = amountServer + "&money=" + my_revenue;
            
            String abTestValue = getStringFromPrefs("abTestState", "yes");
            String abtest = getStringFromPrefs("abTestParams", "");
            String abTest = "";
            if ("yes".equalsIgnoreCase(abTestValue) && !abtest.isEmpty()) {
                abTest = getABTestValue();
            }
            
            String externalAbTest = getStringFromPrefs("externalABTestValue", "");
            if (externalAbTest != null && !externalAbTest.isEmpty()) {
                abTest = externalAbTest;
            }
            // The label is always appended, as an empty "&abTest=" when no test applies.
            amountServer =  amountServer + "&abTest=" + abTest;


            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("HwLTVPurchaseVerfy", amountServer);

            Adjust.trackEvent(adjustEvent);

        } catch (Exception e) {
            Log.e("HwAdsMain", "LTV内购统计失败: " + e.getMessage());
        }
    }

    /**
     * Sends the caller's string unchanged apart from the A/B label, with no amount parsing or
     * ratio, under the same token as the LTV purchase event.
     */
    public void trackPurchaseLTVNoVerify(String amountServer) {
        try {
            String eventId = getStringFromPrefs("hwImportantToken", "");
            if (eventId.isEmpty()) {
                Log.w("HwAdsMain", "hwImportantToken为空");
                return;
            }
            String abTestValue = getStringFromPrefs("abTestState", "yes");
            String abtest = getStringFromPrefs("abTestParams", "");
            String abTest = "";
            if ("yes".equalsIgnoreCase(abTestValue) && !abtest.isEmpty()) {
                abTest = getABTestValue();
            }
            
            String externalAbTest = getStringFromPrefs("externalABTestValue", "");
            if (externalAbTest != null && !externalAbTest.isEmpty()) {
                abTest = externalAbTest;
            }
            amountServer =  amountServer + "&abTest=" + abTest;
            Log.i("HwAdsMain","HwAdjustPurchaseLTVNoVerify: "+amountServer);
            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            adjustEvent.addCallbackParameter("HwNoVerfy", amountServer);
            Adjust.trackEvent(adjustEvent);

        } catch (Exception e) {
            Log.e("HwAdsMain", "内购LTV无验证统计失败: " + e.getMessage());
        }
    }

    /**
     * A null errorMessage or errorCode throws on isEmpty; the exception is caught and logged and
     * no event is sent.
     */
    public void trackServiceError(String errorMessage, String errorCode, String errorType) {
        try {
            String errorEventId = getStringFromPrefs("hwServiceErrorToken", "");
            if (errorEventId.isEmpty()) {
                Log.w("HwAdsMain", "hwServiceErrorToken为空");
                return;
            }
            com.adjust.sdk.AdjustEvent errorEvent = new com.adjust.sdk.AdjustEvent(errorEventId);

            // The SDK version prefixes the message and the code follows, so message "timeout" with
            // code "504" becomes "<version>_timeout_504", and empty parts become "error" and
            // "errorCode".
            String simpleMsg = !errorMessage.isEmpty() ?
                    HwAdsInterface.SDKVersion + "_" + errorMessage :
                    HwAdsInterface.SDKVersion + "_error";

            String simpleType = !errorCode.isEmpty() ?
                    simpleMsg+ "_" + errorCode :
                    simpleMsg+ "_errorCode";


            errorEvent.addCallbackParameter("serviceErrorMessage", simpleType);
            // The type is passed through as given, with no empty check.
            errorEvent.addCallbackParameter("serviceErrorType", errorType);

            Adjust.trackEvent(errorEvent);

        } catch (Exception e) {
            Log.e("HwAdsMain", "服务错误统计失败: " + e.getMessage());
        }
    }


    // ========== LTV 相关方法 ==========

    public final void hwAdjustLTVRevenueEvent(String revenueParams) {
        try {
            // A stored id longer than five characters is set as the AppLovin user identifier
            // before every LTV event, even when the event itself is later skipped for a missing
            // token.
            String adid = getStringFromPrefs("adid","");
            if(adid!=null &&adid.length()>5){
                Log.i("HwAdsMain","HwAdjustLTVRevenueEvent: "+adid);
                AppLovinSdk.getInstance(mContext).getSettings().setUserIdentifier(adid);
            }
            String eventId = getStringFromPrefs("hwImportantToken", "");
            if (eventId.isEmpty()) {
                Log.w("HwAdsMain", "hwImportantToken为空");
                return;
            }
            String abTestValue = getStringFromPrefs("abTestState", "yes");
            String abtest = getStringFromPrefs("abTestParams", "");
            String abTest = "";
            if ("yes".equalsIgnoreCase(abTestValue) && !abtest.isEmpty()) {
                abTest = getABTestValue();
            }

            String externalAbTest = getStringFromPrefs("externalABTestValue", "");
            if (externalAbTest != null && !externalAbTest.isEmpty()) {
                abTest = externalAbTest;
            }

            String hotfix_version = getStringFromPrefs("hotfix_version","");
            String finalParams = "";
            if(hotfix_version == null || hotfix_version.isEmpty()){
                finalParams= revenueParams + "&sdkVersion=" + HwAdsInterface.SDKVersion +
                        "&appVersionCode=" + getVersionCode() + "&appVersionName=" + getVersionName() +
                        "&abTest=" + abTest;
            }else {
                finalParams= revenueParams + "&sdkVersion=" + HwAdsInterface.SDKVersion +
                        "&appVersionCode=" + getVersionCode() + "&appVersionName=" + getVersionName() +"."+hotfix_version+
                        "&abTest=" + abTest;
            }

            AdjustEvent adjustEvent = new AdjustEvent(eventId);
            // The whole parameter string travels as one callback value; the receiving side has to
            // split it on "&" and "=".
            adjustEvent.addCallbackParameter("HwV1LTVRevenue", finalParams);
            Adjust.trackEvent(adjustEvent);

        } catch (Exception e) {
            Log.e("HwAdsMain", "Adjust LTV收入事件失败: " + e.getMessage());
        }
    }

    /**
     * Totals are updated first, from the raw revenue; the Adjust ad revenue event is then sent
     * with revenue scaled by adLTVBack.
     */
    public void postAdjustEventMax(MaxAd maxAd) {
        try {
            String adRevenueNetworkName = maxAd.getNetworkName();
            String adRevenueUnit = maxAd.getAdUnitId();
            double adRevenue = maxAd.getRevenue();

            // The lifetime check is given the new cumulative ad total, not this impression's
            // revenue, so thresholds compare against everything earned so far.
            addRevenue(adRevenue);
            addAdLifetimeRevenue(getTotalRevenue());
            checkCombinedLifetimeRevenue();

            // LTV 价值计算
            String adLTVBack = getStringFromPrefs("adLTVBack", "1");
            double adLTVRatio = Double.parseDouble(adLTVBack);
            // Scaling happens after the totals are stored, so stored totals stay unscaled; e.g.
            // 0.002 with adLTVBack "1.5" is reported as 0.003.
            adRevenue = adRevenue * adLTVRatio;

            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
            adjustAdRevenue.setRevenue(adRevenue, "USD");
            adjustAdRevenue.setAdRevenueNetwork(adRevenueNetworkName);
            adjustAdRevenue.setAdRevenueUnit(adRevenueUnit);

            // An ad with no placement is reported with placement "Banner".
            if(maxAd.getPlacement() !=null && !maxAd.getPlacement().isEmpty()){
                String adRevenuePlacement = maxAd.getPlacement();
                adjustAdRevenue.setAdRevenuePlacement(adRevenuePlacement);

            }else{
                adjustAdRevenue.setAdRevenuePlacement("Banner");
            }
            Adjust.trackAdRevenue(adjustAdRevenue);

        } catch (Exception e) {
            Log.e("HwAdsMain", "处理Max广告收入失败: " + e.getMessage());
        }
    }

    /**
     * Logs the same bundle under a custom event name and under "ad_impression", so each impression
     * is counted twice in Firebase.
     */
    public void postFirebaseEvent(AdValue adValue, String adNetwork) {
        if (!"yes".equals(isFirebase) || firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Micros are turned into currency units, e.g. 1500 micros becomes 0.0015; the currency is
        // fixed to USD whatever the ad value holds.
        bundle.putDouble("value", adValue.getValueMicros() / 1000000.0);
        bundle.putString("currency", "USD");
        bundle.putString("precisionType", "" + adValue.getPrecisionType());
        bundle.putString("adNetwork", adNetwork);
        firebaseAnalytics.logEvent("Ad_Impression_Revenue1", bundle);
        firebaseAnalytics.logEvent("ad_impression", bundle);
    }

    public void postFirebaseAdEvent(MaxAd maxAd) {
        if (!"yes".equals(isFirebase) || firebaseAnalytics == null) {
            return;
        }

        try {
            double adRevenue = maxAd.getRevenue();
            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", "appLovin");
            bundle.putString("ad_source", maxAd.getNetworkName());
            bundle.putDouble("value", adRevenue);
            bundle.putString("currency", "USD");
            bundle.putString("ad_format", maxAd.getFormat().toString());
            bundle.putString("ad_unit_name", maxAd.getAdUnitId());
            bundle.putString("adNetwork", maxAd.getNetworkName());
            bundle.putString("adFormat", maxAd.getFormat().toString());

            firebaseAnalytics.logEvent("Ad_Impression_Revenue1", bundle);
            firebaseAnalytics.logEvent("ad_impression", bundle);

            // Each tier reads its threshold from a float preference and is skipped while that
            // threshold is missing or not positive.
            processTroasEvent(adRevenue, "troas_threshold_30", "TaichiTroasCache_30", "Total_Ads_Revenue_30p");
            processTroasEvent(adRevenue, "troas_threshold_50", "TaichiTroasCache_50", "Total_Ads_Revenue_50p");
            processTroasEvent(adRevenue, "troas_threshold_70", "TaichiTroasCache_70", "Total_Ads_Revenue_70p");
            // This tier uses a fixed threshold of 0.01 and its own accumulator, so it fires
            // roughly every cent of ad revenue.
            processTroasEvent(adRevenue, 0.01f, "TaichiTroasCache", "Total_Ads_Revenue_001");

        } catch (Exception e) {
            Log.e("HwAdsMain", "Firebase广告事件失败: " + e.getMessage());
        }
    }

    public void postFirebasePurchase(String paymentId, String paymentName, String paymentValue, String currency, String otherValue) {
        if (!"yes".equals(isFirebase) || firebaseAnalytics == null) {
            return;
        }
        try {
            double value = 0;
            try {
                // An unparseable price stops the method without logging any purchase event.
                value = Double.parseDouble(paymentValue);
            } catch (NumberFormatException e) {
                Log.e("HwAdsMain", "不是Double类型");
                return;
            }

            Bundle bundleIAP = new Bundle();
            bundleIAP.putString("item_id", paymentId);
            bundleIAP.putString("item_name", paymentName);
            bundleIAP.putDouble("price", value);
            bundleIAP.putString("currency", currency);
            bundleIAP.putString("item_category", otherValue);
            firebaseAnalytics.logEvent("purchase", bundleIAP);
        } catch (Exception e) {
            Log.e("HwAdsMain", "Firebase内购事件失败: " + e.getMessage());
        }
    }

    /**
     * Sends a parameterless event; used for the threshold events from addAdLifetimeRevenue.
     */
    public void postFirebaseEvent(String name) {
        if (!"yes".equals(isFirebase) || firebaseAnalytics == null) {
            return;
        }
        try {
            Bundle bundleIAP = new Bundle();
            firebaseAnalytics.logEvent(name, bundleIAP);
        } catch (Exception e) {
            Log.e("HwAdsMain", "Firebase广告事件失败: " + e.getMessage());
        }
    }

    // ========== 配置管理相关方法 ==========

    public final void addAdLifetimeRevenue(double adRevenue) {
        // ads_ltv holds a JSON object mapping threshold strings to Adjust tokens; e.g.
        // {"0.5":"A","1":"B"} with a total of 0.7 fires A once, and B fires on a later call once
        // the total reaches 1.
        try {
            String key = "ad_LifetimeRevenue";
            String adLTVData = getStringFromPrefs("ads_ltv", "");
            // Totals under one cent or a missing configuration return before any preference is
            // read or written.
            if (adRevenue < 0.01 || adLTVData.isEmpty()) return;

            String boughtJSON = getStringFromPrefs(key, "[]");
            if (boughtJSON == null) boughtJSON = "[]";
            JSONArray purchaseHistory = new JSONArray(boughtJSON);

            JSONObject tResult = new JSONObject(adLTVData);
            Iterator<String> keys = tResult.keys();

            while (keys.hasNext()) {
                String tKey = keys.next();
                String eventName = tResult.getString(tKey);
                // A key that is not a number throws, and the catch then also skips the save below,
                // so thresholds crossed earlier in the same pass are not recorded.
                double threshold = Double.parseDouble(tKey);

                // A threshold already in the saved list is skipped, so each fires at most once per
                // install however often the total is rechecked.
                if (adRevenue >= threshold && !containsElement(purchaseHistory, threshold)) {
                    purchaseHistory.put(threshold);

                    finalSendAdjustEvent(eventName);
                    // The Firebase name replaces dots with underscores, so threshold "0.5" logs
                    // "ad_ltv_0_5".
                    postFirebaseEvent("ad_ltv_" + tKey.replace(".", "_"));
                }
            }
            // Written back on every pass, even when nothing new was reached.
            putStringToPrefs(key, purchaseHistory.toString());

        } catch (Exception e) {
            Log.e("HwAdsMain", "累加广告LTV失败: " + e.getMessage());
        }
    }

    /**
     * Same threshold scheme as the ad lifetime check, applied to ad total plus in-app total and
     * using its own saved list, so ad and combined thresholds are tracked separately.
     */
    public final void checkCombinedLifetimeRevenue() {
        try {
            String key = "combined_LifetimeRevenue";
            String combinedLTVData = getStringFromPrefs("combined_ltv", "");
            if (combinedLTVData.isEmpty()) return;

            // Both stored totals are floats, so the sum carries float precision; e.g. 0.8 ads plus
            // 6.49 purchases gives about 7.29.
            double currentCombinedRevenue = getTotalRevenue() + getTotalIapRevenue();
            if (currentCombinedRevenue < 0.01) return;

            String boughtJSON = getStringFromPrefs(key, "[]");
            JSONArray purchaseHistory = new JSONArray(boughtJSON);

            JSONObject tResult = new JSONObject(combinedLTVData);
            Iterator<String> keys = tResult.keys();
            boolean hasNewEntry = false;

            while (keys.hasNext()) {
                String tKey = keys.next();
                String eventName = tResult.getString(tKey);
                // Typographic quote marks and spaces are stripped from each key before parsing, so
                // a key written with curly quotes still parses.
                double threshold = Double.parseDouble(tKey.replace("“", "").replace("”", "").trim());

                if (currentCombinedRevenue >= threshold && !containsElement(purchaseHistory, threshold)) {
                    purchaseHistory.put(threshold);
                    hasNewEntry = true;

                    Log.i("HwAdsMain", "达成综合LTV阈值 (" + threshold + ") -> 发送Adjust事件");
                    finalSendAdjustEvent(eventName);
                }
            }
            // Saves only when some threshold was newly reached, unlike the ad version.
            if (hasNewEntry) {
                putStringToPrefs(key, purchaseHistory.toString());
            }

        } catch (Exception e) {
            Log.e("HwAdsMain", "累加综合LTV失败: " + e.getMessage());
        }
    }

    /**
     * The argument is used directly as the Adjust event token.
     */
    public final void finalSendAdjustEvent(String adjust) {
        try {
            Log.i("HwAdsMain", "finalSendAdjustEvent=" + adjust);
            AdjustEvent adjustEvent = new AdjustEvent(adjust);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Log.e("HwAdsMain", "发送Adjust事件失败: " + e.getMessage());
        }
    }

    /**
     * Compares with ==, which works because stored and checked thresholds are both produced by
     * Double.parseDouble on the same keys.
     */
    public final boolean containsElement(JSONArray array, double value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                // Entries that cannot be read as numbers are skipped rather than ending the
                // search.
                if (array.getDouble(i) == value) return true;
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Read-add-write on a float preference; there is no synchronisation, and float storage drops
     * precision beyond about seven significant digits.
     */
    public final void addIapRevenue(double revenue) {
        try {
            float current = getFloatFromPrefs("totalIapRevenue", 0);
            putFloatToPrefs("totalIapRevenue", (float) (current + revenue));
        } catch (Exception e) {
            Log.e("HwAdsMain", "累加内购总收入失败: " + e.getMessage());
        }
    }

    public final void addRevenue(double revenue) {
        try {
            float current = getFloatFromPrefs("totalRevenue", 0);
            putFloatToPrefs("totalRevenue", (float) (current + revenue));
        } catch (Exception e) {
            Log.e("HwAdsMain", "累加总收入失败: " + e.getMessage());
        }
    }

    /**
     * Values of one character or less, including the empty default, are left off.
     */
    public final void addFacebookParameters(AdjustEvent adjustEvent) {
        try {
            String fbEmail = getStringFromPrefs("fbEmail", "");
            if (fbEmail.length() > 1) {
                adjustEvent.addPartnerParameter("em", fbEmail);
            }

            String fbLoginId = getStringFromPrefs("fb_login_id", "");
            if (fbLoginId.length() > 1) {
                adjustEvent.addPartnerParameter("fb_login_id", fbLoginId);
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "添加Facebook参数失败: " + e.getMessage());
        }
    }

    // ========== 工具方法 ==========

    public final double getTotalIapRevenue() {
        // Widens the stored float to double; a missing preference file or key yields 0.
        try {
            return getFloatFromPrefs("totalIapRevenue", 0.0f);
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取内购总收入失败: " + e.getMessage());
            return 0;
        }
    }

    public final double getTotalRevenue() {
        try {
            return getFloatFromPrefs("totalRevenue", 0.0f);
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取总收入失败: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Also returns the default when the key holds a non-string value, since SharedPreferences then
     * throws a ClassCastException that is caught here.
     */
    public final String getStringFromPrefs(String key, String defaultValue) {
        try {
            SharedPreferences sharedPreferences = this.pref;
            if (sharedPreferences != null) {
                return sharedPreferences.getString(key, defaultValue);
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取配置失败: " + key + ", " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * apply writes asynchronously, so a read straight afterwards through the same
     * SharedPreferences object sees the new value, but the disk write may still be pending.
     */
    public final void putStringToPrefs(String key, String value) {
        try {
            SharedPreferences sharedPreferences = this.pref;
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString(key, value).apply();
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "保存配置失败: " + key + ", " + e.getMessage());
        }
    }

    /**
     * Returns the default when prefs are missing or the key holds another type, which lets the
     * tROAS tiers treat a missing threshold as -1.
     */
    public final float getFloatFromPrefs(String key, float defaultValue) {
        try {
            SharedPreferences sharedPreferences = this.pref;
            if (sharedPreferences != null) {
                return sharedPreferences.getFloat(key, defaultValue);
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取配置失败: " + key + ", " + e.getMessage());
        }
        return defaultValue;
    }

    public final void putFloatToPrefs(String key, float value) {
        try {
            SharedPreferences sharedPreferences = this.pref;
            if (sharedPreferences != null) {
                sharedPreferences.edit().putFloat(key, value).apply();
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "保存配置失败: " + key + ", " + e.getMessage());
        }
    }

    /**
     * Joins each entry's test_id and variant_code with "-" and separates entries with commas; any
     * malformed entry makes the whole label empty instead of partial.
     */
    public final String getABTestValue() {
        try {
            StringBuilder result = new StringBuilder();
            String hwAbTestParams = getStringFromPrefs("abTestParams", "");

            if (!hwAbTestParams.isEmpty()) {
                JSONArray jarr = new JSONArray(hwAbTestParams);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jo = jarr.getJSONObject(i);
                    String testId = jo.getString("test_id");
                    String variantCode = jo.getString("variant_code");
                    result.append(testId).append("-").append(variantCode).append(",");
                }

                // Removes the trailing comma left by the loop.
                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }
            }
            return result.toString();
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取AB测试值失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * Looks up the tier threshold with a default of -1, so a tier whose threshold was never stored
     * is switched off by the check in the overload.
     */
    public final void processTroasEvent(double adRevenue, String thresholdKey, String accumulatorKey, String eventName) {
        float threshold = getFloatFromPrefs(thresholdKey, -1f);
        processTroasEvent(adRevenue, threshold, accumulatorKey, eventName);
    }

    /**
     * Accumulates revenue until the threshold is reached, logs the total, then starts again from
     * zero; e.g. threshold 0.05, stored 0.03 and revenue 0.025 give 0.055, which is logged and the
     * store reset.
     */
    public final void processTroasEvent(double adRevenue, float threshold, String accumulatorKey, String eventName) {
        // Zero or negative thresholds return before touching the accumulator, so revenue is not
        // collected while a tier is off.
        if (threshold <= 0) return;
        try {
            // The whole total, including this impression's revenue, is reported; any overshoot is
            // not carried into the next cycle.
            float currentTotal = (float) (getFloatFromPrefs(accumulatorKey, 0) + adRevenue);
            if (currentTotal >= threshold) {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", currentTotal);
                bundle.putString("currency", "USD");
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent(eventName, bundle);
                }
                // Resets even when firebaseAnalytics is null, so accumulated revenue is discarded
                // without an event in that case.
                putFloatToPrefs(accumulatorKey, 0);
            } else {
                putFloatToPrefs(accumulatorKey, currentTotal);
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "处理tROAS事件失败 [" + eventName + "]: " + e.getMessage());
        }
    }

    /**
     * Any failure, including a null context, returns an empty string instead of throwing.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setFirebaseStatus(String status) {
        this.isFirebase = status;
        
        // The client is created once, on the first "yes" (any case) with a context; later calls
        // only change the flag, so "no" stops posting but keeps the instance.
        if ("yes".equalsIgnoreCase(status) && mContext != null && firebaseAnalytics == null) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            } catch (Exception e) {
                Log.e("HwAdsMain", "初始化Firebase失败: " + e.getMessage());
            }
        }
    }

    /**
     * Returns 0 when there is no context or the package lookup fails.
     */
    public final int getVersionCode() {
        try {
            if (mContext != null) {
                return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取版本号失败: " + e.getMessage());
        }
        return 0;
    }

    public final String getVersionName() {
        try {
            if (mContext != null) {
                return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取版本名称失败: " + e.getMessage());
        }
        return "";
    }

    /**
     * Builds a string of the given length from lowercase letters and digits with a fresh Random; a
     * length of zero or less gives an empty string.
     */
    public final String getRandomString(int length) {
        try {
            final String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
            Random random = new Random();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                char randomCharacter = characters.charAt(random.nextInt(characters.length()));
                sb.append(randomCharacter);
            }
            return sb.toString();
        } catch (Exception e) {
            return "random";
        }
    }

    /**
     * The BigDecimal is built from the exact binary value of the double and rounded half-up to six
     * places; NaN or infinity cannot be converted and fall back to String.valueOf.
     */
    public final String getMaxLengthValue(double revenue) {
        try {
            BigDecimal bigDecimal = new BigDecimal(revenue);
            return bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return String.valueOf(revenue);
        }
    }
}
