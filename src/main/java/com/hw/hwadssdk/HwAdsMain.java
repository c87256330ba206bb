package com.hw.hwadssdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HwAdsMain {

    public Context mContext;
    public Activity mActivity;
    public HwAnalyticsManager analyticsManager;
    public HwAdvancedRewardAdManager advancedRewardAdManager;
    public HwAdvancedInterstitialAdManager advancedInterstitialAdManager;
    public static long lastCallBackTime = 0;
    public long curCallBackTime;
    public HwAdsBannerListener mBannerListener;
    public HwAdsInterstitialListener mInterListener;
    public HwAdsRewardVideoListener mRewardListener;
    public AdView admobAdView;
    public MaxAdView maxAdView;
    public String adjust_token = "", hwImportantToken = "", hwAdRecordToken = "";
    public String adid;
    // 需要检查的危险权限列表
    public static final List<String> REQUIRED_DANGEROUS_PERMISSIONS = new ArrayList<>();
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public String abTestParams;
    public int todayGetAdjustAdidTimes = 0;
    public String timeInterval = "4", abTestState = "yes",
            isNewUsers = "1";
    public String reserveSecondHighest = "0.01", supplementLevels = "";
    public String hwPurchaseToken = "", hwServiceErrorToken = "";
    public int todayRequestTimes = 0;
    public String sdk_url = "", isAdjustPurchase = "1";
    public int heightPx, mVersionCode;
    public String mVersionName, updateInterval = "86400";
    public String purchaseRatio = "0.65";
    public String lowValueThreshold = "0.001";
    public String interLowValueThreshold = "0.001";
    public String troas_threshold_30 = "0.07";
    public String troas_threshold_50 = "0.05";
    public String troas_threshold_70 = "0.03";
    public String fallbackDiscardRatio = "0.2";
    public String purchaseSubscribeRatio = "0.85";
    public String purchaseLTVBack = "1";

    public String umpTestDeviceIdentifiers = "", admobCatfishAdUnitId = "";

    public String adLTVBack = "1";

    public String interChangeToVideoCount = "0";
    public String interChangeToVideoIntervalTime = "3";
    public String interadsinteral = "35";
    public String noadtime = "120";
    public String hwnoadsinterval = "20";
    public String interadscount = "3";
    public int playedGameCount = 0;
    public long lastShowAdTime = 0;

    public int todayWatchTimes = 0;
    public String ads_ltv = "";
    public String combined_ltv = "";

    public String splashAdSwitch = "0";

    public boolean isSDKInit = false;

    public String strHwABtest = "0";

    public String strGameBrainId = "";
    public String hwCampaignName = "purchase-aeo-iap-mco-cpp-unattributed";
    public String interCampaign = "";
    public String abTestOpen = "no";
    public String abTestGroup = "a";
    public AdRequest adRequest;
    public long interLoadRecordTime;
    public long rewardLoadRecordTime;
    public String multiple_incentive_IDs = "", multiple_incentive_IDs_b_group = "";
    public Boolean pendingRemoveAdsStatus = null;

    public OkHttpClient setSegOkHttpClient;
    public Request setSegRequest;
    public String maxAutoRetry = "0", maxBackstop = "2", maxInterBackstop = "2";
    public String adRetryConfig = "";
    public final Map adRetryFrequencyMap = new ConcurrentHashMap<>();
    public String multiple_interstitial_IDs = "";
    public String gbId = "";

    public String isFirebase = "no", isMergeProduct = "no";
    public String packageName = "";

    public static Context packContext = null;

    public boolean isAlreadyInit = false;

    public String mABStrURL = "";
    public int todaySetABRequestTimes = 0;
    public String mStrURL = "";
    public OkHttpClient okHttpClient;
    public Request request;

    public String maxBannerID = "";
    public String maxInterID = "";
    public String maxRewardID = "";
    public String maxDebugger = "0";
    public String maxLog = "0";
    public String purchaseTestLog = "0";

    public FrameLayout.LayoutParams bannerAdParams;
    public String admobBannerID = "";

    public String isBannerMaxOrAdmob = "";
    public boolean isAdmobBannerLoaded = false;
    public boolean isBannerShowing = false;
    public int bgBanner = 0xFF000000 & 0x33000000;
    public boolean isMaxBannerLoaded = false;
    public boolean isinterloaded = false;
    public boolean facebookInter = false;
    public MaxInterstitialAd interstitialAd;
    public boolean flagInterChangeToVideo = false;

    public boolean needSendReawardCallBack = true;
    public String hwVideoType = "Other";
    public String hwInterType = "Other";
    public MaxRewardedAd rewardedAd;
    public String rewardVideoTag = "hw_default";
    public boolean isRewardWatchSuccess = false;
    public ConsentInformation consentInformation;

    public double rewardedAdRevenue;
    public boolean isRewardLoaded = false;
    public int bannerRetryAttempt;
    public int interRetryAttempt;
    public int rewardRetryAttempt;

    public String strEvent = "";

    private HwAdsMain() {}

    public static synchronized HwAdsMain getInstance(){
        return HwAdsMainHolder.instance;
    }

    static {
        // 在静态代码块中添加需要检查的权限
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }



    // 在 Activity 暂停和恢复时通知 Adjust
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        // 在本活动上调用 onPause() 以提高暂停时间的精确度
        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("HwAdsMain", "onActivityPaused: ");
            Adjust.onPause();
        }

        // 在本活动上调用 onResume() 以提高恢复时间的精确度
        @Override
        public void onActivityResumed(Activity activity) {
            Log.i("HwAdsMain", "onActivityResumed: ");
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    public abstract static class HwAdsMainHolder {
        public static final HwAdsMain instance = new HwAdsMain();
    }

    // 生成带 HmacSHA1 签名的授权 JSON
    public static String calcAuthorization(String id, String secret, String xDate) {
        try {
            String signContent = "x-date: " + xDate;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
            return "{\"id\":\"" + id + "\", \"x-date\":\"" + xDate + "\", \"signature\":\""
                    + Base64.encodeToString(mac.doFinal(signContent.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean containsChar(String[] values, String text) {
        for (String value : values) {
            if (text.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long getFirstInstallTime() {
        Context context = packContext;
        if (context == null) {
            return 0L;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packContext.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.firstInstallTime;
            }
            return 0L;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("HwAdsMain", "getFirstInstallTime", e);
            return 0L;
        }
    }

    public static String getPublicIPAddress() {
        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api64.ipify.org").openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取外网 IP";
        }
    }

    // 优先使用 SIM 卡国家码，否则使用系统地区
    public static String getUserCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        if (simCountryIso != null && !simCountryIso.isEmpty()) {
            return telephonyManager.getSimCountryIso().toUpperCase();
        }
        return Locale.getDefault().getCountry().toUpperCase();
    }

    public static void showRestrictionDialog(Activity activity) {
        activity.runOnUiThread(() -> {
            try {
                if (activity != null && !activity.isFinishing()) {
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light);
                    AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
                    builder.setTitle("提示");
                    builder.setMessage("不在此地区提供服务");
                    builder.setCancelable(false);
                    builder.setPositiveButton("退出游戏", (dialogInterface, which) -> {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                        System.exit(0);
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(activity, android.R.color.black)));
                    dialog.show();
                } else {
                    Log.e("HwAdsMain", "Activity is null or finishing, cannot show dialog.");
                }
            } catch (Exception e) {
                Log.e("TAG", "Error showing AlertDialog: " + e.getMessage(), e);
            }
        });
    }

    public static String urlencode(Map map) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(String.format("%s=%s", URLEncoder.encode(entry.getKey().toString(), "UTF-8"),
                        URLEncoder.encode(entry.getValue().toString(), "UTF-8")));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String HwAttributionValue() {
        return pref.getString("HwAttributionValue", "0");
    }

    public String HwFirebaseABTestValue() {
        return pref.getString("HwFirebaseABTestValue", "");
    }

    // 初始化Adjust
    public final void AdjustInit() {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this.mContext, adjust_token, environment);
        Log.i("HwAdsMain", "Init: AppToken：" + adjust_token);
        Log.i("HwAdsMain", "environment: " + environment);
        config.setLogLevel(LogLevel.VERBOSE);

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.campaign);
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.network);
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.toString());
                String campaign = attribution.campaign;
                String network = attribution.network;
                interCampaign = pref.getString("interCampaign", interCampaign);
                if (interCampaign != null && interCampaign.length() > 5) {

                    String[] skipValues = interCampaign.toLowerCase().split("-".toLowerCase());
                    handleCampaignValue(skipValues, network, editor, "HwInterCampaignValue", "HwInterCampaignValue");
                    handleCampaignValue(skipValues, campaign, editor, "HwInterCampaignValue", "HwInterCampaignValue");
                } else {
                    editor.putString("HwInterCampaignValue", "2");
                }


                hwCampaignName = pref.getString("hwCampaignName", hwCampaignName);
                String[] skipValues = hwCampaignName.toLowerCase().split("-".toLowerCase());
                handleCampaignValue(skipValues, network, editor, "HwAttributionValue", "containsChar");
                handleCampaignValue(skipValues, campaign, editor, "HwAttributionValue", "containsChar");

                editor.apply();
                // 本方法在 SDK 获取到新归因信息时被调用

                if ("yes".equalsIgnoreCase(abTestOpen)) {
                    Log.i("HwAdsMain", "preInit: 获取到了attribution，请求AB参数，更新本地存储的值");
                    getAdidAndRequest();
                }

            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                // 事件发送成功，可以在此处处理日志或进行后续操作
                Log.i("HwAdsMain", "onFinishedEventTrackingSucceeded: " + eventSuccessResponseData.toString());
            }
        });


        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                // 事件发送失败，可以在此处处理日志或进行错误处理
                Log.i("HwAdsMain", "onFinishedEventTrackingFailed: " + adjustEventFailure.toString());
            }
        });


        config.setDefaultTracker("AJHwAds");
        config.enableSendingInBackground();
        Adjust.initSdk(config);

        // 调用 getAdid() 方法，并传入回调接口
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(final String adid) {
                // 在回调中获取到了 Adid，将其保存到本地存储中

                Log.i("HwAdsMain", "onAdidRead: " + adid);
                if (adid != null && adid.length() > 5) {
                    editor.putString("adid", adid);
                    editor.commit();
                }
            }
        });

        mActivity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public void UMPDebugSetting(String TestDeviceHashedId) {
        umpTestDeviceIdentifiers = TestDeviceHashedId;
    }

    public String HwABTestValue() {
        return pref.getString("abTestParams", abTestParams);
    }

    public void HwAnalyticsUserABTestState(String isABTestOpen) {
        if ("yes".equalsIgnoreCase(isABTestOpen)) {
            abTestState = "yes";
        } else {
            abTestState = "no";
        }
        editor.putString("abTestState", abTestState);
        editor.apply();
    }


    public void HwAnalyticsUserFBValue(String strFbEmail, String fb_login_id) {

        if (strFbEmail != null && !strFbEmail.isEmpty()) {
            editor.putString("fbEmail", strFbEmail);
            editor.commit();
        }

        if (fb_login_id != null && !fb_login_id.isEmpty()) {
            editor.putString("fb_login_id", fb_login_id);
            editor.commit();
        }

    }


    public void HwAdjustTrackWithFBValue(String strEvent, String strFbEmail, String fb_login_id){
        AdjustEvent event = new AdjustEvent(strEvent);
        if (strFbEmail != null && !strFbEmail.isEmpty()) {
            event.addPartnerParameter("em", strFbEmail);
        }
        if (fb_login_id != null && !fb_login_id.isEmpty()) {
            event.addPartnerParameter("fb_login_id", fb_login_id);
        }
        Adjust.trackEvent(event);
    }

    public void HwAnalyticsUserNew(String strToken, String mediaSource, String campaignName, String adsetName) {
        String strTrackValue = mediaSource + "_" + campaignName + "_" + adsetName;

        if (!strToken.isEmpty()) {
            AdjustEvent event = new AdjustEvent(strToken);
            event.addCallbackParameter("HWAEO", strTrackValue);
            Adjust.trackEvent(event);
        } else {
            Log.e("HwAdsMain", "请检查推广AEO事件的Token，是否为空");
        }
    }


    public void HwInitAppDayTimes() {
        Log.i("HwAdsMain", "HwInitAppDayTimes: ");
        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("hw_open", "0");
        Adjust.trackEvent(event);
    }

    public void HwAnalyticsPurchaseSecondVerify(String category, String number,
                                                String currency, String purchaseToken,
                                                String productId, int purchaseType, String orderId, String payload) {
        if (!TextUtils.isEmpty(category) && category.contains("HwPurchase")) {
            savePendingOrder(orderId, purchaseToken, productId, purchaseType, number, currency, payload);
            secondVerify(purchaseToken, productId, purchaseType, number, currency, orderId, payload);
        } else {
            Log.e("HwAdsMain", "category参数错误，必须包含'HwPurchase'，当前值：" + category);
        }
    }

    public final void InitSDK(final String strURL) {
        this.mStrURL = strURL;
        if (isNetworkAvailable(mContext)) {
            Log.i("HwAdsMain", "InitSDK: network available");
            initHwSDK(mStrURL);
        } else {
            // 网络不可用时，5 秒后重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("HwAdsMain", "InitSDK: network not available");
                    InitSDK(strURL);
                }
            }, 5000);
        }
    }

    public void HwPostEvent(String strEvent, String strGroup, String strItem) {

        this.strEvent = strEvent;

        if ((strGroup != null) && !"".equals(strGroup) && !" ".equals(strGroup)) {
            this.strEvent = this.strEvent + ":" + strGroup;
            if ((strItem != null) && !"".equals(strItem) && !" ".equals(strItem)) {
                this.strEvent = this.strEvent + ":" + strItem;
            }
        }
    }

    public void HwSplashSceenAdAnalytic() {
        Log.i("HwAdsMain", "HwSplashSceenAdAnalytic: ");
        if (analyticsManager != null) {
            double revenue = 0; // 收益金额 (USD)
            String network = "Admob"; // 广告网络 (例如 "AdMob", "IronSource")
            String adType = "SP"; // 广告类型 (例如 "INTER", "REWARD", "BE")
            String source = "Admob";// 广告来源 (例如 "MAX", "AdMob")
            //上报开屏广告的展示收益
            analyticsManager.trackAdRevenue("", network, adType, source, revenue, "splashscreen");
        }
    }


}
