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
import com.adjust.sdk.AdjustThirdPartySharing;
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
import android.preference.PreferenceManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.ads.AdSize;
import java.io.IOException;
import java.math.BigDecimal;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.Intent;
import android.net.Uri;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import android.os.Build;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HwAdsMain {

    /**
     * Assigned in preInit and pointing at the same object as mActivity. Most SDK, package and
     * asset calls in this class go through it, so none of them work before preInit.
     */
    public Context mContext;
    /**
     * preInit casts its context argument to Activity, so passing any other kind of Context there
     * fails with ClassCastException. UI-thread posting, dialogs, banner layout and showing ads all
     * depend on it.
     */
    public Activity mActivity;
    public HwAnalyticsManager analyticsManager;
    public HwAdvancedRewardAdManager advancedRewardAdManager;
    public HwAdvancedInterstitialAdManager advancedInterstitialAdManager;
    /**
     * Static, so the 3000 ms throttle in isReadySendCallBack is shared by every caller in the
     * process. It is rewritten on every call, including calls that get rejected.
     */
    public static long lastCallBackTime = 0;
    public long curCallBackTime;
    public HwAdsBannerListener mBannerListener;
    public HwAdsInterstitialListener mInterListener;
    public HwAdsRewardVideoListener mRewardListener;
    public AdView admobAdView;
    public MaxAdView maxAdView;
    /**
     * adjust_token starts as the preInit argument and is replaced by the server or cached value.
     * hwImportantToken is the event token that HwInitAppDayTimes sends, and hwAdRecordToken comes
     * only from the server config and its cache.
     */
    public String adjust_token = "", hwImportantToken = "", hwAdRecordToken = "";
    public String adid;
    // 需要检查的危险权限列表
    public static final List<String> REQUIRED_DANGEROUS_PERMISSIONS = new ArrayList<>();
    /**
     * Both pref and editor stay null until preInit runs, and nearly every method dereferences
     * them. The single shared editor means that a put not yet applied, such as the first
     * InstallTime write, is flushed by whichever apply or commit runs next in any method.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public String abTestParams;
    /**
     * Counts calls to getAdjustAdid. The first call starts an AB request at once, and polling
     * stops once the count goes past 30. It lives only in memory and starts at zero in each
     * process.
     */
    public int todayGetAdjustAdidTimes = 0;
    /**
     * timeInterval is the number of whole hours isTimeUp waits between AB requests. isNewUsers is
     * set by preInit to "0" when cached server params exist and to "1" otherwise, and it is sent
     * as is_new.
     */
    public String timeInterval = "4", abTestState = "yes",
            isNewUsers = "1";
    /**
     * Both values come from the server or the cache as strings. supplementLevels, when set, must
     * be a JSON array of objects with "ad_unit_id", which configureAppLovinSettings adds to the
     * disabled list.
     */
    public String reserveSecondHighest = "0.01", supplementLevels = "";
    public String hwPurchaseToken = "", hwServiceErrorToken = "";
    /**
     * Counts failed config fetches. It is saved on each failure, restored by preInit on the same
     * day and reset to 0 in the preferences on a new day, and requestAgain uses it both to stop
     * retrying and to choose between the original URL and the fallback URL.
     */
    public int todayRequestTimes = 0;
    public String sdk_url = "", isAdjustPurchase = "1";
    /**
     * Banner height in pixels, written by loadMaxBanner on the MAX path or by requestAdmobBanner
     * on the AdMob path, and returned by getBannerHeightPx.
     */
    public int heightPx, mVersionCode;
    /**
     * updateInterval is in seconds, and its default of 86400 equals 24 hours.
     * shouldUpdateParameters multiplies it by 1000 and compares it with the time since the last
     * stored parameter update.
     */
    public String mVersionName, updateInterval = "86400";
    /**
     * The purchase ratios and thresholds below are kept as strings exactly as received and saved
     * unchanged to the preferences. Any numeric parsing happens wherever they are read.
     */
    public String purchaseRatio = "0.65";
    public String lowValueThreshold = "0.001";
    public String interLowValueThreshold = "0.001";
    /**
     * The three troas thresholds are also saved as floats by saveParamToFloat, falling back to
     * 0.07, 0.05 and 0.03 when the server value is not a number.
     */
    public String troas_threshold_30 = "0.07";
    public String troas_threshold_50 = "0.05";
    public String troas_threshold_70 = "0.03";
    public String fallbackDiscardRatio = "0.2";
    public String purchaseSubscribeRatio = "0.85";
    public String purchaseLTVBack = "1";

    /**
     * When this is non-empty, requestCMP builds debug settings with EEA geography for this hashed
     * device id. Otherwise a normal consent request is made.
     */
    public String umpTestDeviceIdentifiers = "", admobCatfishAdUnitId = "";

    public String adLTVBack = "1";

    /**
     * Daily limit on showing a rewarded ad in place of an interstitial. It is compared with
     * todayWatchTimes, and the default "0" means the swap never happens.
     */
    public String interChangeToVideoCount = "0";
    /**
     * Minutes that must pass since the last ad before a swap to a rewarded ad is allowed.
     * isInterChangeToReward multiplies it by 60 * 1000.
     */
    public String interChangeToVideoIntervalTime = "3";
    /**
     * Seconds since the last ad after which an interstitial may show without the game-count rule.
     */
    public String interadsinteral = "35";
    /**
     * Seconds after the stored InstallTime during which isHwInterAdLoaded always reports no
     * interstitial.
     */
    public String noadtime = "120";
    /**
     * Minimum number of seconds between two ads. isHwInterAdLoaded enforces it before either the
     * time rule or the game-count rule can pass.
     */
    public String hwnoadsinterval = "20";
    /**
     * Number of games since the last ad that also unlocks an interstitial. "0" turns this rule
     * off, leaving only the time rule.
     */
    public String interadscount = "3";
    /**
     * Incremented by setGameCount each time isHwInterAdLoaded is asked, and reset to 0 by
     * setLastShowAdTime when any ad is shown or hidden.
     */
    public int playedGameCount = 0;
    /**
     * Wall-clock milliseconds of the last ad event, used by both the interstitial pacing rules and
     * the reward-swap rules. preInit restores it from the preferences only when it is not a new
     * day.
     */
    public long lastShowAdTime = 0;

    /**
     * Number of interstitial-to-reward swaps made today. It is incremented and saved by
     * showHwInterAdtime, with the stored value reset to 0 on a new day.
     */
    public int todayWatchTimes = 0;
    public String ads_ltv = "";
    public String combined_ltv = "";

    public String splashAdSwitch = "0";

    /**
     * Set once AppLovin initialization has been started. It stops parseJSONWithJSONObject from
     * scheduling a second applovinInit and a second HwInitAppDayTimes.
     */
    public boolean isSDKInit = false;

    /**
     * Sent as the hwABtest query parameter on every config request that requestGameBrain builds.
     */
    public String strHwABtest = "0";

    public String strGameBrainId = "";
    /**
     * A dash-separated list of tokens. The attribution listener lowercases and splits it, then
     * sets HwAttributionValue to "1" when the network or campaign name contains any token, and to
     * "2" otherwise.
     */
    public String hwCampaignName = "purchase-aeo-iap-mco-cpp-unattributed";
    /**
     * Same token matching as hwCampaignName, but it drives HwInterCampaignValue. A value of 5
     * characters or fewer makes the listener store "2" without matching anything.
     */
    public String interCampaign = "";
    public String abTestOpen = "no";
    public String abTestGroup = "a";
    /**
     * Built once, on the first requestAdmobBanner call, and reused for every later AdMob load and
     * retry.
     */
    public AdRequest adRequest;
    /**
     * Start times of the current loads, in milliseconds. The load callbacks subtract them from the
     * current time and report whole seconds.
     */
    public long interLoadRecordTime;
    public long rewardLoadRecordTime;
    /**
     * JSON arrays of {ad_unit_id, min_price, tier} objects. parsePriceTiers reads them, and
     * configureAppLovinSettings also collects their ad_unit_id values.
     */
    public String multiple_incentive_IDs = "", multiple_incentive_IDs_b_group = "";
    /**
     * Null until setRemoveAdsStatus is first called. The tiered managers apply it when
     * initRewardAdManager or initInterstitialAdManager creates or refreshes them.
     */
    public Boolean pendingRemoveAdsStatus = null;

    /**
     * The HTTP client and request used only for AB-test calls, kept apart from okHttpClient and
     * request, which serve the config fetch.
     */
    public OkHttpClient setSegOkHttpClient;
    public Request setSegRequest;
    /**
     * maxAutoRetry "0" turns off AppLovin auto retry for rewarded and interstitial formats.
     * maxBackstop or maxInterBackstop set to "1" adds that single reward or inter unit to the
     * disable_b2b list.
     */
    public String maxAutoRetry = "0", maxBackstop = "2", maxInterBackstop = "2";
    public String adRetryConfig = "";
    /**
     * Maps an ad unit id to its retry count, clamped to 0–10. parseAdRetryConfig refills it, and
     * getAdRetryFrequency falls back to 6 for ids that are not in it.
     */
    public final Map<String, Integer> adRetryFrequencyMap = new ConcurrentHashMap<>();
    public String multiple_interstitial_IDs = "";
    public String gbId = "";

    public String isFirebase = "no", isMergeProduct = "no";
    public String packageName = "";

    /**
     * Static copy of the preInit context, so that the static getFirstInstallTime can reach the
     * package manager. It is null before preInit, and that method then returns 0.
     */
    public static Context packContext = null;

    /**
     * Set on the first preInit call. Every later call returns at once.
     */
    public boolean isAlreadyInit = false;

    /**
     * Last URL passed to requestABTestGameBrain. The no-network retry and requestSetSegAgain reuse
     * it, and because it already contains "http" it is sent unchanged.
     */
    public String mABStrURL = "";
    public int todaySetABRequestTimes = 0;
    /**
     * Last config URL given to InitSDK. requestAgain falls back to it for early retries.
     */
    public String mStrURL = "";
    public OkHttpClient okHttpClient;
    public Request request;

    public String maxBannerID = "";
    public String maxInterID = "";
    public String maxRewardID = "";
    /**
     * maxDebugger "1" opens the AppLovin mediation debugger and maxLog "1" turns on verbose
     * logging. applovinInit reads both from the preferences, so server values take effect once
     * they have been saved.
     */
    public String maxDebugger = "0";
    public String maxLog = "0";
    public String purchaseTestLog = "0";

    public FrameLayout.LayoutParams bannerAdParams;
    public String admobBannerID = "";

    /**
     * "1" selects the AdMob banner. Any other value, including the default "", selects the MAX
     * banner in every banner method.
     */
    public String isBannerMaxOrAdmob = "";
    /**
     * Flags set by the banner load callbacks. requestAdmobBanner and loadMaxBanner return early
     * while theirs is true, and the load-failure callbacks clear them so the retries can go ahead.
     */
    public boolean isAdmobBannerLoaded = false;
    /**
     * Tracks whether the AdMob banner is attached to the content view. It stops showBanner from
     * attaching it twice and lets hideAdmobBanner know whether there is anything to remove. The
     * MAX path sets it but never reads it.
     */
    public boolean isBannerShowing = false;
    /**
     * The AND evaluates to 0x33000000, an ARGB value with alpha 0x33 and zero RGB. preInit
     * overwrites it with the caller's color before any banner uses it.
     */
    public int bgBanner = 0xFF000000 & 0x33000000;
    public boolean isMaxBannerLoaded = false;
    public boolean isinterloaded = false;
    /**
     * Set when the loaded interstitial's network name contains "Facebook", and cleared when that
     * ad is displayed, hidden, fails to display or fails to load.
     */
    public boolean facebookInter = false;
    public MaxInterstitialAd interstitialAd;
    /**
     * True while a rewarded ad is standing in for an interstitial. In that state the reward close
     * and display-failure paths call the interstitial listener, and postRewardCloseCallBack clears
     * the flag.
     */
    public boolean flagInterChangeToVideo = false;

    /**
     * Re-armed in onAdDisplayed. Whichever of onUserRewarded or onAdHidden comes first clears it
     * after calling postRewardCloseCallBack, so that call runs once per ad.
     */
    public boolean needSendReawardCallBack = true;
    public String hwVideoType = "Other";
    public String hwInterType = "Other";
    public MaxRewardedAd rewardedAd;
    /**
     * Placement tag of the current rewarded ad, attached to the Reward* events and reused by the
     * interstitial-to-reward swap.
     */
    public String rewardVideoTag = "hw_default";
    /**
     * Set by onUserRewarded and read by postRewardCloseCallBack to choose between a
     * completed-then-closed report and a closed-only report. It is cleared after each close.
     */
    public boolean isRewardWatchSuccess = false;
    public ConsentInformation consentInformation;

    /**
     * Revenue of the most recently loaded single-unit rewarded ad, as MAX reports it.
     */
    public double rewardedAdRevenue;
    public boolean isRewardLoaded = false;
    /**
     * One retry counter per format. Each failure increments it and the delay is 2 raised to
     * min(cap, attempt) seconds. The AdMob banner and the inter and reward paths reset theirs on a
     * successful load.
     */
    public int bannerRetryAttempt;
    public int interRetryAttempt;
    public int rewardRetryAttempt;

    /**
     * Holds the last event string HwPostEvent composed. HwPostEvent only builds this string and
     * sends nothing itself.
     */
    public String strEvent = "";
    // gamebrain服务地址，%s为console、ab、pv
    public static String gameBrainUrl = System.getProperty("hwads.gamebrain", "https://%s.gamebrain.io");

    /**
     * Private so that the only instance is the one HwAdsMainHolder creates.
     */
    private HwAdsMain() {}

    /**
     * Returns the holder's instance, which the JVM creates exactly once on first access to
     * HwAdsMainHolder. Callers must still run preInit before most other methods.
     */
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
        /**
         * Private, so only code inside HwAdsMain creates it. AdjustInit registers a new instance
         * on each call, which preInit limits to once per process.
         */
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

    /**
     * Abstract and never subclassed here, so its only job is to hold the lazily created singleton,
     * which class initialization creates once.
     */
    public abstract static class HwAdsMainHolder {
        public static final HwAdsMain instance = new HwAdsMain();
    }

    // 生成带 HmacSHA1 签名的授权 JSON
    public static String calcAuthorization(String id, String secret, String xDate) {
        try {
            // Only the string "x-date: " followed by xDate is signed. For example, an xDate of "X"
            // signs the exact text "x-date: X".
            String signContent = "x-date: " + xDate;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
            // The JSON is built by concatenation, so id and xDate are inserted as given and must
            // not contain quotes. The signature is Base64 without line breaks, so it stays on a
            // single JSON line.
            return "{\"id\":\"" + id + "\", \"x-date\":\"" + xDate + "\", \"signature\":\""
                    + Base64.encodeToString(mac.doFinal(signContent.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null secret or a missing algorithm, gives null instead of an
            // exception, so callers must check for null.
            return null;
        }
    }

    /**
     * True when text contains any entry of values as a substring. With tokens from
     * "purchase-aeo-iap-mco-cpp-unattributed".split("-") and the text "my_iap_test", the token
     * "iap" matches. An empty token matches every text, and a null text throws
     * NullPointerException.
     */
    public static boolean containsChar(String[] values, String text) {
        for (String value : values) {
            if (text.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" instead of throwing when the secure settings lookup fails. requestABTestGameBrain
     * then sends an empty device_id.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the static packContext that preInit sets, so it returns 0 before preInit, when the
     * package is not found, or when package info is null. Otherwise it returns the
     * epoch-millisecond install time.
     */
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

    /**
     * Performs a blocking HTTP GET and returns the response body lines joined without separators.
     */
    public static String getPublicIPAddress() {
        try {
            // Relaxes the current thread's StrictMode policy for good, so that a call from the
            // main thread is not rejected as network-on-main-thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api64.ipify.org").openConnection();
            connection.setRequestMethod("GET");
            // Both the connect and read limits are 5 s, so a call on the UI thread can block it
            // for up to about 10 s.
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
            // Failure returns a fixed message string, not null and not an address, so callers
            // cannot tell failure apart by a null check.
            return "无法获取外网 IP";
        }
    }

    // 优先使用 SIM 卡国家码，否则使用系统地区
    public static String getUserCountryCode(Context context) {
        // Returns an upper-case country code: the SIM country when there is one, otherwise the
        // default locale's country, which may be "".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        // A SIM iso of "cn" returns "CN". An empty iso, as on a device without a SIM, falls
        // through to the locale.
        if (simCountryIso != null && !simCountryIso.isEmpty()) {
            return telephonyManager.getSimCountryIso().toUpperCase();
        }
        return Locale.getDefault().getCountry().toUpperCase();
    }

    /**
     * verifyDevice uses this to block play. The dialog cannot be dismissed, and its only button
     * ends the process.
     */
    public static void showRestrictionDialog(Activity activity) {
        // Posted to the UI thread, so verifyDevice may call it from any thread. A finishing
        // activity only logs an error.
        activity.runOnUiThread(() -> {
            try {
                if (activity != null && !activity.isFinishing()) {
                    // The AppCompat AlertDialog needs an AppCompat theme, so the activity is
                    // wrapped in Theme_AppCompat_Light in case its own theme is different.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light);
                    AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
                    builder.setTitle("提示");
                    builder.setMessage("不在此地区提供服务");
                    builder.setCancelable(false);
                    // Finishing the activity first and then calling System.exit(0) ends the whole
                    // process, not just this screen.
                    builder.setPositiveButton("退出游戏", (dialogInterface, which) -> {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                        System.exit(0);
                    });
                    AlertDialog dialog = builder.create();
                    // The button's text color is set in the show listener because getButton
                    // returns the button only after the dialog has been shown.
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

    /**
     * Builds a form-encoded query string in the map's iteration order. For example, {"a":"b c"}
     * gives "a=b+c", an empty map gives "", and a null key or value is caught and gives null.
     */
    public static String urlencode(Map<?, ?> map) {
        try {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                // Keys and values are encoded separately, so "=" or "&" inside them become %3D and
                // %26 and cannot break the pairs apart.
                builder.append(String.format("%s=%s", URLEncoder.encode(entry.getKey().toString(), "UTF-8"),
                        URLEncoder.encode(entry.getValue().toString(), "UTF-8")));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "1" when the attribution network or campaign matched a hwCampaignName token, "2" when it did
     * not, and "0" before any attribution has arrived.
     */
    public String HwAttributionValue() {
        return pref.getString("HwAttributionValue", "0");
    }

    /**
     * Defaults to "", while getFirebaseABValue reads the same key with a default of "a".
     */
    public String HwFirebaseABTestValue() {
        return pref.getString("HwFirebaseABTestValue", "");
    }

    // 初始化Adjust
    public final void AdjustInit() {
        // Must run after pref, editor and adjust_token are set and while mActivity is valid.
        // preInit calls it exactly once, straight after checking the local config.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // Uses the token held at this moment, which is the preInit argument. Later server values
        // for adjust_token do not reinitialize Adjust.
        AdjustConfig config = new AdjustConfig(this.mContext, adjust_token, environment);
        Log.i("HwAdsMain", "Init: AppToken：" + adjust_token);
        Log.i("HwAdsMain", "environment: " + environment);
        // Verbose logging is on even though the environment is production.
        config.setLogLevel(LogLevel.VERBOSE);

        // Each attribution update recomputes both campaign flags from whatever token lists are
        // stored at that moment. The flags then control interstitial blocking and the AB "feature"
        // parameter.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.campaign);
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.network);
                Log.i("HwAdsMain", "onAttributionChanged: " + attribution.toString());
                String campaign = attribution.campaign;
                String network = attribution.network;
                // The stored value wins over the in-memory field, so campaign lists saved by an
                // earlier config fetch apply even before this session's fetch finishes.
                interCampaign = pref.getString("interCampaign", interCampaign);
                // A list longer than 5 characters is split into tokens. Anything shorter forces
                // HwInterCampaignValue to "2" without matching.
                if (interCampaign != null && interCampaign.length() > 5) {

                    String[] skipValues = interCampaign.toLowerCase().split("-");
                    handleCampaignValue(skipValues, network, editor, "HwInterCampaignValue", "HwInterCampaignValue");
                    // The campaign check runs after the network check and writes the same key, so
                    // when both names are present the campaign result decides. With network
                    // "Organic" (no match, "2") and campaign "x-iap-1" (matches "iap", "1"), the
                    // stored value is "1".
                    handleCampaignValue(skipValues, campaign, editor, "HwInterCampaignValue", "HwInterCampaignValue");
                } else {
                    // A stored "2" leaves interstitials allowed. Both createInterstitialAd and
                    // isHwInterAdLoaded stop only on "1".
                    editor.putString("HwInterCampaignValue", "2");
                }


                // Falls back to the built-in default list when nothing is stored, so
                // HwAttributionValue is always recomputed on attribution.
                hwCampaignName = pref.getString("hwCampaignName", hwCampaignName);
                String[] skipValues = hwCampaignName.toLowerCase().split("-");
                // When the network or campaign name is null or empty, handleCampaignValue writes
                // nothing, so the other name's result, or the earlier stored value, stays.
                handleCampaignValue(skipValues, network, editor, "HwAttributionValue", "containsChar");
                handleCampaignValue(skipValues, campaign, editor, "HwAttributionValue", "containsChar");

                // A single apply writes both flags together, after all four checks have run.
                editor.apply();
                // 本方法在 SDK 获取到新归因信息时被调用

                if ("yes".equalsIgnoreCase(abTestOpen)) {
                    Log.i("HwAdsMain", "preInit: 获取到了attribution，请求AB参数，更新本地存储的值");
                    // With AB testing enabled, a new attribution triggers a fresh AB request, and
                    // requestABTestGameBrain sends the just-stored HwAttributionValue as its
                    // "feature" parameter.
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


        // Installs with no attribution are recorded under this default tracker.
        config.setDefaultTracker("AJHwAds");
        // Lets Adjust keep sending queued events while the app is in the background.
        config.enableSendingInBackground();
        // The SDK has to be initialized before getAdid is asked for the id below.
        Adjust.initSdk(config);

        // 调用 getAdid() 方法，并传入回调接口
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(final String adid) {
                // 在回调中获取到了 Adid，将其保存到本地存储中

                Log.i("HwAdsMain", "onAdidRead: " + adid);
                // Ids of 5 characters or fewer are ignored. The synchronous commit makes the
                // stored adid visible at once to the getAdjustAdid polling and to applovinInit.
                if (adid != null && adid.length() > 5) {
                    editor.putString("adid", adid);
                    editor.commit();
                }
            }
        });

        // Pause and resume are reported through application-wide callbacks, so every later
        // activity is covered, not only this one.
        mActivity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Must be called before requestCMP, because requestCMP only reads the stored id when it builds
     * its request.
     */
    public void UMPDebugSetting(String TestDeviceHashedId) {
        umpTestDeviceIdentifiers = TestDeviceHashedId;
    }

    /**
     * Returns the raw JSON array string saved by parseSetSegJSONWithJSONObject, falling back to
     * the in-memory field.
     */
    public String HwABTestValue() {
        return pref.getString("abTestParams", abTestParams);
    }

    /**
     * Any value other than a case-insensitive "yes", including null, is stored as "no".
     * parseSetSegJSONWithJSONObject later reads it to decide whether the abTest global parameter
     * gets a value.
     */
    public void HwAnalyticsUserABTestState(String isABTestOpen) {
        if ("yes".equalsIgnoreCase(isABTestOpen)) {
            abTestState = "yes";
        } else {
            abTestState = "no";
        }
        editor.putString("abTestState", abTestState);
        editor.apply();
    }


    /**
     * Each non-empty value is stored and committed on its own, so one missing value does not stop
     * the other from being saved.
     */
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


    /**
     * Sends strEvent as an Adjust event token, with the email as partner parameter "em" and the
     * login id as "fb_login_id", each added only when non-empty.
     */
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

    /**
     * Sends the three parts joined with underscores as callback parameter HWAEO. For example,
     * "fb", "c1" and "s2" give "fb_c1_s2". A null token throws NullPointerException, and an empty
     * one only logs an error.
     */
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
        // Uses hwImportantToken from the parsed config, so it must run after
        // parseJSONWithJSONObject has set that token. parseJSONWithJSONObject calls it once,
        // before AppLovin starts.
        AdjustEvent event = new AdjustEvent(hwImportantToken);
        event.addCallbackParameter("hw_open", "0");
        Adjust.trackEvent(event);
    }

    /**
     * Entry point for a finished purchase: the order is saved as pending first and then verified,
     * so a failed verification can be retried later. payload is stored and passed on as
     * adjustDifferentPurchaseToken.
     */
    public void HwAnalyticsPurchaseSecondVerify(String category, String number,
                                                String currency, String purchaseToken,
                                                String productId, int purchaseType, String orderId, String payload) {
        // The category check is a substring test, so any category containing "HwPurchase" is
        // accepted.
        if (!TextUtils.isEmpty(category) && category.contains("HwPurchase")) {
            savePendingOrder(orderId, purchaseToken, productId, purchaseType, number, currency, payload);
            secondVerify(purchaseToken, productId, purchaseType, number, currency, orderId, payload);
        } else {
            Log.e("HwAdsMain", "category参数错误，必须包含'HwPurchase'，当前值：" + category);
        }
    }

    /**
     * Saves the URL and starts the config fetch once a network is present. Without a network it
     * checks again every 5 seconds, indefinitely.
     */
    public final void InitSDK(final String strURL) {
        this.mStrURL = strURL;
        // The retry uses a Handler on the calling thread, so the caller must be on a thread with a
        // Looper, such as the UI thread.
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

    /**
     * Builds "event:group:item" into strEvent. For example, ("HwAds", "InterLoaded", "True") gives
     * "HwAds:InterLoaded:True". The item is dropped when the group is empty, null or a single
     * space.
     */
    public void HwPostEvent(String strEvent, String strGroup, String strItem) {

        this.strEvent = strEvent;

        if ((strGroup != null) && !"".equals(strGroup) && !" ".equals(strGroup)) {
            this.strEvent = this.strEvent + ":" + strGroup;
            if ((strItem != null) && !"".equals(strItem) && !" ".equals(strItem)) {
                this.strEvent = this.strEvent + ":" + strItem;
            }
        }
    }

    /**
     * Reports a splash-screen impression to the analytics manager with zero revenue and the "SP"
     * type. It does nothing before preInit creates the manager.
     */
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

    /**
     * Removes pending purchase orders older than 7 days. It runs on its own thread and is called
     * by preInit on a new day.
     */
    public void cleanExpiredOrders() {
        // 在后台线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks the same monitor as the synchronized savePendingOrder and
                    // removePendingOrder and the block in retryPendingOrders, so the
                    // read-filter-write of the order list cannot interleave with theirs.
                    synchronized (HwAdsMain.this) {
                        String ordersJson = pref.getString("pending_purchase_orders", "[]");
                        JSONArray ordersArray = new JSONArray(ordersJson);
                        JSONArray validOrders = new JSONArray();
                    
                        // 604800000 ms is 7 × 24 × 3600 × 1000, so an order saved 8 days ago is
                        // dropped and one saved 6 days ago is kept.
                        long currentTime = System.currentTimeMillis();
                    
                        // Each entry is checked on its own. A broken entry, or one without a
                        // positive timestamp, is simply left out of the new list.
                        for (int i = 0; i < ordersArray.length(); i++) {
                            try {
                                JSONObject order = ordersArray.getJSONObject(i);
                                long timestamp = order.optLong("timestamp", 0);
                            
                                // 检查订单是否在有效期内（7天）
                                if (timestamp > 0 && currentTime - timestamp < 604800000L) {
                                    // 保留未过期的订单
                                    validOrders.put(order);
                                }
                            } catch (Exception e) {
                                // 跳过无法解析的记录
                            }
                        }
                    
                        // The filtered list replaces the stored one even when nothing was removed.
                        editor.putString("pending_purchase_orders", validOrders.toString());
                        editor.apply();
                    }

                } catch (Exception e) {
                    Log.e("HwAdsMain", "清理过期订单失败: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Starts AppLovin. preInit calls it directly when cached params exist, and
     * parseJSONWithJSONObject calls it after a 2 s delay otherwise. The ad setup that follows
     * depends on the ID and tier fields already being filled.
     */
    public final void applovinInit() {
        maxDebugger = pref.getString("maxDebugger", "0");
        // The debugger and logging switches are read from the preferences, not the fields, so only
        // values that have already been saved take effect.
        if ("1".equals(maxDebugger)) {
            AppLovinSdk.getInstance(mContext).showMediationDebugger();
        }

        maxLog = pref.getString("maxLog", "0");
        if ("1".equals(maxLog)) {
            AppLovinSdk.getInstance(mContext).getSettings().setVerboseLogging( true );
        }

        AppLovinSdkInitializationConfiguration initConfig;
        // The SDK key is chosen by the same gbId and isMergeProduct rule that
        // parseJSONWithJSONObject uses to pick the ad unit keys, so the key and the ad units come
        // from the same group.
        if(gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")){
            initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY_C", mContext)
                    .setMediationProvider("max")
                    .build();
        }else if(gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)){
            initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY_B", mContext)
                    .setMediationProvider("max")
                    .build();
        }else{
            initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY_A", mContext)
                    .setMediationProvider("max")
                    .build();
        }
        
        // When the stored Adjust id is longer than 5 characters it becomes the AppLovin user
        // identifier. Before Adjust has returned an id, none is set.
        String adid = pref.getString("adid", "");
        if (adid.length() > 5) {
            Log.i("HwAdsMain", "applovinInit: "+adid);
            AppLovinSdk.getInstance(mContext).getSettings().setUserIdentifier( adid);
        }
        // 配置 AppLovin 额外参数
        configureAppLovinSettings();

        // The extra parameters were set on the SDK settings before this call, so they apply to the
        // first loads that start in the callback.
        AppLovinSdk.getInstance( mContext ).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i("HwAdsMain", "onSdkInitialized: ");
                // The TCF purpose-consent string sits in the default shared preferences, not in
                // the "HwSDK" file, which is where a TCF consent tool writes it.
                SharedPreferences userinfo = PreferenceManager.getDefaultSharedPreferences(mContext);
                String TCString = userinfo.getString("IABTCF_PurposeConsents", "");
                if (!TCString.isEmpty()) {
                    // Only the first character, purpose 1, is checked. "1…" sends eea 1,
                    // personalization 1, user data 1. Any other first character sends 1, 0, 0. A
                    // missing string sends eea 0 with 1, 1.
                    if(String.valueOf(TCString.charAt(0)).equals("1")){
                        setAdjustThirdPartySharing("1","1","1");
                    }else{
                        setAdjustThirdPartySharing("1","0","0");
                    }
                }else{
                    setAdjustThirdPartySharing("0","1","1");
                }

                // Rewarded and interstitial setup waits for this callback, so no MAX ad loads
                // before the SDK is initialized.
                initAdStrategyBasedOnABTest();

	            // AppLovin SDK is initialized, start loading ads
                if("1".equals(isBannerMaxOrAdmob)){
                    Log.i("HwAdsMain", "11111111 onSdkInitialized: "+isBannerMaxOrAdmob);
                    // The AdMob banner needs an ad unit id and Mobile Ads initialization. With an
                    // empty id, no banner is created on this path at all.
                    if(!TextUtils.isEmpty(admobBannerID)){
                        // The banner is created inside the completion callback so that the AdMob
                        // request goes out only after all adapters have reported their status.
                        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                                for (String adapterClass : statusMap.keySet()) {
                                    AdapterStatus status = statusMap.get(adapterClass);
                                    Log.d("HwAdsMain", String.format(
                                            "Adapter name: %s, Description: %s, Status: %s, Latency: %d",
                                            adapterClass, status.getDescription(), status.getInitializationState(),
                                            status.getLatency()));
                                }

                                // Start loading ads here...
                                createAdmobBannerAd();
                            }
                        });
                    }

                }else{
                	Log.i("HwAdsMain", "000000000000000000000000 onSdkInitialized: "+isBannerMaxOrAdmob);
                    // On the MAX path the banner is created only when a banner id is configured.
                    // Otherwise no banner object ever exists.
                    if(!TextUtils.isEmpty(maxBannerID)){
                        createMaxBannerAd();
                    }
                }

            }
        } );
    }

    /**
     * Only has an effect when incentive tiers are configured. When multiple_incentive_IDs is blank
     * it returns before setting preload, content rating, auto-retry or the disabled-unit list.
     */
    public final void configureAppLovinSettings() {
        // 检查广告单元ID配置
        if (TextUtils.isEmpty(multiple_incentive_IDs) || multiple_incentive_IDs.trim().isEmpty()) {
            Log.w("HwAdsMain", "价格层级配置为空,不设置");
            return;
        }
        // The settings object is changed in place. applovinInit calls this before initialize so
        // the values are there from the start.
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(mContext).getSettings();
        // preload_ads and the "everyone" content rating are set on every call that passes the
        // blank-tier check.
        settings.setExtraParameter( "preload_ads", "true" );

        settings.setExtraParameter( "max_ad_content_rating", "everyone");

        // maxAutoRetry 为 0 时禁用激励和插屏广告的自动重试
        maxAutoRetry = pref.getString("maxAutoRetry", maxAutoRetry);
        // The stored value takes priority over the field here, so a server value that has been
        // saved controls auto retry even before it is parsed into the field again.
        if("0".equals(maxAutoRetry)){
            settings.setExtraParameter( "disable_auto_retry_ad_formats", MaxAdFormat.REWARDED.getLabel()+","+MaxAdFormat.INTERSTITIAL.getLabel());
            Log.i("HwAdsMain", "disable_auto_retry");
        }
        
        // 收集要写入 disable_b2b_ad_unit_ids 的广告单元ID
        Set<String> disabledAdUnitIds = new HashSet<>();
        // Only the exact string "1" adds the unit. The default "2" leaves the single reward unit
        // out of the list.
        if("1".equals(maxBackstop)){
            if(!TextUtils.isEmpty(maxRewardID)){
                disabledAdUnitIds.add(maxRewardID);
                Log.i("HwAdsMain", "disable_auto_two_RewardID");
            }
        }else{
            Log.i("HwAdsMain", "disable_222auto_two"+maxBackstop);
        }

        // The same rule applies to the single interstitial unit through maxInterBackstop.
        if("1".equals(maxInterBackstop)){
            if(!TextUtils.isEmpty(maxInterID)){
                disabledAdUnitIds.add(maxInterID);
                Log.i("HwAdsMain", "disable_auto_two_InterID");
            }
        }else{
            Log.i("HwAdsMain", "disable_inter_222auto_two"+maxInterBackstop);
        }

        // 补充层级广告单元ID
        if(!TextUtils.isEmpty(supplementLevels) && !supplementLevels.trim().isEmpty()){
            Log.i("HwAdsMain", "补充价格层级配置有值,设置");
            try {
                // Every supplement level's ad_unit_id is collected. A parse error stops the loop,
                // but ids added before the failing entry stay in the set.
                JSONArray array = new JSONArray(supplementLevels);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject adUnitObj = array.getJSONObject(i);
                    String adUnitId = adUnitObj.getString("ad_unit_id");
                    if (!TextUtils.isEmpty(adUnitId)) {
                        disabledAdUnitIds.add(adUnitId);
                    }
                }
            } catch (JSONException e) {
                Log.e("HwAdsMain", "解析补充层级广告ID失败: " + multiple_incentive_IDs, e);
            }
        }

        // 从激励广告层级配置中解析ID
        if (!TextUtils.isEmpty(multiple_incentive_IDs)) {
            try {
                // All incentive tier units are added too. The set drops duplicates, so a unit
                // listed both here and as maxRewardID appears once.
                JSONArray array = new JSONArray(multiple_incentive_IDs);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject adUnitObj = array.getJSONObject(i);
                    String adUnitId = adUnitObj.getString("ad_unit_id");
                    if (!TextUtils.isEmpty(adUnitId)) {
                        disabledAdUnitIds.add(adUnitId);
                    }
                }
            } catch (JSONException e) {
                Log.e("HwAdsMain", "解析多层级广告ID失败: " + multiple_incentive_IDs, e);
            }
        }

        // 从插屏广告层级配置中解析ID
        if (!TextUtils.isEmpty(multiple_interstitial_IDs) && !multiple_interstitial_IDs.trim().isEmpty()) {
            try {
                // Interstitial tier units are added last. As with the other arrays, a bad entry
                // ends parsing but keeps what was added before it.
                JSONArray array = new JSONArray(multiple_interstitial_IDs);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject adUnitObj = array.getJSONObject(i);
                    String adUnitId = adUnitObj.getString("ad_unit_id");
                    if (!TextUtils.isEmpty(adUnitId)) {
                        disabledAdUnitIds.add(adUnitId);
                        Log.i("HwAdsMain", "添加插屏广告层级ID: " + adUnitId);
                    }
                }
            } catch (JSONException e) {
                Log.e("HwAdsMain", "解析多层级插屏广告ID失败: " + multiple_interstitial_IDs, e);
            }
        }

        // 设置禁用的广告单元ID
        if (!disabledAdUnitIds.isEmpty()) {
            // The ids are joined with commas in HashSet order. For example, R1 with tiers T1 and
            // T2 gives some ordering of "R1,T1,T2". With no ids at all, the parameter is not set.
            String disabledIdsString = TextUtils.join(",", disabledAdUnitIds);
            settings.setExtraParameter( "disable_b2b_ad_unit_ids", disabledIdsString );
        }
    }

    public final void createAdmobBannerAd() {
        if(!TextUtils.isEmpty(admobBannerID.trim())){
            if(admobBannerID=="" || admobBannerID.length()>=5){
                if(admobAdView==null){
                    Log.i("HwAdsMain", "creatAdmobBanner: 1111111111111");
                }
                // loadAdmobBanner builds a new AdView on every call, so this replaces any view
                // created earlier.
                loadAdmobBanner();
            }
        }
    }

    /**
     * Builds the single-unit MAX interstitial with its listeners and starts its first load.
     * initInterstitialAdManager calls it when no interstitial tiers are usable, and loadHwInterAd
     * calls it when no ad object exists yet.
     */
    public final void createInterstitialAd() {
        if(!TextUtils.isEmpty(maxInterID)){
            if(maxInterID==null || maxInterID.length()>=5){
                // A stored HwInterCampaignValue of "1", set by the attribution token match, stops
                // interstitial creation entirely, and isHwInterAdLoaded then reports false as
                // well.
                String zuanType = pref.getString("HwInterCampaignValue","2");
                if("1".equals(zuanType)){
                    return;
                }
                // A new ad object is made on each call that gets this far, replacing the field,
                // and the listeners below are attached to that new object.
                interstitialAd = new MaxInterstitialAd(maxInterID);
                // Revenue goes to the caller's interstitial listener and, when the analytics
                // manager exists, to three trackers, all tagged with maxInterID.
                interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        //调用来自第三方广告网络的收益回调，发布者可以通过该回调直接获取有关广告帖子收益的信息。
                        Log.i("HwAdsMain", "interstitialAd-onAdRevenuePaid: ");
                        Log.i("HwAdsMain", "onAdRevenuePaid: reward："+ad.getNetworkName()+" revenue:"+ ad.getRevenue() );
                        if (mInterListener != null) {
                            mInterListener.onAdRevenuePaid(ad.getRevenue());
                        }

                        if (analyticsManager != null) { // 使用分析管理器
                            analyticsManager.trackAdRevenue(
                                ad.getCreativeId(),
                                "AppLovin",
                                "Inter",
                                ad.getNetworkName(),
                                ad.getRevenue(),
                                maxInterID
                            );
                            analyticsManager.postAdjustEventMax(ad);
                            analyticsManager.postFirebaseAdEvent(ad);
                        }
                    }
                } );

                // Load and display callbacks keep the retry counter, the Facebook flag, the pacing
                // timestamps and the caller's listener in step with this ad.
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.i("HwAdsMain", "inter onAdLoaded: ");
                        interRetryAttempt = 0;
                        HwPostEvent("HwAds","InterLoaded","True");
                        // Whole seconds from loadHwInterAd to the load result. For example, 3500
                        // ms is reported as "3". Before any loadHwInterAd, interLoadRecordTime is
                        // 0, so the value is epoch seconds.
                        long timeSinceContentLoaded = System.currentTimeMillis() - interLoadRecordTime;
                        long loadTime = timeSinceContentLoaded / 1000;
                        HwPostEvent("HwAds","InterLoadedSuccessTime",loadTime+"");
                        
                        // isFacebookInter reports this flag. It holds only between a load and the
                        // next display, hide or failure.
                        if (ad.getNetworkName().contains("Facebook")) {
                            facebookInter = true;
                        }
                        
                        if (mInterListener != null) {
                            mInterListener.onInterstitialLoaded();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, final MaxError error) {
                        // Interstitial ad failed to load
                	    Log.i("HwAdsMain", "onAdLoadFailed: "+error.toString());
                        Log.i("HwAdsMain", "onAdLoadFailed: "+error.getMessage());
                        
                        HwPostEvent("HwAds","InterLoaded","Failed");
                        long timeSinceLoadStart = System.currentTimeMillis() - interLoadRecordTime;
                        long loadTime = timeSinceLoadStart / 1000;
                        HwPostEvent("HwAds","InterLoadedFailedTime",loadTime+"");
                		
                        // Clearing the flag on failure means isFacebookInter never reports on an
                        // ad that is not loaded.
                        facebookInter = false;
                        // The delay below is 2^min(6, attempts) seconds: 2 s after the first
                        // failure, 4 s after the second, and 64 s from the sixth on. A successful
                        // load resets the count to 0.
                        interRetryAttempt++;

                        if (mInterListener != null) {
                            mInterListener.onInterstitialFailed();
                        }

                        // 指数退避重试，最长 64 秒
                        final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interRetryAttempt)));
                        // The retry reloads the same ad object directly, without going through
                        // loadHwInterAd, so interLoadRecordTime and the InterRequest event are not
                        // refreshed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd();
                            }
                        }, retryDelay);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
    	                Log.i("HwAdsMain", "onAdDisplayed: ");
                        facebookInter = false;
                        HwPostEvent("HwAds","InterShow","Inter");
                        if (mInterListener != null) {
                            mInterListener.onInterstitialShown();
                        }
                        hwInterType = ad.getNetworkName();
                        Log.i("HwAdsMain", "onAdDisplayed: adValue："+hwInterType);
                        
                        // Resets the pacing clock and the game count as soon as the interstitial
                        // appears.
                        setLastShowAdTime();
                        
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
    	                Log.i("HwAdsMain", "onAdHidden: ");
                        facebookInter = false;
                        // Calls loadHwInterAd so that the next ad's load time is measured from
                        // now.
                        loadHwInterAd();
                        hwInterType = ad.getNetworkName();

                        if (mInterListener != null) {
                            // Tells the caller whether the network name contains "Google" or
                            // "Facebook". The same rule appears in onAdDisplayFailed and
                            // postRewardCloseCallBack.
                            boolean isFborAdmob = hwInterType.contains("Google") || hwInterType.contains("Facebook");
                            if(isFborAdmob){
                                Log.i("HwAdsMain", "onAdHidden: isFborAdmob is true");
                            }
                            mInterListener.onInterstitialDismissed(isFborAdmob);
                        }

                        setLastShowAdTime();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
    	                Log.i("HwAdsMain", "onAdClicked: ");
                        HwPostEvent("HwAds","InterClick","Inter");
                        if (mInterListener != null) {
                            mInterListener.onInterstitialClicked();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    	                Log.i("HwAdsMain", "onAdDisplayFailed: ");
                        facebookInter = false;
                        // A display failure also reloads and reports a dismissal, so the caller
                        // gets the same resume signal as on a normal close, but lastShowAdTime
                        // stays unchanged.
                        loadHwInterAd();
                        if (mInterListener != null) {
                            boolean isFborAdmob = ad.getNetworkName().contains("Google") || ad.getNetworkName().contains("Facebook");
                            if(isFborAdmob){
                                Log.i("HwAdsMain", "onAdHidden: isFborAdmob is true");
                            }
                            mInterListener.onInterstitialDismissed(isFborAdmob);
                        }
                    }
                } );

                // Load the first ad
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Creates the MAX banner view once, with its listener, and then asks loadMaxBanner to attach
     * and load it. It is called again by getMaxBannerAdView when no view exists.
     */
    public final void createMaxBannerAd(){
        Log.i("HwAdsMain", "createBannerAd: 111111111111111:"+maxBannerID);
        // trim() throws if maxBannerID is null. Callers keep it non-null because it defaults to
        // "".
        if (TextUtils.isEmpty(maxBannerID.trim())) {
            // No Banner needed
            Log.i("HwAdsMain", "createBannerAd: no banner id 22222222222");
            return;
        }

        Log.i("HwAdsMain", "createBannerAd: 3333333333333:"+maxBannerID.length());

        // IDs shorter than 5 characters are ignored, so an id such as "abc" never creates a view.
        if(maxBannerID!="" && maxBannerID.length()<5){
            Log.i("HwAdsMain", "createBannerAd: 44444444444444444");
            return;
        }
        Log.i("HwAdsMain", "createBannerAd: 5555555555555555555");

        // The view and its listener are made only once. Later calls skip to loadMaxBanner, which
        // does nothing once a banner has loaded.
        if(maxAdView==null){
            maxAdView = new MaxAdView( maxBannerID );
            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdExpanded: ");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdCollapsed: ");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.i("HwAdsMain", "m banner onAdLoaded: ");
                    // isHwBannerAdLoaded reads this on the MAX path, and it makes loadMaxBanner
                    // return early from then on.
                    isMaxBannerLoaded = true;
                    
                    if (mBannerListener != null) {
                        mBannerListener.onBannerLoadSuccess();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdDisplayed: ");
                    // Banner revenue is tracked from onAdDisplayed, not from a revenue listener,
                    // and getMaxLengthValue only formats it for the log.
                    Log.i("HwAdsMain", "onAdRevenuePaid: banner："+ad.getNetworkName()+" revenue:"+ getMaxLengthValue(ad.getRevenue()) );
                    // 使用分析管理器
                    if (analyticsManager != null) {
                        // Tracked with the "Banner" type and the maxBannerID placement, in the
                        // same three-tracker pattern as the other formats.
                        analyticsManager.trackAdRevenue(
                            ad.getCreativeId(),
                            "AppLovin",
                            "Banner",
                            ad.getNetworkName(),
                            ad.getRevenue(),
                            maxBannerID
                        );
                        analyticsManager.postAdjustEventMax(ad);
                        analyticsManager.postFirebaseAdEvent(ad);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdHidden: ");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdClicked: ");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Banner ad failed to load.
                    Log.i("HwAdsMain", "banner onAdLoadFailed: "+error.toString());
                    // Clearing the flag is what lets the delayed loadMaxBanner below get past its
                    // early return.
                    isMaxBannerLoaded = false;
                    
                    // Banner retries wait 2^min(5, attempts) seconds: 2, 4, 8, 16, and then 32 s
                    // from the fifth failure on.
                    bannerRetryAttempt++;

                    if (mBannerListener != null) {
                        mBannerListener.onBannerLoadFailed();
                    }

                    // 指数退避重试，最长 32 秒
                    final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, bannerRetryAttempt)));
                    // The retry calls loadMaxBanner, which detaches the view and adds it back to
                    // the content root before loading.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMaxBanner();
                        }
                    }, retryDelay);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.i("HwAdsMain", "onAdDisplayFailed: ");
                }
            });
        }
        // Runs even when the view already existed, so calling this again retries the load, unless
        // a banner has already loaded.
        loadMaxBanner();
    }

    /**
     * Builds the single-unit MAX rewarded ad and its listeners the first time, and starts a load
     * on every call. initRewardAdManager falls back to it, and loadHwRewardAd calls it when no ad
     * object exists yet.
     */
    public final void createRewardedAd() {
        if (TextUtils.isEmpty(maxRewardID) ||
                (maxRewardID != null && maxRewardID.length() < 5)) {
            return;
        }
        Log.i("HwAdsMain", "createRewardedAd: 1111111111111111111111");
        // The listeners are attached only when the field is still null, so repeated calls do not
        // stack listeners.
        if (rewardedAd == null) {
            Log.i("HwAdsMain", "createRewardedAd: 2222222222222222");
            // MaxRewardedAd hands out an instance per ad unit id, and it is kept in rewardedAd for
            // isHwRewardAdLoaded and showHwRewardAd.
            rewardedAd = MaxRewardedAd.getInstance(maxRewardID);
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdRevenuePaid: ");
                    Log.i("HwAdsMain", "onAdRevenuePaid: reward：" + ad.getNetworkName() + " revenue:" + ad.getRevenue());
                    String adSource = ad.getNetworkName();
                    // Revenue events with an empty network name are ignored completely, so neither
                    // the caller's listener nor analytics sees them.
                    if (TextUtils.isEmpty(adSource)) {
                        Log.i("HwAdsMain", "onAdRevenuePaid: adSource is empty, skip tracking.");
                    } else {
                        if (mRewardListener != null) {
                            mRewardListener.onAdRevenuePaid(ad.getRevenue());
                        }
                        if (analyticsManager != null) {
                            analyticsManager.trackAdRevenue(ad.getCreativeId(), "AppLovin", "Reward", ad.getNetworkName(), ad.getRevenue(), maxRewardID);
                            analyticsManager.postAdjustEventMax(ad);
                            analyticsManager.postFirebaseAdEvent(ad);
                        }
                    }
                }
            });
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    // A successful load resets the retry count, remembers the revenue, marks the
                    // reward as loaded and reports the load time in whole seconds.
                    Log.i("HwAdsMain", "rewarded onAdLoaded: " + maxAd.getNetworkName() + "分隔" + maxAd.getRevenue());
                    rewardRetryAttempt = 0;
                    rewardedAdRevenue = maxAd.getRevenue();
                    HwPostEvent("HwAds", "RewardLoaded", "True");
                    long stopTime = System.currentTimeMillis();
                    long startTime = rewardLoadRecordTime;
                    long elapsedTime = stopTime - startTime;
                    // 转换为秒数
                    long elapsedSeconds = elapsedTime / 1000;
                    HwPostEvent("HwAds", "RewardLoadedSuccessTime", elapsedSeconds + "");
                    Log.i("HwAdsMain", "onRewardedVideoLoadSuccess: " + elapsedSeconds);
                    isRewardLoaded = true;
                    Log.i("HwAdsMain", "Time5 rewardLoadedSuccess");
                    if (mRewardListener != null) {
                        mRewardListener.onRewardedVideoLoadSuccess();
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, MaxError maxError) {
                    Log.i("HwAdsMain", "onAdLoadFailed: ");
                    // Rewarded ad failed to load. AppLovin recommends that you retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).

                    rewardRetryAttempt++;
                    HwPostEvent("HwAds", "RewardLoaded", "Failed");
                    Log.i("HwAdsMain", "onRewardedVideoLoadFailure: " + maxError.getCode() + " rewardRetryAttempt:" + rewardRetryAttempt);
                    long stopTime = System.currentTimeMillis();
                    long startTime = rewardLoadRecordTime;
                    long elapsedTime = stopTime - startTime;
                    // 转换为秒数
                    long elapsedSeconds = elapsedTime / 1000;
                    HwPostEvent("HwAds", "RewardLoadedFailedTime", elapsedSeconds + "");
                    isRewardLoaded = false;
                    if (mRewardListener != null) {
                        mRewardListener.onRewardedVideoLoadFailure();
                    }
                    // Rewarded retries wait 2^min(6, attempts) seconds: 2, 4, 8, 16, 32, and then
                    // 64 s from the sixth failure on.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardRetryAttempt)));

                    // The retry reloads the same object directly, so rewardLoadRecordTime keeps
                    // the time of the last loadHwRewardAd.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardedAd.loadAd();
                        }
                    }, delayMillis);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    Log.i("HwAdsMain", "onAdDisplayFailed: ");
                    // Rewarded ad failed to display. AppLovin recommends that you load the next ad.
                    HwPostEvent("HwAds", "RewardFailed", rewardVideoTag);
                    isRewardLoaded = false;
                    isRewardWatchSuccess = false;
                    // When the rewarded ad was standing in for an interstitial, the failure is
                    // reported to the interstitial listener as a dismissal, not to the reward
                    // listener, and the swap flag is cleared.
                    if (flagInterChangeToVideo) {
                        // 插屏转视频展示失败时回调插屏的关闭
                        flagInterChangeToVideo = false;
                        if (mInterListener != null) {
                            mInterListener.onInterstitialDismissed(false);
                        }
                    } else if (mRewardListener != null) {
                        Log.i("HwAdsMain", "onAdDisplayFailed: onRewardedVideoPlaybackError");
                        mRewardListener.onRewardedVideoClosed();
                    }
                    // 当广告展示失败时调用重新加载方法
                    loadHwRewardAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdDisplayed: ");
                    Log.i("HwAdsMain", "onRewardedVideoStarted: ");
                    HwPostEvent("HwAds", "RewardShow", rewardVideoTag);
                    // 当前广告开始播放，当前激励广告需要发送回调
                    needSendReawardCallBack = true;
                    // needSendReawardCallBack is re-armed just before this, so exactly one close
                    // callback can follow this display.
                    if (mRewardListener != null) {
                        mRewardListener.onRewardedVideoStarted();
                    }
                    hwVideoType = ad.getNetworkName();
                    Log.i("HwAdsMain", "onRewardedVideoStarted: adValue：" + hwVideoType + " ad unitid:" + ad.getAdUnitId());
                    setLastShowAdTime();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdClicked: ");
                    HwPostEvent("HwAds", "RewardClick", rewardVideoTag);
                    if (mRewardListener != null) {
                        mRewardListener.onRewardedVideoClicked();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdHidden: ");
                    // rewarded ad is hidden. Pre-load the next ad
                    if (needSendReawardCallBack) {
                        // If the ad is hidden before any reward, the single close callback goes
                        // out here with isRewardWatchSuccess still false, so only
                        // onRewardedVideoClosed is reported.
                        Log.i("HwAdsMain", "onAdHidden: postRewardCloseCallBack");
                        postRewardCloseCallBack(ad);
                        needSendReawardCallBack = false;
                    }
                    setLastShowAdTime();
                    // 当广告展示隐藏时调用重新加载方法

                    loadHwRewardAd();
                }

                @Override
                public void onUserRewarded(final MaxAd maxAd, MaxReward maxReward) {
                    // Rewarded ad was displayed and user should receive the reward
                    Log.i("HwAdsMain", "onUserRewarded: ");

                    HwPostEvent("HwAds", "RewardSuccess", rewardVideoTag);
                    hwVideoType = maxAd.getNetworkName();
                    isRewardWatchSuccess = true;
                    // If the reward comes first, the close callback goes out here with success
                    // already set, and the onAdHidden that follows finds the flag cleared and only
                    // reloads.
                    if (needSendReawardCallBack) {
                        Log.i("HwAdsMain", "onUserRewarded: postRewardCloseCallBack");
                        postRewardCloseCallBack(maxAd);
                        needSendReawardCallBack = false;
                    }
                }
            });
        }
        // 当createRewardedAd()方法被调用时，它会加载广告
        rewardedAd.loadAd();
    }

    /**
     * Returns params[0].value of the first stored AB entry. For
     * [{"test_id":"t1","variant_code":"b","params":[{"value":"x"}]}] the result is "x". Missing
     * parts, or malformed JSON that gets logged, give "".
     */
    public String getABTestTrueValue() {
        // 默认值为空字符串
        String value = "";
        // The saved preference wins over the in-memory abTestParams field, so a value saved
        // earlier is used even before this session's AB response arrives.
        String jsonAllDataObject = pref.getString("abTestParams",
                abTestParams);
        if (jsonAllDataObject != null && !jsonAllDataObject.isEmpty()) {
            try {
                // 解析顶层数组
                JSONArray finalJsonArray = new JSONArray(jsonAllDataObject);

                // 假设我们只取第一个对象
                if (finalJsonArray.length() > 0) {
                    // Only the first test and its first parameter are read, so any other tests in
                    // the stored array do not affect the result.
                    JSONObject firstObject = finalJsonArray.optJSONObject(0);
                    if (firstObject != null) {
                        // 获取 params 数组
                        JSONArray paramsArray = firstObject.optJSONArray("params");
                        if (paramsArray != null && paramsArray.length() > 0) {
                            // 获取第一个 params 对象
                            JSONObject firstParam = paramsArray.optJSONObject(0);
                            if (firstParam != null) {
                                // 获取 value 字段
                                value = firstParam.optString("value", "");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // 捕获异常并记录
                Log.e("HwAdsMain", "Parse AB Test JSON error: " + e.getMessage(), e);
            }
        }

        // This value is saved as "abTestValue" after each AB response. It is separate from the
        // "abTest" Adjust parameter.
        return value;
    }

    /**
     * Joins "test_id-variant_code" pairs with commas. For example, two tests give "t1-b,t2-a", and
     * an empty or missing array gives "".
     */
    public String getABTestValue() {
        StringBuilder abTestValue = new StringBuilder();
        String jsonAllDataObject = pref.getString("abTestParams",
                abTestParams);
        if (jsonAllDataObject != null && !jsonAllDataObject.isEmpty()) {
            JSONArray finalJsonArray = null;
            try {
                finalJsonArray = new JSONArray(jsonAllDataObject);
                if (finalJsonArray != null && finalJsonArray.length() > 0) {
                    for (int i = 0; i < finalJsonArray.length(); i++) {
                        JSONObject tmpJson = finalJsonArray.getJSONObject(i);
                        // Every entry must have both keys. One that lacks either throws, and the
                        // whole result is lost.
                        String testid = tmpJson.getString("test_id");
                        String variantCode = tmpJson.getString("variant_code");
                        abTestValue.append(testid).append("-").append(variantCode).append(",");
                    }
                    // Removes the trailing comma that the loop adds after the last pair.
                    if (abTestValue.length() > 0) {
                        abTestValue.deleteCharAt(abTestValue.length() - 1);
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON is rethrown unchecked. parseSetSegJSONWithJSONObject, the caller
                // here, catches it, so no abTest parameter is sent that time.
                throw new RuntimeException(e);
            }
        }
        return abTestValue.toString();
    }

    /**
     * Returns the configured retry count for an ad unit, from 0 to 10, or 6 for a null, blank or
     * unknown id.
     */
    public int getAdRetryFrequency(final String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return 6; // 空字符串或仅包含空白字符的情况
        }

        try {
            // 尝试获取指定广告ID的重试次数
            Integer retryFrequency = adRetryFrequencyMap.get(adUnitId);

            // Values in the map were already clamped to 0–10 by parseAdRetryConfig, so no range
            // check is needed here.
            if (retryFrequency != null) {
                Log.i("HwAdsMain", "获取指定广告ID的重试次数: " + retryFrequency);
                return retryFrequency; // 返回指定的重试次数
            }

            // 如果没有找到指定的广告ID，记录日志并返回默认值
            Log.i("HwAdsMain", "获取指定广告ID的重试次数默认是6");
            return 6;
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取广告重试频次时发生异常: " + adUnitId, e); // 记录异常
            return 6; // 返回默认值
        }
    }

    /**
     * Waits for Adjust to supply its id and then sends the AB request with it. preInit calls it
     * when the AB interval is due, on a new day, or when no id is stored yet.
     */
    public final void getAdjustAdid() {
        todayGetAdjustAdidTimes++;

        // The first call sends an AB request straight away, possibly with an empty adjust_id, so
        // the config does not wait for Adjust.
        if (todayGetAdjustAdidTimes == 1) {
            // 第一次调用立刻更新AB测试
            Log.i("HwAdsMain", "发出ab请求");
            getAdidAndRequest();
        }

        // 获取广告ID次数未超限且值无效，延迟重试
        new Handler().postDelayed(new Runnable() {
            // Each check runs 5 s after the call that scheduled it. A valid id sends the request
            // and ends polling, and a missing id polls again.
            @Override
            public void run() {
                // The counter goes up once per call before scheduling, so checks 1–30 run and the
                // 31st returns: about 150 s of polling at most.
                if (todayGetAdjustAdidTimes > 30) {
                    return;
                }
                String localAdid = pref.getString("adid", "");

                // The id is valid when it is longer than 5 characters, the same rule the Adjust
                // callback uses when it saves it.
                if (localAdid != null && localAdid.length() > 5) {
                    Log.i("HwAdsMain", "sucess--Adjust.getAdid: " + localAdid);
                    getAdidAndRequest();
                } else if (localAdid.length() < 5) {
                    Log.i("HwAdsMain", "failed--Adjust.getAdid: " + localAdid);
                    getAdjustAdid();
                }

            }
        }, 5000);

    }

    /**
     * Reads the stored Adjust id and hands it to requestABTestGameBrain, which treats any value
     * without "http" as the adjust_id and builds the full AB URL around it.
     */
    public final void getAdidAndRequest() {
        adid = pref.getString("adid", adid);
        Log.i("HwAdsMain", "before-requestGBSetSegment--Adjust.getAdid: " + adid);
        // A null id is replaced by "", so requestABTestGameBrain always gets a string it can
        // search for "http".
        if (adid != null) {
            requestABTestGameBrain(adid);
        } else {
            requestABTestGameBrain("");
            Log.i("HwAdsMain", "else-requestGBSetSegment--Adjust.getAdid: " + adid);
        }
    }

    /**
     * Returns the banner view for whichever network isBannerMaxOrAdmob selects. It may return null
     * while that view is still being created.
     */
    public View getBannerAdView() {
        if ("1".equals(isBannerMaxOrAdmob)) {
            return getAdmobBannerAdView();
        } else {
            return getMaxBannerAdView();
        }
    }

    /**
     * Returns the current AdView, or null after starting a new load. A caller that gets null has
     * to ask again later.
     */
    public View getAdmobBannerAdView() {
        if (admobAdView != null) {
            Log.i("HwAdsMain", "getAdmobBannerAdView: 返回banner对象");
            // 返回Banner广告
            return admobAdView;
        } else {
            Log.i("HwAdsMain", "getAdmobBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
            // loadAdmobBanner creates a new AdView, so the next call here returns that new
            // instance.
            loadAdmobBanner();
            return null;
        }
    }

    /**
     * The same null-then-retry contract as on the AdMob path, but createMaxBannerAd only creates a
     * view when a valid banner id exists.
     */
    public MaxAdView getMaxBannerAdView() {
        if (maxAdView != null) {
            Log.i("HwAdsMain", "getMaxBannerAdView: 返回banner对象");
            // 返回Banner广告
            return maxAdView;
        } else {
            Log.i("HwAdsMain", "getMaxBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
            // When maxBannerID is empty or shorter than 5 characters, createMaxBannerAd creates
            // nothing, and this keeps returning null.
            createMaxBannerAd();
            return null;
        }
    }

    /**
     * 0 until a banner load path has measured the height. After that it is the adaptive banner
     * height in pixels.
     */
    public int getBannerHeightPx() {
        Log.i("HwAdsMain", "getBannerHeightPx: " + heightPx);
        return heightPx;
    }

    /**
     * The AdMob banner is hidden by taking it out of its parent, not by changing visibility.
     * showBanner adds it back to the content view.
     */
    public void hideAdmobBanner() {
        Log.i("HwAdsMain", "hideAdmobBanner: ");
        if (isBannerShowing) {
            Log.i("HwAdsMain", "hideAdmobBanner: banner is showing");
            // 隐藏Admob Banner广告
            if (admobAdView != null && admobAdView.getVisibility() == View.VISIBLE) {
                // The flag is cleared before the removal, so a second hide call only logs that the
                // banner is already hidden.
                Log.i("HwAdsMain", "hideAdmobBanner: remove banner");
                isBannerShowing = false;
                ((ViewGroup) admobAdView.getParent()).removeView(admobAdView);
            } else {
                Log.i("HwAdsMain", "hideAdmobBanner: ");
            }
        } else {
            Log.i("HwAdsMain", "hideAdmobBanner: banner is already hide");
        }
    }

    /**
     * The MAX view stays attached. It is set to GONE and its refresh is stopped so that no hidden
     * impressions are loaded, and showBanner reverses both.
     */
    public void hideMaxBanner() {
        if (maxAdView != null) {
            // 隐藏MAX Banner广告
            maxAdView.setVisibility(View.GONE);
            // Without this, the hidden MAX view would keep refreshing in the background.
            maxAdView.stopAutoRefresh();
        }
    }

    /**
     * Dispatches on isBannerMaxOrAdmob, the same switch showBanner uses, so a hide always reaches
     * the network that was shown.
     */
    public void hideBanner() {
        if ("1".equals(isBannerMaxOrAdmob)) {
            hideAdmobBanner();
        } else {
            hideMaxBanner();
        }
    }

    /**
     * Works out the screen width in dp and asks AdMob for an anchored adaptive size for the
     * current orientation.
     */
    public final AdSize getAdSize() {
        //Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Pixel width divided by density gives dp, truncated. For example, 1080 px at density 2.75
        // gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Call the inline adaptive ad banner in any orientation. You can use AdSize.BANNER_HEIGHT_50 if you want a standard 320x50 ad.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Adds ta_distinct_id, and ta_account_id when one is given, as global callback parameters, so
     * every later Adjust event carries them until they are removed.
     */
    public void hwAdjustAddTa_distinct_id(String id, String accountId) {
        com.adjust.sdk.Adjust.addGlobalCallbackParameter("ta_distinct_id", id);
        // 有账号ID时才设置ta_account_id
        if (accountId != null && !accountId.isEmpty()) {
            com.adjust.sdk.Adjust.addGlobalCallbackParameter("ta_account_id", accountId);
        }
    }

    /**
     * Reads the package name from PackageManager. If the lookup fails, the previous packageName
     * value, "" at first, is returned.
     */
    public String getPackName() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getPackName: " + packageName);
        return packageName;
    }

    /**
     * The result is also stored in mVersionCode. On failure the earlier value, 0 at first, is
     * returned. secondVerify and the AB request include it.
     */
    public int getVersionCode() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getVersionCode: " + mVersionCode);
        return mVersionCode;
    }

    /**
     * The result is also stored in mVersionName. secondVerify may append "." and the hotfix
     * version to it.
     */
    public String getVersionName() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("HwAdsMain", "getVersionName: " + mVersionName);
        return mVersionName;
    }

    /**
     * Formats revenue with exactly six decimals, rounding half up. For example, 0.0012345678 gives
     * "0.001235", 1.0E-7 gives "0.000000" and 2.0 gives "2.000000".
     */
    public String getMaxLengthValue(double revenue) {
        // The double constructor keeps the exact binary value, so rounding is applied to that
        // exact value before formatting.
        BigDecimal bd = new BigDecimal(revenue);
        // 设置精度和舍入模式
        int scale = 6;
        int roundingMode = BigDecimal.ROUND_HALF_UP;
        bd = bd.setScale(scale, roundingMode);
        // toPlainString never uses scientific notation, so small revenues still read as plain
        // decimals in the logs.
        String revenueStr = bd.toPlainString();
        Log.i("HwAdsMain", "getMaxLengthValue: " + revenueStr);
        return revenueStr;
    }

    public String getLowValueThreshold() {
        return lowValueThreshold;
    }

    public String getInterLowValueThreshold() {
        return interLowValueThreshold;
    }

    public String getSupplementLevels() {
        return supplementLevels;
    }

    public String getReserveSecondHighest() {
        return reserveSecondHighest;
    }

    public String getFallbackDiscardRatio() {
        return fallbackDiscardRatio;
    }

    /**
     * Returns the country of the resources' current locale. Callers send it as "country" only when
     * it is exactly two characters and send "-1" otherwise.
     */
    public final String getCountryZipCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Shows a simple dialog on the UI thread with a single confirm button. getLocalJson uses it to
     * report config errors.
     */
    public final void hwJsonAlert(String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        });
    }

    /**
     * Reads assets/hw-services.json and checks that its gb_id matches the one given to preInit.
     * With isSendTemp false it also applies the file as the active config.
     */
    public final void getLocalJson(boolean isSendTemp) {
        try {
            Log.i("HwAdsMain", "本地JSON----");
            AssetManager assetManager = mContext.getAssets();
            // 使用 assets 打开 JSON 文件
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open("hw-services.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            // 关闭文件流
            bufferedReader.close();
            inputStreamReader.close();

            String jsonString = new String(stringBuilder.toString());

            // The root object must have a "gb_id" string. A missing key goes to the catch below,
            // which reports a missing file and stops.
            JSONObject rootObject = new JSONObject(jsonString);
            String gbId = rootObject.getString("gb_id");
            Log.i("HwAdsMain", "hw-services文件的GBID" + gbId);
            Log.i("HwAdsMain", "初始化传进来文件的GBID" + strGameBrainId);
            // The comparison is exact and case-sensitive against strGameBrainId, which preInit
            // sets from its gbId argument.
            if (gbId.equals(strGameBrainId)) {
                Log.i("HwAdsMain", "本地JSON----" + jsonString);
            } else {
                // On a mismatch the alert is posted to the UI thread, and the RuntimeException
                // that follows propagates out of this method, because the catch below handles only
                // IOException and JSONException.
                Log.e("HwAdsMain", "hw-services文件的GBID和初始化传的GBID不符");
                hwJsonAlert("hw-services文件的GBID和初始化传的GBID不符");
                // 崩溃测试
                throw new RuntimeException("Test Crash");
            }
            // Only requestAgain passes false. It applies the bundled config with isOpenSave false,
            // so no server-params flag is set and a later launch still counts as having no cache.
            if (!isSendTemp) {
                parseJSONWithJSONObject(jsonString, false);
            }


        } catch (IOException | JSONException e) {
            // A missing or unreadable file, or bad JSON, also shows an alert and throws, so
            // preInit cannot finish without a valid bundled file.
            Log.e("HwAdsMain", "请在assets目录下添加hw-services.json文件");
            hwJsonAlert("请在assets目录下添加hw-services.json文件");
            // 崩溃测试
            throw new RuntimeException("Test Crash");
        }
    }

    /**
     * Writes "1" to prefKey when the lowercased value contains any token, and "2" when it does
     * not. The caller applies the editor, and logTag only labels the log line.
     */
    public void handleCampaignValue(String[] idList, String currentCampaignValue, SharedPreferences.Editor editor, String prefKey, String logTag) {
        // A null or empty value writes nothing, so the flag keeps whatever an earlier check in the
        // same listener call, or an earlier session, left.
        if (currentCampaignValue != null && !currentCampaignValue.isEmpty()) { // 确保有值
            boolean containsAdid = containsChar(idList, currentCampaignValue.toLowerCase());
            Log.i("HwAdsMain", logTag + ".contains:" + (containsAdid ? "yes" : "no"));

            if (containsAdid) {
                editor.putString(prefKey, "1");
            } else {
                editor.putString(prefKey, "2");
            }
        }
    }

    /**
     * Defaults to "a" when nothing is stored, unlike HwFirebaseABTestValue, which reads the same
     * key with a default of "".
     */
    public String getFirebaseABValue() {
        String firebaseABTestValue = pref.getString("HwFirebaseABTestValue", "a");
        return firebaseABTestValue;
    }

    /**
     * Rewarded setup runs before interstitial setup. Only the onSdkInitialized callback in
     * applovinInit calls this.
     */
    public final void initAdStrategyBasedOnABTest() {
        initRewardAdManager();
        initInterstitialAdManager();
    }

    /**
     * Any exception from building or sending the request is logged and swallowed, so a bad URL
     * fails quietly instead of reaching the caller.
     */
    public final void initHwSDK(String serverParamsUrl) {
        try {
            Log.i("HwAdsMain", "Time2 parseServerParams");
            parseServerParams(serverParamsUrl);
        } catch (Exception e) {
            Log.i("HwAdsMain", "initHwSDK: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Prefers the tiered interstitial manager when multiple_interstitial_IDs gives at least one
     * tier, and falls back to the single MAX unit otherwise.
     */
    public final void initInterstitialAdManager() {
        // 首先解析价格层级配置并初始化高级插屏广告管理器
        String priceTiersStr = multiple_interstitial_IDs;

        if (!TextUtils.isEmpty(priceTiersStr) && !priceTiersStr.trim().isEmpty()) {
            // parsePriceTiers adds no default tier for this string, because it equals
            // multiple_interstitial_IDs, so an unparseable value gives an empty list and the
            // fallback.
            List<PriceTier> priceTiers = parsePriceTiers(priceTiersStr);

            if (!priceTiers.isEmpty()) {
                // The manager is created once and keeps maxInterID from that moment. Later calls
                // only replace its tiers.
                if (advancedInterstitialAdManager == null) {
                    advancedInterstitialAdManager = new HwAdvancedInterstitialAdManager(
                            this, mContext, maxInterID);
                }
                // The tiers are replaced before the remove-ads state and before the first request,
                // so the request uses the new tiers.
                advancedInterstitialAdManager.setPriceTiers(priceTiers);

                // 检查待设置的去广告状态，确保插屏广告也能正确设置
                if (pendingRemoveAdsStatus != null) {
                    Log.i("HwAdsMain", "应用待设置的插屏广告去广告状态: " + pendingRemoveAdsStatus);
                    advancedInterstitialAdManager.setRemoveAdsStatus(pendingRemoveAdsStatus);
                }

                // When the tiered path is taken, createInterstitialAd is not called, so
                // interstitialAd stays null and isHwInterAdLoaded and showHwInterAd use the
                // manager.
                advancedInterstitialAdManager.initializeAdRequest();
                return;
            } else {
                Log.i("HwAdsMain", "插屏广告价格层级解析失败，回退到传统策略");
            }
        } else {
            Log.i("HwAdsMain", "插屏广告价格层级配置为空，回退到传统策略");
        }

        // 如果多组接入未配置或解析失败，使用传统方式创建插屏广告
        createInterstitialAd();
    }

    /**
     * Waits 6 s on the main thread and then retries pending orders if a network is present at that
     * moment. With no network, nothing is rescheduled until the next preInit.
     */
    public void initRetryPendingOrders() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The main looper is named explicitly, so this works whatever thread preInit runs on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable(mContext)) {
                    Log.i("HwAdsMain", "initRetryPendingOrders");
                    retryPendingOrders();
                }
            }
        }, 6000);
    }

    /**
     * Prefers the tiered rewarded manager when multiple_incentive_IDs is set, and falls back to
     * the single MAX rewarded unit when it is blank.
     */
    public final void initRewardAdManager() {
        // 首先解析价格层级配置并初始化高级广告管理器
        String priceTiersStr = multiple_incentive_IDs;

        if (!TextUtils.isEmpty(priceTiersStr) && !priceTiersStr.trim().isEmpty()) {
            // When the tier JSON cannot be parsed but maxRewardID is set, parsePriceTiers returns
            // one tier of (maxRewardID, 0.0, 1), so the tiered manager is still used.
            List<PriceTier> priceTiers = parsePriceTiers(priceTiersStr);

            if (!priceTiers.isEmpty()) {
                // Created once, with maxRewardID and the catfish unit id as they are at that
                // moment. Later calls only update the tiers.
                if (advancedRewardAdManager == null) {
                    advancedRewardAdManager = new HwAdvancedRewardAdManager(this, mContext, maxRewardID);
                    // The catfish ad unit id is copied only when the manager is created. A later
                    // server value does not reach an existing manager.
                    advancedRewardAdManager.admobCatfishAdUnitId = admobCatfishAdUnitId;
                }
                advancedRewardAdManager.setPriceTiers(priceTiers);

                // 检查待设置的去广告状态
                if (pendingRemoveAdsStatus != null) {
                    Log.i("HwAdsMain", "应用待设置的去广告状态: " + pendingRemoveAdsStatus);
                    advancedRewardAdManager.setRemoveAdsStatus(pendingRemoveAdsStatus);
                }

                advancedRewardAdManager.initializeAdRequest();
                return;
            } else {
                Log.w("HwAdsMain", "价格层级解析失败，回退到A组策略");
            }
        } else {
            Log.w("HwAdsMain", "价格层级配置为空，回退到A组策略");
        }

        // 如果多组接入未配置或解析失败，使用传统方式创建广告
        createRewardedAd();
    }

    /**
     * Checks the device region as soon as a network exists, trying again every 5 s, on the calling
     * thread's Looper, until there is one.
     */
    public final void initVerifyDevice() {
        if (isNetworkAvailable(mContext)) {
            Log.i("HwAdsMain", "initVerifyDevice: network available");
            verifyDevice();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("HwAdsMain", "initVerifyDevice: network not available");
                    initVerifyDevice();
                }
            }, 5000);
        }
    }

    /**
     * Reports whether the currently loaded single-unit interstitial came from a network whose name
     * contains "Facebook".
     */
    public boolean isFacebookInter() {
        Log.i("HwAdsMain", "isFacebookInter: " + facebookInter);
        return facebookInter;
    }

    /**
     * Returns the loaded flag of the banner network selected by isBannerMaxOrAdmob.
     */
    public boolean isHwBannerAdLoaded() {
        boolean isLoaded = false;
        if ("1".equals(isBannerMaxOrAdmob)) {
            Log.i("HwAdsMain", "isHwBannerAdLoaded: " + isAdmobBannerLoaded);
            isLoaded = isAdmobBannerLoaded;
        } else {
            Log.i("HwAdsMain", "isHwBannerAdLoaded: " + isMaxBannerLoaded);
            isLoaded = isMaxBannerLoaded;
        }
        return isLoaded;
    }

    /**
     * Tells whether an interstitial may be shown now. Each call also counts as one game played,
     * and pacing, the campaign block and ad readiness must all pass.
     */
    public boolean isHwInterAdLoaded() {
        // Counting the game here means callers must ask once per game. Asking twice in a row
        // counts twice.
        setGameCount();
        // Reset to false first, so when pacing fails the result is false and not a value left from
        // an earlier call.
        isinterloaded = false;
        // 判断启动时间是否收取广告
        if ((System.currentTimeMillis() - pref.getLong("InstallTime", System.currentTimeMillis())) > (Long.parseLong(noadtime) * 1000) &&
                (System.currentTimeMillis() - lastShowAdTime) >= Long.parseLong(hwnoadsinterval) * 1000 &&
                (((System.currentTimeMillis() - lastShowAdTime) >= (Long.parseLong(interadsinteral) * 1000)) || (Integer.parseInt(interadscount) > 0 && playedGameCount >= Integer.parseInt(interadscount)))) {
            // Reached only after pacing passes. All pacing values must be numeric strings, or the
            // parse throws NumberFormatException. With noadtime 120, hwnoadsinterval 20,
            // interadsinteral 35 and interadscount 3, at 200 s after install and 25 s after the
            // last ad, the third call passes, because 3 games ≥ 3, while the second fails, because
            // 25 s < 35 s.
            String hwInterConfigValue = pref.getString("HwInterCampaignValue", "2");
            if ("1".equals(hwInterConfigValue)) {
                Log.i("HwAdsMain", "isHwInterAdLoaded: " + hwInterConfigValue);
                return false;
            }

            // 检查高级插屏广告管理器状态
            if (advancedInterstitialAdManager != null) {
                // With tiers configured, the manager's own readiness decides. No InterLoaded event
                // or record is posted on this path.
                isinterloaded = advancedInterstitialAdManager.isAnyInterstitialAdLoaded();
                Log.i("HwAdsMain", "高级插屏管理器状态: " + isinterloaded);
            } else {
                // On the single-unit path the answer is that ad's readiness, and it is logged and
                // recorded either way.
                isinterloaded = interstitialAd != null && interstitialAd.isReady();
                Log.i("HwAdsMain", "isHwInterAdLoaded: " + isinterloaded);
                if (isinterloaded) {
                    HwPostEvent("HwAds", "isInterLoaded", "True");
                    analyticsManager.postAdjustAdRecordEvent("adType=interLoad&isInterLoaded=True");
                } else {
                    analyticsManager.postAdjustAdRecordEvent("adType=interLoad&isInterLoaded=False");
                    HwPostEvent("HwAds", "isInterLoaded", "False");
                }
            }
        }
        return isinterloaded;
    }

    /**
     * Checks the tiered manager first, then the single MAX ad, and only falls back to
     * isRewardLoaded when neither object exists.
     */
    public boolean isHwRewardAdLoaded() {
        // 检查高级广告管理器状态
        if (advancedRewardAdManager != null) {
            return advancedRewardAdManager.isAnyRewardAdLoaded();
        }

        // 如果A组模式，只检查A组广告
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }

        return isRewardLoaded;
    }

    /**
     * A rewarded ad replaces an interstitial only when one is loaded, today's swaps are under the
     * limit, and more than the configured minutes have passed since the last ad.
     */
    public final boolean isInterChangeToReward() {
        Log.i("HwAdsMain", "isInterChangeToReward: isHwRewardAdLoaded " + " todayWatchTimes:" + todayWatchTimes + " Integer.parseInt(interChangeToVideoCount):" + Integer.parseInt(interChangeToVideoCount) +
                " System.currentTimeMillis() - lastShowAdTime:" + (System.currentTimeMillis() - lastShowAdTime) + " Integer.parseInt(interChangeToVideoIntervalTime):" + Integer.parseInt(interChangeToVideoIntervalTime));
        // For example, with a limit of 2, an interval of 3 minutes, 1 swap so far and 4 minutes
        // since the last ad, the result is true. With the default limit of "0" it is always false.
        return isHwRewardAdLoaded() &&
                todayWatchTimes < Integer.parseInt(interChangeToVideoCount) &&
                (System.currentTimeMillis() - lastShowAdTime) > (Integer.parseInt(interChangeToVideoIntervalTime) * 60 * 1000);
    }

    /**
     * Uses the application context's ConnectivityManager. It returns false when the service is
     * missing or the active network is not connected.
     */
    public final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager means connectivity cannot be checked, so the caller treats the device as
        // offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns true only on the first call of each local calendar day, because it saves the current
     * time whenever the date has changed.
     */
    public final boolean isNewDay() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = sdf.format(currentTime);
        // With nothing stored, the 0 timestamp formats as a 1970 date, so the very first launch
        // always counts as a new day.
        String lastLoginDay = sdf.format(pref.getLong("LastLoginTime", 0));
        Log.i("HwAdsMain", "isNewDay: lastLoginTime:" + lastLoginDay);
        Log.i("HwAdsMain", "isNewDay: currentTime:" + currentDay);
        Log.i("HwAdsMain", "isNewDay: currentTime.equals(lastLoginTime):" + currentDay.equals(lastLoginDay));

        // Dates are compared as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01
        // fall on different days.
        if (!currentDay.equals(lastLoginDay)) {
            editor.putLong("LastLoginTime", currentTime);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Needs AppLovin to have finished initializing, because it reads the consent-flow geography
     * from the SDK's configuration.
     */
    public boolean isPrivacySettingsButtonEnabled() {
        return AppLovinSdk.getInstance(mContext).getConfiguration().getConsentFlowUserGeography()
                == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
    }

    /**
     * Allows a reward close callback only when at least 3000 ms have passed since the previous
     * call of this method.
     */
    public final boolean isReadySendCallBack() {
        curCallBackTime = System.currentTimeMillis();
        // The timestamp is updated even when the call is rejected, so calls at 0, 2000 and 4000 ms
        // give true, false, false. Each gap is measured from the rejected call before it.
        boolean result = (curCallBackTime - lastCallBackTime) >= 3000;
        lastCallBackTime = curCallBackTime;
        return result;
    }

    /**
     * Returns true, and saves now as the last AB request time, when at least timeInterval whole
     * hours have passed or no time was ever saved.
     */
    public final boolean isTimeUp() {
        long curTime = System.currentTimeMillis();
        // Formatting and parsing back to seconds drops the milliseconds, so the difference is in
        // whole seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = format.format(curTime);
        long lastLoginTimeMills = pref.getLong("LastRequestABTime", 0);
        String lastLoginTime = format.format(lastLoginTimeMills);
        try {
            // A parse failure, or a non-numeric timeInterval, ends in the catch and gives false,
            // so no AB request is sent in that case.
            Date sysCurTime = format.parse(currentTime);
            Date sysLastTime = format.parse(lastLoginTime);
            long diff = sysCurTime.getTime() - sysLastTime.getTime();
            // The days and hours split gives total whole hours as days*24+hours. For example,
            // 09:00 to 13:30 is 0 days and 4 hours, which meets the default timeInterval of "4".
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
            Log.i("HwAdsMain", "isTimeUp: days:" + days);
            Log.i("HwAdsMain", "isTimeUp: hours:" + hours);

            Log.i("HwAdsMain", "isTimeUp: minutes:" + minutes);
            Log.i("HwAdsMain", "isTimeUp: lastLoginTimeMills:" + lastLoginTimeMills);
            Log.i("HwAdsMain", "isTimeUp: lastLoginTime:" + lastLoginTime);
            Log.i("HwAdsMain", "isTimeUp: currentTime:" + currentTime);
            // A stored time of 0 always passes, so the first AB check after install always returns
            // true.
            if (days * 24 + hours >= Integer.parseInt(timeInterval) || lastLoginTimeMills == 0) {
                Log.i("HwAdsMain", "isTimeUp: hours大于:" + timeInterval);
                editor.putLong("LastRequestABTime", curTime);
                editor.commit();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a fresh AdMob AdView with its listener and layout params, then starts a load through
     * requestAdmobBanner.
     */
    public final void loadAdmobBanner() {
        Log.i("HwAdsMain", "loadAdmobBanner: ");
        if (admobBannerID != null && !admobBannerID.isEmpty()) {
        } else {
            Log.i("HwAdsMain", "banner id 为空，告知对接人员: ");
        }
        isAdmobBannerLoaded = false;
        // Bottom-center params with wrap-content size. showBanner uses them each time it attaches
        // the AdMob view to the content root.
        bannerAdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerAdParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Log.i("HwAdsMain", "requestBanner: 111111111111111");
        // A new view on every call. The earlier view, if it is still attached, is not removed
        // here.
        admobAdView = new AdView(mContext);
        admobAdView.setAdUnitId(admobBannerID);
        Log.i("HwAdsMain", "requestBanner: 22222222222222222");
        // The callbacks keep isAdmobBannerLoaded and bannerRetryAttempt up to date and report paid
        // events to analytics.
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("HwAdsMain", "onAdClicked: ");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("HwAdsMain", "Banner onAdClosed: ");

            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Log.i("HwAdsMain", "Banner onAdFailedToLoad: " + error.getCode());
                isAdmobBannerLoaded = false;
                // AdMob banner retries wait 2^min(5, attempts) seconds, up to 32 s, and reload the
                // same view through requestAdmobBanner.
                bannerRetryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, bannerRetryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdmobBanner();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i("HwAdsMain", "Banner onAdImpression: 111111111111");
                // The paid-event listener is attached on impression, so it is re-set on every
                // impression of this view.
                admobAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Log.i("HwAdsMain", "Banner onPaidEvent: micros:" + adValue.getValueMicros()
                                + " cuurencyCode:" + adValue.getCurrencyCode() + " precisionType:" + adValue.getPrecisionType()
                                + " classname：" + admobAdView.getResponseInfo().getMediationAdapterClassName());
                        if (analyticsManager != null && admobAdView.getResponseInfo() != null) {
                            String mediationAdapterClassName = admobAdView.getResponseInfo().getMediationAdapterClassName();
                            // Micros divided by one million give currency units. For example,
                            // 12345 micros gives 0.012345.
                            float revenue = adValue.getValueMicros() * 1.0f / 1000000;
                            analyticsManager.trackAdRevenue("", "Admob", "Banner", mediationAdapterClassName, revenue, admobBannerID);
                            analyticsManager.postFirebaseEvent(adValue, "Admob");
                        }
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("HwAdsMain", "a Banner onAdLoaded: ");
                // A successful load resets the retry count, so the next failure starts again at a
                // 2 s delay.
                bannerRetryAttempt = 0;
                isAdmobBannerLoaded = true;
                if (mBannerListener != null) {
                    mBannerListener.onBannerLoadSuccess();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("HwAdsMain", "Banner onAdOpened: ");
            }
        });
        Log.i("HwAdsMain", "requestBanner: 3333333333333333");
        // The first request also measures the adaptive size and sets heightPx.
        requestAdmobBanner();
    }

    /**
     * Starts a new load of the single MAX interstitial, recording the start time and posting an
     * InterRequest event first.
     */
    public final void loadHwInterAd() {
        Log.i("HwAdsMain", "loadHwInterAd: ");
        // Load callbacks measure elapsed time from this stamp.
        interLoadRecordTime = System.currentTimeMillis();
        HwPostEvent("HwAds", "InterRequest", "True");

        // Reuses the existing ad object. Only when none exists does it go through
        // createInterstitialAd, which may do nothing for a campaign-blocked user.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            createInterstitialAd();
        }
    }

    /**
     * Starts a new load of the single MAX rewarded ad, recording the start time and posting a
     * RewardRequest event first.
     */
    public final void loadHwRewardAd() {
        Log.i("HwAdsMain", "loadHwRewardAd: " + Thread.currentThread().getId());
        rewardLoadRecordTime = System.currentTimeMillis();
        HwPostEvent("HwAds", "RewardRequest", "True");

        // Reuses the existing object, whose listeners are already attached. Without one,
        // createRewardedAd builds it and starts the load itself.
        if (rewardedAd != null) {
            Log.i("HwAdsMain", "loadHwRewardAd: loadAd");
            rewardedAd.loadAd();
        } else {
            Log.i("HwAdsMain", "loadHwRewardAd: create reward ad");
            createRewardedAd();
        }
    }

    /**
     * Sizes the MAX banner to the adaptive height, adds it at the bottom of the activity's content
     * view, hidden, and starts a load.
     */
    public final void loadMaxBanner() {
        Log.i("HwAdsMain", "loadMaxBanner: ");
        // Once a banner has loaded, further calls return here without detaching or reloading.
        // Failures clear the flag to allow a retry.
        if (isMaxBannerLoaded) {
            return;
        }
        // Stretch to the width of the screen for banners to be fully functional
        final int adViewHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        // The adaptive height in dp is converted to px. For example, 50 dp at density 3.0 gives
        // 150 px, which is then stored for getBannerHeightPx.
        heightPx = AppLovinSdkUtils.dpToPx(mActivity, adViewHeightDp);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Set background or background color for banners to be fully functional
        maxAdView.setBackgroundColor(bgBanner);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        rootLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The content view is android.R.id.content, so the banner overlays the app's layout at the
        // bottom, full width.
        ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // A view can have only one parent, so any earlier parent is removed before it is added
        // again.
        if (maxAdView.getParent() != null) {
            Log.i("HwAdsMain", "loadBanner: first remove before add ");
            ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
        }
        // The banner is added hidden and then loaded. It only becomes visible when showBanner is
        // called.
        rootView.addView(maxAdView, rootLayoutParams);
        // Load the ad
        Log.i("HwAdsMain", "loadBanner: adaptive_banner");
        // 初始隐藏
        maxAdView.setVisibility(View.GONE);
        maxAdView.loadAd();
    }

    /**
     * 解析广告重试频次配置
     */
    public final void parseAdRetryConfig() {
        // The map is cleared first, so any entries missing from the new config stop applying, and
        // a blank config leaves every unit on the default of 6.
        adRetryFrequencyMap.clear();
        
        // A null or blank config leaves the map empty.
        if (adRetryConfig == null || adRetryConfig.trim().isEmpty()) {
            Log.i("HwAdsMain", "广告重试配置为空，使用默认重试次数");
            return;
        }
        
        try {
            // 解析JSON数组
            JSONArray configArray = new JSONArray(adRetryConfig);
            
            // Each entry is checked on its own. For example,
            // [{"ad_unit_id":"abcde1","frequency":12},{"ad_unit_id":"ab","frequency":3}] stores
            // only abcde1 → 10: 12 is clamped and "ab" is too short.
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject item = configArray.getJSONObject(i);
                
                // 提取广告ID和重试频次
                String adUnitId = null;
                // An entry without a frequency, or with a null one, gets 6, the same default
                // getAdRetryFrequency uses.
                int frequency = 6; // 默认值
                
                if (item.has("ad_unit_id") && !item.isNull("ad_unit_id")) {
                    adUnitId = item.getString("ad_unit_id");
                }
                
                if (item.has("frequency") && !item.isNull("frequency")) {
                    frequency = item.getInt("frequency");
                }
                
                // 验证广告ID和重试频次
                if (adUnitId == null || adUnitId.trim().isEmpty() || adUnitId.length() < 5) {
                    // Ids that are null, blank or shorter than 5 characters are skipped without
                    // affecting the other entries.
                    Log.w("HwAdsMain", "无效的广告ID，跳过配置: " + adUnitId);
                    continue;
                }
                
                // 确保频次在0-10范围内
                if (frequency < 0) {
                    // Frequencies are clamped into 0–10: -2 becomes 0 and 15 becomes 10.
                    frequency = 0;
                } else if (frequency > 10) {
                    frequency = 10;
                }
                
                // 存储配置
                adRetryFrequencyMap.put(adUnitId, frequency);
                Log.i("HwAdsMain", "配置广告重试: " + adUnitId + " -> " + frequency + "次");
            }
            
            // Reached only when every entry parsed. Any exception below clears the whole map.
            Log.i("HwAdsMain", "解析广告重试配置成功，共 " + adRetryFrequencyMap.size() + " 个配置");
            
        } catch (JSONException e) {
            // On malformed JSON the whole map is cleared, so one bad entry drops every configured
            // value, not just its own.
            Log.e("HwAdsMain", "解析广告重试配置JSON失败", e);
            // 解析失败时清空配置，将使用默认重试次数
            adRetryFrequencyMap.clear();
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "解析广告重试频次数字失败", e);
            adRetryFrequencyMap.clear();
        } catch (Exception e) {
            Log.e("HwAdsMain", "解析广告重试配置时发生未知异常", e);
            adRetryFrequencyMap.clear();
        }
    }

    /**
     * Applies a config JSON, from the server or the bundled file, to the fields, saves everything
     * to the preferences, and starts AppLovin the first time. isOpenSave marks the result as a
     * server cache.
     */
    public void parseJSONWithJSONObject(String jsonData, boolean isOpenSave) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            // "conf" and its keys ae, af, ab, aa, ad, ac and ce are required. If any is missing,
            // the JSONException skips everything after it, including saving and SDK init, while
            // the fields already set keep their new values.
            JSONObject conf = jsonObject.getJSONObject("conf"); // 先获取conf对象
            // The pacing values are stored as raw strings. isHwInterAdLoaded and
            // isInterChangeToReward parse them later, so non-numeric values surface there.
            interChangeToVideoCount = conf.getString("ae");
            interChangeToVideoIntervalTime = conf.getString("af");
            interadsinteral = conf.getString("ab");
            noadtime = conf.getString("aa");
            hwnoadsinterval = conf.getString("ad");
            interadscount = conf.getString("ac");
            // splashAdSwitch is only saved here. This class does not read it anywhere else.
            splashAdSwitch = conf.getString("ce");//启动页广告开关


            // The three reward, inter and banner ids come from one of three key groups, mb/mc/md,
            // nb/nc/nd or hb/hc/hd, chosen by gbId and isMergeProduct. The same rule chooses the
            // SDK key and the cache flag elsewhere.
            Log.i("HwAdsMain", "parseJSONWithJSONObject: "+jsonObject.toString());

            //根据应用配置广告Id
            if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")) {
                if(conf.has("mb")){
                    maxRewardID = conf.getString("mb");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有激励id");
                }
                if(conf.has("mc")){
                    maxInterID = conf.getString("mc");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有插屏id");
                }
                if(conf.has("md")){
                    maxBannerID = conf.getString("md");
                    Log.i("HwAdsMain", "parseJSONWithJSONObject: createBannerAd:" +maxBannerID);
                } else {
                    Log.e("HwAdsMain", "告知对接人员，没有banner id");
                }
                Log.i("HwAdsMain", "parseJSONWithJSONObject: FcreateRewardAd" );
            }else if(gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)){
                if(conf.has("nb")){
                    maxRewardID = conf.getString("nb");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有激励id");
                }
                if(conf.has("nc")){
                    maxInterID = conf.getString("nc");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有插屏id");
                }
                if(conf.has("nd")){
                    maxBannerID = conf.getString("nd");
                    Log.i("HwAdsMain", "parseJSONWithJSONObject: createBannerAd:" +maxBannerID);
                } else {
                    Log.e("HwAdsMain", "告知对接人员，没有banner id");
                }
                Log.i("HwAdsMain", "parseJSONWithJSONObject: NewRreateRewardAd" );

            }else{
                // All other gbIds read the h-prefixed keys. A missing key keeps the previous id
                // and logs an error.
                if(conf.has("hb")){
                    maxRewardID = conf.getString("hb");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有激励id");
                }
                if(conf.has("hc")){
                    maxInterID = conf.getString("hc");
                }else{
                    Log.e("HwAdsMain","告知对接人员，没有插屏id");
                }
                if(conf.has("hd")){
                    maxBannerID = conf.getString("hd");
                    Log.i("HwAdsMain", "parseJSONWithJSONObject: createBannerAd:" +maxBannerID);
                } else {
                    Log.e("HwAdsMain", "告知对接人员，没有banner id");
                }
                Log.i("HwAdsMain", "parseJSONWithJSONObject: HcreateRewardAd" );
            }
            // The optional keys below change a field only when present, so an older or partial
            // config leaves the earlier values in place.
            if (conf.has("ads_ltv")){
                ads_ltv = conf.getString("ads_ltv");
                Log.i("HwAdsMain", "parseJSONWithJSONObject: ads_ltv===" + ads_ltv);
            }
            if (conf.has("combined_ltv")){
                combined_ltv = conf.getString("combined_ltv");
                Log.i("HwAdsMain", "parseJSONWithJSONObject: combined_ltv===" +combined_ltv);
            }
            //adlog 日志打印开关
            if (conf.has("me")){
                // me and mh are the debugger and verbose-log switches that applovinInit reads back
                // from the preferences.
                maxDebugger = conf.getString("me");
            }
            //maxadlog 日志打印开关
            if (conf.has("mh")) {
                maxLog = conf.getString("mh");
            }
            if (conf.has("mi")) {
                purchaseTestLog = conf.getString("mi");
            }
            //AdMob横幅广告id
            if (conf.has("ci")) {
                // ci is the AdMob banner id, used only when cj sets isBannerMaxOrAdmob to "1".
                admobBannerID = conf.getString("ci");
            }
            //横幅广告max还是admob
            if (conf.has("cj")) {
                isBannerMaxOrAdmob = conf.getString("cj");
            }

            if (conf.has("hwCampaignName")){
                hwCampaignName = conf.getString("hwCampaignName");
            }
            if (conf.has("interCampaign")){
                interCampaign = conf.getString("interCampaign");
            }
            if (conf.has("purchaseLTVBack")){
                purchaseLTVBack = conf.getString("purchaseLTVBack");
            }
            if (conf.has("adLTVBack")){
                adLTVBack = conf.getString("adLTVBack");
            }
            // The incentive tiers come from ng for the second group and from hg otherwise. hg_b is
            // stored as a separate b-group string that this class only saves.
            if (gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)){
                if(conf.has("ng")){
                    multiple_incentive_IDs= conf.getString("ng");
                }
            }else{
                if(conf.has("hg")){
                    multiple_incentive_IDs= conf.getString("hg");
                }
                if(conf.has("hg_b")){
                    multiple_incentive_IDs_b_group= conf.getString("hg_b");
                }
            }
            // ho holds the interstitial tiers for every group and is also added to the
            // disabled-unit list in configureAppLovinSettings.
            if (conf.has("ho")){
                multiple_interstitial_IDs = conf.getString("ho");
            }


            if (conf.has("hwAdRecordToken")){
                hwAdRecordToken = conf.getString("hwAdRecordToken");
            }
            // The server can change the refresh period for cached params. shouldUpdateParameters
            // reads it after it has been saved.
            if (conf.has("updateInterval")){
                updateInterval = conf.getString("updateInterval");
                Log.i("HwAdsMain", "服务端配置更新间隔: " + updateInterval + "秒");
            }
            // hj, hm and hn become maxAutoRetry, maxBackstop and maxInterBackstop, which
            // configureAppLovinSettings turns into AppLovin extra parameters.
            if(conf.has("hj")){
                maxAutoRetry = conf.getString("hj");
            }
            if(conf.has("hm")){
                maxBackstop = conf.getString("hm");
            }

            if(conf.has("hn")){
                maxInterBackstop = conf.getString("hn");
            }

            // The low-value thresholds and fallbackDiscardRatio are only stored here and exposed
            // through the getters for the tiered managers.
            if (conf.has("lowValueThreshold")) {
                lowValueThreshold = conf.getString("lowValueThreshold");
            }
            if (conf.has("interLowValueThreshold")) {
                interLowValueThreshold = conf.getString("interLowValueThreshold");
            }
            if (conf.has("fallbackDiscardRatio")) {
                fallbackDiscardRatio = conf.getString("fallbackDiscardRatio");
            }
            // hr is the catfish ad unit id. initRewardAdManager passes it on only when it creates
            // the rewarded manager.
            if (conf.has("hr")) {
                admobCatfishAdUnitId = conf.getString("hr");
            }
            
            //三层策略实验组
            if (conf.has("troas_threshold_30")) {
                // Each threshold is kept both as the raw string field and as a float preference.
                // saveParamToFloat stores the default when the text is not a number.
                troas_threshold_30 = conf.getString("troas_threshold_30");
                // Float writes go through the shared editor and are committed by the single commit
                // at the end.
                saveParamToFloat(editor,
                        "troas_threshold_30",
                        troas_threshold_30,
                        0.07f);
            }
            if (conf.has("troas_threshold_50")) {
                troas_threshold_50 =  conf.getString("troas_threshold_50");
                saveParamToFloat(editor,
                        "troas_threshold_50",
                        troas_threshold_50,
                        0.05f);
            }
            if (conf.has("troas_threshold_70")) {
                troas_threshold_70 =  conf.getString("troas_threshold_70");
                saveParamToFloat(editor,
                        "troas_threshold_70",
                        troas_threshold_70,
                        0.03f);
            }
            
            // 广告重试频率配置
            if (conf.has("adRetryConfig")) {
                // The old string is kept so the map is rebuilt only when the config text actually
                // changes.
                String oldAdRetryConfig = adRetryConfig;
                adRetryConfig = conf.getString("adRetryConfig");
                Log.i("HwAdsMain", "服务端配置广告重试规则: " + adRetryConfig);
                // 解析广告重试配置
                if (!adRetryConfig.equals(oldAdRetryConfig)) {
                    // Rebuilding clears and refills adRetryFrequencyMap from the new JSON.
                    parseAdRetryConfig();
                }
            }

            // 解析保留次高价配置
            if (conf.has("reserveSecondHighest")) {
                // reserveSecondHighest and supplementLevels are plain strings that the tiered
                // managers read through their getters.
                reserveSecondHighest = conf.getString("reserveSecondHighest");
                Log.i("HwAdsMain", "服务端配置保留次高价阈值: " + reserveSecondHighest + "美元");
            }

            // 解析补充层级配置
            if (conf.has("supplementLevels")) {
                // A new supplementLevels value only takes effect through
                // configureAppLovinSettings, which runs inside applovinInit.
                supplementLevels = conf.getString("supplementLevels");
                Log.i("HwAdsMain", "服务端配置补充层级: " + supplementLevels);
            }

            // These three top-level tokens are required. A missing one throws and skips all the
            // saving below, so tokens and ids saved earlier stay in the preferences.
            adjust_token = jsonObject.getString("adjust_token");
            hwImportantToken = jsonObject.getString("hwImportantToken");
            hwPurchaseToken = jsonObject.getString("hwPurchaseToken");
            // The top-level optional keys follow the same pattern: present keys overwrite the
            // fields, and absent keys leave them as they were.
            if (jsonObject.has("hwServiceErrorToken")) {
                hwServiceErrorToken = jsonObject.getString("hwServiceErrorToken");
            }
            if (jsonObject.has("sdk_url")) {
                sdk_url = jsonObject.getString("sdk_url");
            }
            if (jsonObject.has("isAdjustPurchase")) {
                isAdjustPurchase = jsonObject.getString("isAdjustPurchase");
            }

            if (jsonObject.has("purchaseRatio")) {
                purchaseRatio = jsonObject.getString("purchaseRatio");
            }
            if (jsonObject.has("purchaseSubscribeRatio")) {
                purchaseSubscribeRatio = jsonObject.getString("purchaseSubscribeRatio");
            }
            // timeInterval sets how many hours isTimeUp waits between AB requests.
            if (jsonObject.has("timeInterval")) {
                timeInterval = jsonObject.getString("timeInterval");
            }
            Log.i("HwAdsMain", "parseJSONWithJSONObject: adjust_token:"+adjust_token);




            // Every value is saved to the preferences, so preInit can restore it on the next
            // launch without a network request.
            editor.putString("interChangeToVideoCount", interChangeToVideoCount);
            editor.putString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            editor.putString("interadsinteral", interadsinteral);
            editor.putString("noadtime", noadtime);
            editor.putString("hwnoadsinterval", hwnoadsinterval);
            editor.putString("interadscount", interadscount);
            editor.putString("maxInterID", maxInterID);
            editor.putString("maxRewardID", maxRewardID);
            editor.putString("maxBannerID", maxBannerID);
            // Only a server response, where isOpenSave is true, sets the cache flag for the
            // current gbId group. That flag makes the next preInit a cached start.
            if (isOpenSave) {
                // The flag name follows the same three-way gbId and isMergeProduct rule as the key
                // groups above.
                if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")){
                    editor.putBoolean("hasMaxServerParams", true);
                }else if(gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)){
                    editor.putBoolean("hasNewMaxServerParams", true);
                }else{
                    editor.putBoolean("hasHelloMaxServerParams", true);
                }
            }
            // Debug, log and banner switches are saved so applovinInit and a later preInit can
            // read them back.
            editor.putString("maxDebugger", maxDebugger);
            editor.putString("maxLog", maxLog);
            editor.putString("purchaseTestLog",purchaseTestLog);
            editor.putString("splashAdSwitch", splashAdSwitch);
            editor.putString("admobBannerID", admobBannerID);
            editor.putString("isBannerMaxOrAdmob", isBannerMaxOrAdmob);
            editor.putString("ads_ltv", ads_ltv);
            editor.putString("combined_ltv", combined_ltv);
            editor.putString("adjust_token", adjust_token);
            editor.putString("hwImportantToken", hwImportantToken);
            editor.putString("hwPurchaseToken", hwPurchaseToken);
            editor.putString("hwServiceErrorToken", hwServiceErrorToken);
            editor.putString("sdk_url", sdk_url);
            editor.putString("isAdjustPurchase", isAdjustPurchase);
            editor.putString("purchaseRatio", purchaseRatio);
            editor.putString("purchaseSubscribeRatio", purchaseSubscribeRatio);
            editor.putString("purchaseLTVBack",purchaseLTVBack);
            editor.putString("adLTVBack",adLTVBack);
            editor.putString("hwCampaignName", hwCampaignName);
            editor.putString("interCampaign", interCampaign);
            editor.putString("timeInterval", timeInterval);
            editor.putString("multiple_incentive_IDs", multiple_incentive_IDs);
            editor.putString("multiple_interstitial_IDs", multiple_interstitial_IDs);
            editor.putString("multiple_incentive_IDs_b_group", multiple_incentive_IDs_b_group);
            editor.putString("hwAdRecordToken", hwAdRecordToken);
            editor.putString("updateInterval", updateInterval);
            editor.putString("maxAutoRetry", maxAutoRetry);
            editor.putString("maxBackstop", maxBackstop);
            editor.putString("maxInterBackstop", maxInterBackstop);
            editor.putString("lowValueThreshold", lowValueThreshold);
            editor.putString("interLowValueThreshold", interLowValueThreshold);
            editor.putString("fallbackDiscardRatio", fallbackDiscardRatio);
            editor.putString("admobCatfishAdUnitId", admobCatfishAdUnitId);
            editor.putString("adRetryConfig", adRetryConfig);
            editor.putString("reserveSecondHighest", reserveSecondHighest);
            editor.putString("supplementLevels", supplementLevels);
            // A synchronous commit, so all values are on disk before AppLovin is started below.
            // This also flushes any earlier puts still pending on the shared editor.
            editor.commit();
            // Only the first config applied in a process starts the SDK. Later responses, such as
            // the periodic refresh, update fields and preferences only.
            if (!isSDKInit) {
                // The daily-open event is sent once, before the SDK starts, using hwImportantToken
                // from this config.
                HwInitAppDayTimes();
                Log.i("HwAdsMain", "before init sdk");
                // Moved to the UI thread because the HTTP callback runs on an OkHttp thread, while
                // the Handler and the AppLovin setup need the main Looper.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 创建Handler实例
                        Handler handler = new Handler();
                        Runnable initTask = new Runnable() {
                            @Override
                            public void run() {
                                applovinInit();
                                isSDKInit = true;
                                Log.i("HwAdsMain", "SDK initialized after 2s delay");
                            }
                        };
                        // applovinInit runs 2 s later, and isSDKInit is set only when it actually
                        // runs.
                        handler.postDelayed(initTask, 2000);
                    }
                });
            }
        } catch (Exception e) {
            // Any error is logged and swallowed. A partial config leaves the fields it already
            // changed, with nothing saved and no SDK started.
            Log.i("HwAdsMain", "parseJSONWithJSONObject: error "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 解析价格层级数据
     * @param tiersJson 包含价格层级的JSON数组
     * @return 解析后的价格层级列表
     */
    public final List<PriceTier> parsePriceTiers(String tiersJson) {
        // Each entry must have ad_unit_id, min_price and tier. For example,
        // [{"ad_unit_id":"u1","min_price":0.5,"tier":1}] gives one tier, (u1, 0.5, 1).
        List<PriceTier> tiers = new ArrayList<>();
        try {
            // 解析JSON格式
            JSONArray jsonArray = new JSONArray(tiersJson);
            // Parsing is all-or-nothing: a bad entry anywhere clears the list, including entries
            // that already parsed.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tierJson = jsonArray.getJSONObject(i);
                // getString, getDouble and getInt throw on missing keys, so an entry without all
                // three fields counts as a parse failure.
                String adUnitId = tierJson.getString("ad_unit_id");
                double minPrice = tierJson.getDouble("min_price");
                int tier = tierJson.getInt("tier");
                tiers.add(new PriceTier(adUnitId, minPrice, tier));
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "解析价格层级失败", e);
            // tiersJson must not be null. A null string fails in the parse, is caught here, and
            // then throws at the equals check below.
            tiers.clear();
        }
        
        // 激励广告层级解析失败或为空时，使用默认激励配置（插屏回退到传统策略）
        if (tiers.isEmpty() && !TextUtils.isEmpty(maxRewardID) && !tiersJson.equals(multiple_interstitial_IDs)) {
            // The fallback rewarded tier is added only for the incentive string, so the tiered
            // rewarded manager still works with just maxRewardID. The interstitial string never
            // gets one.
            tiers.add(new PriceTier(maxRewardID, 0.0, 1));
        }
        
        // An empty list tells both init methods to fall back to their single-unit setup.
        return tiers;
    }

    /**
     * Sends the config GET asynchronously. Success goes to parseJSONWithJSONObject as a server
     * cache, and failures go to requestAgain.
     */
    public final void parseServerParams(String serverParamsUrl) {

        Log.i("HwAdsMain", "parseServerParams: " + serverParamsUrl);

        Log.i("HwAdsMain", "parseServerParams: request is null");
        // A new request is built on each call. The "Connection: close" header asks the server not
        // to keep the connection open.
        request = new Request.Builder().addHeader("Connection", "close").url(serverParamsUrl).build();
        // The client is created once and reused by every config request and retry.
        if (okHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            okHttpClient = new OkHttpClient();
        }
        // Callbacks run on an OkHttp worker thread, so everything they call must not require the
        // UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure schedules a retry through requestAgain and reports error code
                // 4001 to analytics, with only a masked token in the log.
                Log.i("HwAdsMain", "onFailure: " + e.toString());
                //如果请求失败就一直请求
                requestAgain();
                Log.i("HwAdsMain", "新增的token===onFailure: " + maskToken(hwServiceErrorToken));
                if(analyticsManager!=null) {
                    analyticsManager.trackServiceError(e.toString(),"4001","2001");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // check connection success
                if (!response.isSuccessful()) {
                    // A non-2xx reply also retries and reports its HTTP status as the error code.
                    // The response is closed because its body is never read on this path.
                    requestAgain(); // 如果请求失败就一直请求
                    Log.i("HwAdsMain", "新增的token===onResponse Failure: " + maskToken(hwServiceErrorToken));
                    String errorCode = String.valueOf(response.code());
                    if (analyticsManager != null) {
                        analyticsManager.trackServiceError(response.message(), errorCode, "2001");
                    }
                    Log.i("HwAdsMain", "onResponse Failure: " + response.message());
                    Log.i("HwAdsMain", "onResponse Failure: " + response.code());
                    response.close();
                    return;
                }

                // print connection success
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                    Log.i("HwAdsMain", "onResponse: header " + headers.value(i));

                }
                // response.body().string() reads and closes the body. parseJSONWithJSONObject then
                // applies it with isOpenSave true.
                Log.i("HwAdsMain", "run: threadid:" + Thread.currentThread().getId());

                // get resp message
                String responseBody = response.body().string();
                //服务端返回json，解析内容
                parseJSONWithJSONObject(responseBody, true);
            }
        });
    }

    /**
     * Expects {"data":[...]} whose first element has a test_id. Otherwise it returns without
     * changing any AB state.
     */
    public void parseSetSegJSONWithJSONObject(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // "data" is read as text and parsed again as an array. A missing "data" key throws and
            // goes to the catch.
            JSONArray dataJson = new JSONArray(jsonObject.get("data").toString());
            // An empty data array leaves the stored AB parameters unchanged.
            if (dataJson.length() <= 0) {
                return;
            }
            JSONObject firstChunk = dataJson.getJSONObject(0);

            // 检查是否有test_id这个的
            if (!firstChunk.has("test_id")) {
                // A first element without test_id means there is no test assignment, and the
                // stored AB parameters are kept.
                return;
            }
            // Saved before reading back, so getABTestValue and getABTestTrueValue below parse this
            // new array.
            abTestParams = dataJson.toString();
            editor.putString("abTestParams", abTestParams).apply();
            Log.i("HwAdsMain", "parseSetSegJSONWithJSONArray==" + dataJson);
            // The AB state switch is read from the preferences, where HwAnalyticsUserABTestState
            // saves it, so a value set by the caller in an earlier session still applies.
            String isabTestStateAlive = pref.getString("abTestState", abTestState);
            String isabTestParamsAlive = pref.getString("abTestParams", abTestParams);
            //直接查看数据库中有的内容，而不是后台返回的内容
            String abTestValue = "";
            // 只有ab测试开关是yes的时候才传递给adjust
            if ("yes".equalsIgnoreCase(isabTestStateAlive) && isabTestParamsAlive != null) {
                // Only when the switch is "yes" does the abTest global parameter get the
                // "test-variant" list. Otherwise it is set to "".
                abTestValue = getABTestValue();
            }
            // A global callback parameter, so every later Adjust event in this session carries the
            // AB assignment.
            Adjust.addGlobalCallbackParameter("abTest", abTestValue);
            //存储全量ab
            abTestValue = getABTestTrueValue();

            // Saves the first test's first parameter value under abTestValue, whatever the switch
            // says.
            editor.putString("abTestValue", abTestValue).apply();
        } catch (Exception e) {
            Log.i("HwAdsMain", "parseJSONWithJSONObject: error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the AB request asynchronously with its own client. A valid response goes to
     * parseSetSegJSONWithJSONObject, and failures go to requestSetSegAgain.
     */
    public final void parseSetSegServerParams(String seg_url) {

        Log.i("HwAdsMain", "parseServerParams: " + seg_url);

        Log.i("HwAdsMain", "parseServerParams: request is null");
        // A new request each call, with the connection closed after the reply, like the config
        // request.
        setSegRequest = new Request.Builder().addHeader("Connection", "close").url(seg_url).build();
        if (setSegOkHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            setSegOkHttpClient = new OkHttpClient();
        }
        // As with the config request, these callbacks run on an OkHttp worker thread.
        setSegOkHttpClient.newCall(setSegRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure schedules a 3 s retry through requestSetSegAgain and reports
                // error code 4001.
                Log.e("HwAdsMain", "onFailure: " + e.toString());
                //如果请求失败就一直请求
                requestSetSegAgain();
                Log.e("HwAdsMain", "新增的token===onFailure: " + maskToken(hwServiceErrorToken));
                if(analyticsManager!=null) {
                        analyticsManager.trackServiceError(e.toString(),"4001","2001");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // check connection success
                if (!response.isSuccessful()) {
                    // A non-2xx reply retries the same way and reports its HTTP status before the
                    // unread response is closed.
                    requestSetSegAgain(); // 如果请求失败就一直请求
                    Log.e("HwAdsMain", "新增的token===onResponse Failure: " + maskToken(hwServiceErrorToken));
                    String errorCode = String.valueOf(response.code());
                    if (analyticsManager != null) {
                        analyticsManager.trackServiceError(response.message(), errorCode, "2001");
                    }
                    Log.e("HwAdsMain", "onResponse Failure: " + response.message());
                    Log.e("HwAdsMain", "onResponse Failure: " + response.code());
                    response.close();
                    return;
                }
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                    Log.i("HwAdsMain", "onResponse: header " + headers.value(i));

                }
                Log.i("HwAdsMain", "run: threadid:" + Thread.currentThread().getId());
                // get resp message
                String responseBody = response.body().string();
                //服务端返回json，解析内容
                parseSetSegJSONWithJSONObject(responseBody);
            }
        });
    }

    //外部用于关闭奖励视频广告的回调
    public void postRewardCloseCallBack(MaxAd maxAd) {
        // Sends the right close callbacks for a finished rewarded ad, at most once per 3 s, and
        // always refreshes the pacing time.
        Log.i("HwAdsMain", "postRewardCloseCallBack: ");
        // A call within 3 s of the previous one skips all listener calls and flag resets, but
        // setLastShowAdTime below still runs.
        if (isReadySendCallBack()) {
            Log.i("HwAdsMain", "postRewardCloseCallBack:  reward close send callback");
            isRewardLoaded = false;
            // For a swapped interstitial, only the interstitial listener hears about the close,
            // whether or not a reward was earned.
            if (flagInterChangeToVideo) {
                if (mInterListener != null) {
                    boolean isFborAdmob = false;
                    if (maxAd.getNetworkName().contains("Google") || maxAd.getNetworkName().contains("Facebook")) {
                        Log.i("HwAdsMain", "onAdHidden: isFborAdmob is true");
                        isFborAdmob = true;
                    }
                    mInterListener.onInterstitialDismissed(isFborAdmob);
                }
            } else {
                // An earned reward gets Completed followed by Closed and a RewardShowSuccess
                // event. An unearned one gets only Closed.
                if (isRewardWatchSuccess) {
                    Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch success");
                    //发送callback up
                    HwPostEvent("HwAds", "RewardShowSuccess",rewardVideoTag);
                    if (mRewardListener != null) {
                        mRewardListener.onRewardedVideoCompleted();
                        mRewardListener.onRewardedVideoClosed();
                    }
                } else {
                    //观看失败的时候直接closed回调
                    Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch failed");
                    // A watch that was not finished is reported as a plain close, with no
                    // completion callback.
                    if (mRewardListener != null) {
                        Log.i("HwAdsMain", "onAdHidden: onRewardedVideoPlaybackError");
                        mRewardListener.onRewardedVideoClosed();
                    }
                }
            }
            // Both flags are reset only when the callbacks were actually sent, so a throttled call
            // leaves them set for the next one.
            isRewardWatchSuccess = false;
            flagInterChangeToVideo = false;
            Log.i("HwAdsMain", "Time6 reloadReward");
        } else {
            Log.i("HwAdsMain", "postRewardCloseCallBack: send callback too fast");
        }
        // Runs even when throttled, so the ad close still restarts the interstitial pacing.
        setLastShowAdTime();
    }

    /**
     * Shows the AppLovin consent form to a returning user. It needs the SDK initialized and a live
     * activity, and the completion result is ignored.
     */
    public void presentCMPForm() {
        AppLovinSdk.getInstance(mContext).getCmpService().showCmpForExistingUser(mActivity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(final AppLovinCmpError error) {
            }
        });
    }

    // 处理深度链接的方法，用来转发给AppLovin
    public void processAppLovinDeepLink(Intent intent) {
        // Passes a view-intent URI to AppLovin for deep-link handling. Other actions are ignored,
        // and exceptions are logged, not thrown.
        try {
            // 判断这个意图是不是深度链接
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                // 提取出里面的Uri
                Uri uri = intent.getData();

                // A view intent without data is logged and skipped, so AppLovin only ever receives
                // a non-null URI.
                if (uri != null) {
                    Log.i("HwAdsMain", "processAppLovinDeepLink: 成功捕获并由 Axon 处理 Uri -> " + uri.toString());
                    // 把收到的 uri 交给 AppLovin SDK 处理
                    AppLovinSdk.getInstance(mContext).processDeepLink(uri);
                } else {
                    Log.i("HwAdsMain", "processAppLovinDeepLink: 获取到的 Uri 为空");
                }
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "processAppLovinDeepLink 处理深度链接时发生异常: " + e.getMessage(), e);
        }
    }

    /**
     * 从本地待验证列表中移除已处理的订单
     * @param orderToken 订单的 orderId
     */
    public final synchronized void removePendingOrder(String orderToken) {
        // Synchronized on this, like the order-list blocks in the other order methods, so a
        // removal cannot interleave with a save, a retry update or the cleanup.
        try {
            // A missing list reads as "[]", so removing from an empty store writes back an empty
            // array.
            String listJson = pref.getString("pending_purchase_orders", "[]");
            JSONArray oldArray = new JSONArray(listJson);
            JSONArray newArray = new JSONArray();

            for (int i = 0; i < oldArray.length(); i++) {
                JSONObject item = oldArray.getJSONObject(i);
                // 判断 orderId 是否匹配
                if (!orderToken.equals(item.getString("orderId"))) {
                    // Every entry with a different orderId is kept, so duplicates of the verified
                    // id are all removed.
                    newArray.put(item);
                }
            }

            // If any entry lacks orderId, getString throws before this point and the stored list
            // stays unchanged.
            editor.putString("pending_purchase_orders", newArray.toString());
            editor.apply();
            Log.i("HwAdsMain", "已验证订单从待验证列表中移除: " + orderToken);
        } catch (JSONException e) {
            Log.e("HwAdsMain", "移除已验证订单失败", e);
        }
    }

    /**
     * One-time setup that must run first, from an Activity, before any other method. Each later
     * step depends on the fields and preferences set before it.
     */
    public void preInit(Context context, String gbId, String adjustToken, String isFirebase, int bgBannerColor, String abTestOpen, String isMergeProduct) {
        //程序启动时只初始化一次
        if(isAlreadyInit) {
            // isAlreadyInit is set before the arguments are checked, so only the first call in the
            // process ever proceeds, whatever its arguments.
            Log.i("HwAdsMain", "preInit: 已经初始化过了，只初始化一次");
            return;
        }
        // A null gbId or adjustToken throws NullPointerException at the trim calls below, after
        // this flag is already set.
        isAlreadyInit = true;
        mContext = context;
        packContext = context;
        // Blank ids stop setup here, with only an error log, so pref and editor stay null.
        if (TextUtils.isEmpty(gbId.trim()) || TextUtils.isEmpty(adjustToken.trim())) {
            Log.e("HwAdsMain","HwAdsMain 初始化失败，请确保初始化参数是否正确");
            return;
        }
        adjust_token = adjustToken;
        Log.i("HwAdsMain","preInit: AppToken："+adjust_token);
        this.gbId = gbId;
        //获取包名
        packageName = getPackName();
        // Casting the context makes preInit require an Activity. Both mContext and mActivity refer
        // to this same object.
        mActivity = (Activity)context;
        // The caller's color replaces the default for both banner backgrounds.
        bgBanner = bgBannerColor;
        if("yes".equalsIgnoreCase(isFirebase)){
            this.isFirebase = "yes";
        }
        if("yes".equalsIgnoreCase(isMergeProduct)){
            this.isMergeProduct = "yes";
        }
        // strGameBrainId is the id that the bundled JSON must match and that appears in every
        // config and AB URL.
        strGameBrainId = this.gbId; //用于获取gb
        this.abTestOpen = abTestOpen;
        // Everything the SDK keeps is in the private "HwSDK" file, except the TCF string, which
        // applovinInit reads from the default preferences.
        pref = this.mContext.getSharedPreferences("HwSDK", Context.MODE_PRIVATE);
        // The one shared editor. getLocalJson, which runs next, may throw and end preInit before
        // Adjust is started.
        editor = pref.edit();
        //首先加载上一次保存的json参数
        getLocalJson(true);
        //安装时间只保存一次
        if ( pref.getLong("InstallTime", 0) == 0)
            editor.putLong("InstallTime",  System.currentTimeMillis());
        // 初始化调用
        AdjustInit();
        //初始化统计管理类
        analyticsManager = new HwAnalyticsManager(context,this.gbId);
        // Created after AdjustInit. Methods that run earlier must check analyticsManager for null.
        analyticsManager.setFirebaseStatus(this.isFirebase);
        //获取并设置是否是新的一天
        boolean isNewDayAlive = isNewDay();
        // On a new day the stored counters and games played are reset and the ad time is set to
        // now. The in-memory fields keep their starting zero values.
        if (isNewDayAlive) {
            Log.i("HwAdsMain", "onCreate: is new day");
            // Games played, swaps and request counts start again from 0 each calendar day.
            editor.putInt("playedGameCount", 0);//保存游戏场次
            editor.putLong("lastShowAdTime", System.currentTimeMillis());//保存广告展示时间
            editor.putInt("todayWatchTimes", 0);
            editor.putInt("todayRequestTimes", 0);
            editor.commit();
        }else {
            Log.i("HwAdsMain", "onCreate: is not a new day");
            // On the same day, the counters and the last ad time are restored so pacing carries
            // over across launches.
            playedGameCount = pref.getInt("playedGameCount", 0);
            lastShowAdTime = pref.getLong("lastShowAdTime", 0);
            todayWatchTimes = pref.getInt("todayWatchTimes", 0);
            todayRequestTimes = pref.getInt("todayRequestTimes", 0);
        }
        //按gamebrain选择对应的服务端参数缓存标志
        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
        // The cache flag checked depends on the gbId group, so switching groups on the same
        // install behaves like a fresh install.
        if (this.gbId.equalsIgnoreCase("392") || this.gbId.equalsIgnoreCase("403")) {
            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
        } else if (this.gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(this.isMergeProduct)) {
            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
        }
        //然后根据是否有缓存值来判断是不是新安装
        if (hasServerParams) {
            // isNewUsers is "0" when any server params are cached and "1" otherwise, and the AB
            // request sends it as is_new.
            isNewUsers = "0";//老用户
        } else {
            isNewUsers = "1";//新用户
        }
        //开启ab测试开关的时候，判断是否到达要请求ab测试的时间了，到了就请求ab测试
        if ("yes".equalsIgnoreCase(this.abTestOpen)) {
            // With AB enabled, a request goes out when the hour interval is due, on a new day, or
            // while no valid Adjust id is stored.
            String isAdIdChange = pref.getString("adid", "");
            if (isTimeUp() || isNewDayAlive || isAdIdChange.length() < 5) {
                Log.i("HwAdsMain", "preInit: 时间到，请求AB参数，更新本地存储的值");
                // getAdjustAdid also waits up to about 150 s for Adjust to supply its id.
                getAdjustAdid();
            }
        }
        //获取配置参数，进行配置
        if (hasServerParams) {
            // With a cache, every field is restored from the preferences, falling back to its
            // current value, and AppLovin starts straight away without a network request.
            Log.i("HwAdsMain", "preInit: 服务端参数已缓存");
            // These keys are the ones parseJSONWithJSONObject saves, so a cached start sees the
            // same values as the last server response.
            interChangeToVideoCount = pref.getString("interChangeToVideoCount", interChangeToVideoCount);
            interChangeToVideoIntervalTime = pref.getString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            interadsinteral = pref.getString("interadsinteral", interadsinteral);
            noadtime = pref.getString("noadtime", noadtime);
            hwnoadsinterval = pref.getString("hwnoadsinterval", hwnoadsinterval);
            interadscount = pref.getString("interadscount", interadscount);
            timeInterval = pref.getString("timeInterval", timeInterval);

            maxBannerID = pref.getString("maxBannerID", maxBannerID);
            maxInterID = pref.getString("maxInterID", maxInterID);
            maxRewardID = pref.getString("maxRewardID", maxRewardID);

            multiple_incentive_IDs = pref.getString("multiple_incentive_IDs", multiple_incentive_IDs);
            multiple_interstitial_IDs = pref.getString("multiple_interstitial_IDs", multiple_interstitial_IDs);
            multiple_incentive_IDs_b_group = pref.getString("multiple_incentive_IDs_b_group", multiple_incentive_IDs_b_group);
            hwAdRecordToken = pref.getString("hwAdRecordToken", hwAdRecordToken);
            updateInterval = pref.getString("updateInterval", updateInterval);
            maxAutoRetry = pref.getString("maxAutoRetry", maxAutoRetry);
            //视频最大备份位
            maxBackstop = pref.getString("maxBackstop", maxBackstop);
            //插屏最大备份位
            maxInterBackstop = pref.getString("maxInterBackstop", maxInterBackstop);
            //视频低价阈值
            lowValueThreshold = pref.getString("lowValueThreshold", lowValueThreshold);
            //插屏低价阈值
            interLowValueThreshold = pref.getString("interLowValueThreshold", interLowValueThreshold);
            //补偿公式参数
            fallbackDiscardRatio = pref.getString("fallbackDiscardRatio", fallbackDiscardRatio);
            //用于catfish作弊检测的广告单元id
            admobCatfishAdUnitId = pref.getString("admobCatfishAdUnitId", admobCatfishAdUnitId);
            //各个档位重试次数
            adRetryConfig = pref.getString("adRetryConfig", adRetryConfig);
            //解析各个档位重试次数
            parseAdRetryConfig();
            // parseAdRetryConfig runs just before this so the retry map matches the restored
            // adRetryConfig.
            reserveSecondHighest = pref.getString("reserveSecondHighest", reserveSecondHighest);
            //悬挂广告补充档位设置
            supplementLevels = pref.getString("supplementLevels", supplementLevels);

            ads_ltv = pref.getString("ads_ltv", ads_ltv);

            admobBannerID = pref.getString("admobBannerID", admobBannerID);
            isBannerMaxOrAdmob = pref.getString("isBannerMaxOrAdmob", isBannerMaxOrAdmob);

            //保存splash广告的开关信息
            splashAdSwitch = pref.getString("splashAdSwitch", splashAdSwitch);
            // The server adjust_token replaces the preInit value in the field, but Adjust has
            // already been started with the preInit token.
            this.adjust_token = pref.getString("adjust_token", this.adjust_token);

            hwImportantToken = pref.getString("hwImportantToken", hwImportantToken);
            hwPurchaseToken = pref.getString("hwPurchaseToken", hwPurchaseToken);
            hwServiceErrorToken = pref.getString("hwServiceErrorToken", hwServiceErrorToken);
            sdk_url = pref.getString("sdk_url", sdk_url);
            //是否上传adjust订单信息
            isAdjustPurchase = pref.getString("isAdjustPurchase", isAdjustPurchase);
            //本地购买日志广告收益的系数
            purchaseRatio = pref.getString("purchaseRatio", purchaseRatio);
            //订阅广告收益单独缩放的系数
            purchaseSubscribeRatio = pref.getString("purchaseSubscribeRatio", purchaseSubscribeRatio);
            //本地购买日志回传广告收益总开关
            purchaseLTVBack = pref.getString("purchaseLTVBack", purchaseLTVBack);
            //广告收益回传总开关
            adLTVBack = pref.getString("adLTVBack", adLTVBack);
            //订单信息上传的活动名
            hwCampaignName = pref.getString("hwCampaignName", hwCampaignName);
            interCampaign = pref.getString("interCampaign", interCampaign);
            // purchaseTestLog falls back to "0" here, not to its field value, so an unsaved switch
            // always reads as off.
            purchaseTestLog = pref.getString("purchaseTestLog", "0");
            //进行applovin的配置
            applovinInit();
            // Marked as initialized straight away, so a later config refresh does not start
            // AppLovin a second time.
            isSDKInit = true;

        } else {
            // Without a cache, the config is fetched from the server, and AppLovin starts only
            // when the response or bundled fallback has been parsed.
            Log.i("HwAdsMain", "preInit: 新安装，向gamebrain请求参数");
            // strGameBrainId is short and has no "http", so requestGameBrain builds the default
            // config URL from it.
            requestGameBrain(strGameBrainId, strHwABtest);
        }
        // With a cache, the config is fetched again once updateInterval has passed, and the
        // response only refreshes fields and preferences.
        boolean isServerGood = shouldUpdateParameters(hasServerParams);
        if (isServerGood) {
            Log.i("HwAdsMain", "preInit: 达到更新条件，向gamebrain请求参数，更新本地存储的值");
            requestGameBrain(strGameBrainId, strHwABtest);
        }
        // The stored verification result decides how often the region check runs.
        String isChina = pref.getString("deviceVerifyResult", "");
        //验证结果为china时每次都验证，否则只在新的一天或没有缓存参数时验证
        if (isChina.equals("china")) {
            // A device last found to be in "china" is checked on every launch and blocked again if
            // it still is.
            initVerifyDevice();
        } else {
            // Other devices are checked only on a new day or when nothing is cached, which is also
            // every launch until the first config is saved.
            if (isNewDayAlive||!hasServerParams) initVerifyDevice();
        }
        //初始化重试刷新订单
        initRetryPendingOrders();
        // Orders older than 7 days are cleaned up once per day, on a background thread.
        if (isNewDayAlive) cleanExpiredOrders();
    }

    // 日志中不输出token原文
    private static String maskToken(String token) {
        // Empty or null gives "" and anything else gives "***", so the logs only show whether a
        // token is set.
        return TextUtils.isEmpty(token) ? "" : "***";
    }

    /**
     * 内购二次校验：先做LTV未验证打点，再向校验服务器确认订单，根据返回结果打点并清除待验证订单
     */
    public final void secondVerify(String purchaseToken, String productId, int purchaseType, String number, String currency, String orderID, String adjustDifferentPurchaseToken) {
        // 参数校验
        if (TextUtils.isEmpty(orderID) || !orderID.contains("GPA")) {
            // The check is a substring test, so any orderID containing "GPA" is accepted, not only
            // ones starting with it.
            Log.e("HwAdsMain", "订单ID传的不对，应该是以GPA开头的字符串");
            return;
        }

        // Token, product id, amount and currency are all required. adjustDifferentPurchaseToken
        // may be empty.
        if (TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(productId) ||
                TextUtils.isEmpty(number) || TextUtils.isEmpty(currency)) {
            Log.e("HwAdsMain", "请检查传的参数，是否有空的参数传递进来了，除了adjustDifferentPurchaseToken允许为空，其他的参数都不应该是空的");
            return;
        }

        //purchaseType:传递 0：普通内购、1：订阅
        if (purchaseType < 0 || purchaseType > 1) {
            // Only 0, a one-time product, or 1, a subscription, are accepted. Other values are
            // rejected before anything is sent.
            Log.e("HwAdsMain", "purchaseType参数错误：" + purchaseType + "，应该是0（普通商品）或1（订阅）");
            return;
        }

        // Logs the full purchase token and amounts in plain text.
        Log.i("HwAdsMain", "queryPurchases  secondVerify: " + "purchaseToken:" + purchaseToken + "    productId:" + productId + " purchaseType:" + purchaseType + " number:" + number + " currency:" + currency);

        String hotVerionString = pref.getString("hotfix_version", "");

        String scriptionValue = "";

        if (hotVerionString.isEmpty()) {
            // The query string includes money. The post-verification string built later leaves it
            // out and passes the amount separately.
            scriptionValue = "productId=" + productId + "&orderId=" + orderID + "&money=" + number + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName();
        } else {
            scriptionValue = "productId=" + productId + "&orderId=" + orderID + "&money=" + number + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() + "." + hotVerionString;
        }

        // 校验前的LTV打点
        if (analyticsManager != null) {
            // The unverified LTV event is sent before the server call, so it is reported even when
            // verification never completes.
            analyticsManager.trackPurchaseLTVNoVerify(scriptionValue);
        }

        // The HTTP call runs on a new thread each time, so callers, including the loop in
        // retryPendingOrders, return without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("HwAdsMain", "secondVerify: 00000000000000 ");
                    // The host comes from gameBrainUrl with "pv" as the format argument, and the
                    // path is "/verify".
                    URL url = new URL(String.format(gameBrainUrl, "pv") + "/verify");
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    // A form POST with a 15 s connect timeout and a 45 s read timeout.
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setReadTimeout(45 * 1000);
                    urlConnection.setConnectTimeout(15 * 1000);
                    urlConnection.setRequestProperty("Connection", "close");

                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    // Every value is URL-encoded, so the body is plain ASCII and the default
                    // charset in getBytes below does not change it.
                    String dataString = "gb_id=" + URLEncoder.encode(gbId, "UTF-8") + "&purchaseToken="
                            + URLEncoder.encode(purchaseToken, "UTF-8")
                            + "&productId=" + URLEncoder.encode(productId, "UTF-8")
                            + "&packageName=" + URLEncoder.encode(packageName, "UTF-8")
                            + "&isSubscription=" + URLEncoder.encode("" + purchaseType, "UTF-8")
                            + "&transactionId=" + URLEncoder.encode(orderID, "UTF-8")
                            + "&verifySource=" + URLEncoder.encode("sdk", "UTF-8")
                            ;
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(dataString.getBytes());
                    out.flush();
                    out.close();

                    // A non-200 HTTP status is ignored without removing the order, so it stays
                    // pending for retryPendingOrders.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream in = urlConnection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                        in.close();
                        bos.close();
                        String response = new String(bos.toByteArray());
                        Log.i("HwAdsMain", "secondVerify: " + response);
                        JSONObject obj = new JSONObject(response);
                        String respCode = obj.getString("code");
                        // JSON code "200" counts as a real purchase. LTV, purchase and Firebase
                        // events are sent, then the order is removed.
                        if ("200".equals(respCode)) {
                            Log.i("HwAdsMain", "run: 目前是真实购买，内购事件打点，金额：" + number);

                            String scriptionValue1 = "";

                            if (hotVerionString == null || hotVerionString.isEmpty()) {
                                scriptionValue1 = "productId=" + productId + "&orderId=" + orderID + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() ;
                            } else {
                                scriptionValue1 = "productId=" + productId + "&orderId=" + orderID + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=9.8.68" + "&appVersion=" + getVersionCode()+ "&appVersionName=" + getVersionName() + "." + hotVerionString;
                            }

                            // 无论什么类型,LTV都需要打点
                            if (analyticsManager != null) {
                                // LTV is tracked for both product types. purchaseType tells
                                // trackPurchase whether it is a subscription or a one-time
                                // product.
                                analyticsManager.trackLTVPurchase(number, scriptionValue1,purchaseType);
                                // 使用purchaseType区分订阅/内购
                                analyticsManager.trackPurchase(number,currency,purchaseType);

                                analyticsManager.postFirebasePurchase(productId, orderID, number, currency, "" + purchaseType);

                            }


                            // Removed only after the events are sent, so a crash before this point
                            // leaves the order pending for a retry.
                            removePendingOrder(orderID);

                        } else if ("201".equals(respCode)) {
                            // Code "201" means a sandbox purchase. Only a Firebase event is sent,
                            // and only when purchaseTestLog is "1".
                            Log.i("HwAdsMain", "run: 目前是沙盒测试，内购事件被过滤，不打点，金额：" + number);
                            if ("1".equals(purchaseTestLog)) {

                                String scriptionValue1 = "orderId=" + orderID + "&money=" + number + "&purchaseType=" + purchaseType+"&productId=" + productId;

                                Log.i("HwAdsMain", "目前是沙盒购买，也内购打点，测试用；purchase event:  scriptionValue:" + scriptionValue1);

                                if (analyticsManager != null) {
                                    analyticsManager.postFirebasePurchase(productId, orderID, number, currency, "" + purchaseType);
                                }
                            }


                            // Sandbox orders are removed too, so they are never retried.
                            removePendingOrder(orderID);

                        } else {
                            // Any other code is treated as final, and the order is removed without
                            // sending any event.
                            removePendingOrder(orderID);

                        }
                    }
                    // Skipped when an exception is thrown earlier. Errors are only logged, and the
                    // order stays pending.
                    urlConnection.disconnect();

                } catch (Exception e) {
                    // Network and parse errors leave the order in the list, so the next preInit
                    // retries it.
                    Log.i("HwAdsMain", "secondVerify: " + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //保存float参数，解析失败时使用默认值
    public final void saveParamToFloat(SharedPreferences.Editor szEditor, String key, String value, float defaultValue) {
        // Stores value as a float, or defaultValue when it is null or not a number. For example,
        // "0.1" stores 0.1f and "abc" stores the default.
        try {
            szEditor.putFloat(key, Float.parseFloat(value));
        } catch (Exception e) {
            szEditor.putFloat(key, defaultValue);
        }
    }

    //保存待验证订单，后续补单
    public final synchronized void savePendingOrder(String orderId, String purchaseToken, String productId, int purchaseType,
                                  String number, String currency, String adjustDifferentPurchaseToken) {
        // Orders missing any required field are not saved. adjustDifferentPurchaseToken may be
        // empty or null.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(number) || TextUtils.isEmpty(currency)) {
            Log.e("HwAdsMain", "订单参数不完整，跳过保存");
            return;
        }

        try {
            JSONObject orderObj = new JSONObject();
            orderObj.put("orderId", orderId);
            orderObj.put("purchaseToken", purchaseToken);
            orderObj.put("productId", productId);
            orderObj.put("purchaseType", purchaseType);
            orderObj.put("number", number);
            orderObj.put("currency", currency);
            orderObj.put("adjustDifferentPurchaseToken", adjustDifferentPurchaseToken);
            // The timestamp and retry count are what cleanExpiredOrders and retryPendingOrders use
            // to age out and limit retries.
            orderObj.put("timestamp", System.currentTimeMillis());
            orderObj.put("retryCount", 0);

            // Reading, checking and writing happen inside this synchronized method, so two saves
            // cannot interleave.
            String pendingOrders = pref.getString("pending_purchase_orders", "[]");
            JSONArray ordersArray;

            try {
                ordersArray = new JSONArray(pendingOrders);
            } catch (JSONException e) {
                // Unreadable stored data is replaced by an empty list, and the old entries are
                // lost on the write below.
                ordersArray = new JSONArray();
            }

            // An order id that is already stored is not added again, so saving the same purchase
            // twice keeps a single entry.
            boolean orderExists = false;
            for (int i = 0; i < ordersArray.length(); i++) {
                JSONObject existingOrder = ordersArray.getJSONObject(i);
                String existingOrderId = existingOrder.getString("orderId");
                if (orderId.equals(existingOrderId)) {
                    orderExists = true;
                    break;
                }
            }

            if (!orderExists) {
                // At most 20 orders are kept, and a new order arriving when the list is full is
                // dropped.
                if (ordersArray.length() < 20) {
                    ordersArray.put(orderObj);
                    editor.putString("pending_purchase_orders", ordersArray.toString());
                    editor.apply();
                    Log.i("HwAdsMain", "订单已保存: " + orderId);
                }
            }

        } catch (JSONException e) {
            Log.e("HwAdsMain", "保存待验证订单失败", e);
        }
    }

    //重试待验证的订单，一次最多处理10个
    public void retryPendingOrders() {
        // Runs on a background thread. It marks up to 10 pending orders as retried, then verifies
        // each of them 2 s apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<JSONObject> retryOrders = new ArrayList<>();
                    // The count updates are made under the same lock as the other order-list
                    // methods, and the HTTP calls happen after the lock is released.
                    synchronized (HwAdsMain.this) {
                        String pendingOrders = pref.getString("pending_purchase_orders", "[]");
                        JSONArray ordersArray = new JSONArray(pendingOrders);
                        int totalOrders = ordersArray.length();
                        // 如果没有待验证订单,直接返回
                        if (totalOrders == 0) {
                            Log.i("HwAdsMain", "没有待重试的订单");
                            return;
                        }
                        Log.i("HwAdsMain", "开始重试 " + totalOrders + " 个订单");
                        JSONArray updatedOrders = ordersArray;// 保存更新后的订单列表，后续操作
                        boolean hasUpdate = false;
                        // 最多只处理10个订单
                        int maxProcessCount = Math.min(totalOrders, 10);
                        // Only the first 10 positions are looked at. With 12 orders, the last 2
                        // wait for a later launch or for earlier entries to be removed.
                        for (int i = 0; i < maxProcessCount; i++) {
                            try {
                                JSONObject order = ordersArray.getJSONObject(i);
                                // 检查重试次数
                                int retryCount = order.optInt("retryCount", 0);
                                // Orders already retried 3 times are skipped. They leave the list
                                // only through verification or the 7-day cleanup.
                                if (retryCount >= 3) {
                                    continue;
                                }
                                // 增加重试次数，每个订单最多重试3次
                                retryCount++;
                                // The count is changed inside ordersArray itself, so writing
                                // updatedOrders, the same array, saves the new counts.
                                order.put("retryCount", retryCount);
                                hasUpdate = true;
                                retryOrders.add(order);
                            } catch (Exception e) {
                                Log.w("HwAdsMain", "处理单个订单重试失败: " + e.getMessage());
                            }

                        }
                        // 一次性保存更新后的订单列表
                        if (hasUpdate) {
                            // Saved before any verification, so the removals that successful
                            // verifications make later are not overwritten by this stale copy.
                            editor.putString("pending_purchase_orders", updatedOrders.toString());
                            editor.apply();
                        }
                    }
                    // 先保存重试次数再校验，校验成功移除的订单不会被旧列表覆盖
                    for (JSONObject order : retryOrders) {
                        // 调用重试方法
                        secondVerify(
                                order.optString("purchaseToken", ""),
                                order.optString("productId", ""),
                                order.optInt("purchaseType", 0),
                                order.optString("number", ""),
                                order.optString("currency", ""),
                                order.optString("orderId", ""),
                                order.optString("adjustDifferentPurchaseToken", "")
                        );
                        // The 2 s pause spaces out the requests, since each secondVerify starts
                        // its own thread and returns at once.
                        Thread.sleep(2000);
                    }
                } catch (Exception e) {
                    Log.e("HwAdsMain", "重试订单时发生异常: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds the AB-config URL when given an Adjust id, and sends it once a network is available.
     * A string that already contains "http" is used as is.
     */
    public final void requestABTestGameBrain(String strURL) {
        Log.i("HwAdsMain", "onCreate: initHwSDK");
        // Any value without "http", including "", is taken as the adjust_id. For example, ""
        // produces "&adjust_id=&platform=android…".
        if (!strURL.contains("http")) {
            String url = String.format(gameBrainUrl, "ab") + "/abtest/getConfig?app_id=" + strGameBrainId +
                    "&adjust_id=" + strURL + "&platform=android&platform_version=" + Build.VERSION.SDK_INT +
                    "&sdk_version=" + HwAdsInterface.SDKVersion + "&app_version=" + getVersionCode() + "&is_new=" + isNewUsers;
            // A two-letter locale country is sent as is. Anything else is sent as "-1".
            String countryZipCode = getCountryZipCode(mContext);
            if (countryZipCode.length() == 2) {
                url += "&country=" + countryZipCode;
            } else {
                url += "&country=-1";
            }

            url += "&installTime=" + getFirstInstallTime();

            //SetSegment接口判断用户特征码，使用设备id
            String deviceId = getAndroidId(mContext);
            // The Android id is sent as device_id and logged, so it can be entered on the server
            // for AB targeting.
            url += "&device_id=" + deviceId;
            Log.i("HwAdsMain", "此ID可填写后台用于AB测试：" + deviceId);

            String hwAF = pref.getString("HwAttributionValue", "0");
            // feature carries HwAttributionValue: "0" before attribution, "1" for a token match,
            // "2" otherwise.
            url += "&feature=" + hwAF;


            strURL = url;
        }

        Log.i("HwAdsMain", "requestGBSetSegment parseServerParams" + strURL);
        // Saved for both retry paths, which call back with this full URL and so skip the rebuild.
        mABStrURL = strURL;


        // With no network, the same URL is tried again every 5 s, without limit, on the calling
        // thread's Looper.
        if (isNetworkAvailable(mContext)) {
            Log.i("HwAdsMain", "InitSDK: network available");
            try {
                Log.i("HwAdsMain", "Time2 parseServerParams");
                parseSetSegServerParams(strURL);
            } catch (Exception e) {
                Log.i("HwAdsMain", "initHwSDK: " + e.toString());
                e.printStackTrace();
            }


        } else {
            // 无网络时5秒后重试
            new Handler().postDelayed(new Runnable() {
                // The retry reuses mABStrURL. It already contains "http", so it is sent without
                // being rebuilt.
                @Override
                public void run() {
                    Log.i("HwAdsMain", "InitSDK: network not available");
                    requestABTestGameBrain(mABStrURL);

                }
            }, 5000);
        }

        Log.i("HwAdsMain", "onCreate: strURl:" + strURL);
    }

    /**
     * Loads the AdMob banner into the current admobAdView. The first call also builds the request
     * and sets the adaptive size and height.
     */
    public final void requestAdmobBanner() {
        Log.i("HwAdsMain", "requestAdmobBanner: ");
        // Returns while a banner is already loaded. The failure callback clears the flag so
        // retries can reach the load below.
        if (isAdmobBannerLoaded) {
            return;
        }

        // The request, the size and heightPx are set only on the first call, when adRequest is
        // still null.
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();

            // Update the layout params accordingly
            Log.i("HwAdsMain", "requestBanner: 44444444444444");
            AdSize adSize = getAdSize();
            heightPx = adSize.getHeightInPixels(mContext);
            Log.i("HwAdsMain", "requestAdmobBanner: " + heightPx);
            admobAdView.setAdSize(adSize);
            Log.i("HwAdsMain", "requestBanner: 55555555555555555");
        }

        // Every call loads into whatever admobAdView currently is.
        admobAdView.loadAd(adRequest);


    }

    /**
     * Retries the config fetch after a failure, with a limit on retries per day and a fallback to
     * sdk_url after the early attempts.
     */
    public final void requestAgain() {
        // The saved count survives restarts on the same day, so the retry limit applies across
        // launches.
        todayRequestTimes++;
        editor.putInt("todayRequestTimes", todayRequestTimes);
        editor.commit();
        // The cache flag is chosen by the same gbId group rule as in preInit.
        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
        if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")) {
            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
        } else if (gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)) {
            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
        }
        Log.i("HwAdsMain", "requestAgain: " + todayRequestTimes);
        // With a cache, the retries stop once the count is past 2, so at most 2 are made per day.
        if (hasServerParams) {
            // 已有服务器参数时最多重试2次
            if (todayRequestTimes > 2) {
                // The cached values stay in use, so giving up here leaves the app on its last
                // saved config.
                return;
            }
        } else {
            // Without a cache, each failure applies the bundled hw-services.json. Its parse can
            // start AppLovin through parseJSONWithJSONObject if it has not started yet.
            getLocalJson(false);
            // 没有服务器参数时先用本地配置，最多重试4次
            if (todayRequestTimes > 4) {
                return;
            }
        }

        // Moved to the UI thread because this runs on an OkHttp thread, while the 15 s delay needs
        // a Looper.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 15秒后重新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("HwAdsMain", "initHwSDK:" + mStrURL);
                        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
                        if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")) {
                            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
                        } else if (gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)) {
                            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
                        }
                        // Fallback URL on the sdk_url host. It contains "http", so
                        // requestGameBrain only adds country and hwABtest to it.
                        String strURL1 = "https://" + sdk_url;
                        strURL1 += "/advertise/tab_json?appid=" + strGameBrainId;
                        // With a cache, the count is at least 1 here, so the fallback URL is
                        // always used.
                        if (hasServerParams) {
                            if (todayRequestTimes >= 1) {
                                requestGameBrain(strURL1, strHwABtest);
                            } else {
                                initHwSDK(mStrURL);
                            }
                        } else {
                            // Without a cache, the first retry repeats mStrURL and later retries
                            // use the fallback URL, up to 4 in total.
                            if (todayRequestTimes >= 2) {
                                requestGameBrain(strURL1, strHwABtest);
                            } else {
                                initHwSDK(mStrURL);
                            }
                        }
                    }
                }, 15000);

            }
        });
    }

    /**
     * Asks Google's User Messaging Platform whether consent is needed, and shows the form if it
     * is. Both results are only logged.
     */
    public void requestCMP() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params;
        // With a test device id set, the request pretends to be in the EEA for that device, so the
        // form can be tested anywhere.
        if (!umpTestDeviceIdentifiers.isEmpty()) {
            Log.i("HwAdsMain", "umpTestDeviceIdentifiers有值");
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mContext)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(umpTestDeviceIdentifiers)
                    .build();

            // The debug branch sets only the debug settings. The normal branch sets only the
            // under-age tag to false.
            params = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            Log.i("HwAdsMain", "umpTestDeviceIdentifiers是空值");
            // Users are marked as not under the age of consent on the normal path.
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }


        // consentInformation is kept in a field so the form callback can check canRequestAds
        // afterwards.
        consentInformation = UserMessagingPlatform.getConsentInformation(mContext);
        // The form step runs only after the consent info update succeeds. An update error is
        // logged and no form is shown.
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {

                    // Shows the form only when UMP reports one is needed. Otherwise the callback
                    // runs at once with no error.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.e("HwAdsMain", String.format("CMP错误%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    // Reached whenever ads may be requested. Nothing here starts
                                    // ad loading.
                                    Log.e("HwAdsMain", "1呵呵哈哈哈" + consentInformation.getConsentStatus());
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.e("HwAdsMain", String.format("CMP报错%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

    }

    /**
     * Turns an app id or a full URL into the final config URL, adding country and hwABtest, then
     * starts the fetch through InitSDK.
     */
    public final void requestGameBrain(String strURL, String hwABtest) {
        Log.i("HwAdsMain", "requestGameBrain: initHwSDK");
        String url;
        // Strings without "http" and shorter than 20 characters are taken as an app id. For
        // example, "abc" becomes the console host plus "/advertise/tab_json?appid=abc".
        if (!strURL.contains("http") && strURL.length() < 20) {//不包含http且较短时视为appid，拼接默认地址
            // The host is gameBrainUrl with "console" as the format argument.
            url = String.format(gameBrainUrl, "console") + "/advertise/tab_json?appid=" + strURL;
        } else {
            url = strURL;
        }
        // Country is always added with "&", which assumes the URL already has a query string, as
        // both built URLs do.
        String countryZipCode = getCountryZipCode(mContext);
        if (countryZipCode.length() == 2) {
            url += "&country=" + countryZipCode;
        } else {
            url += "&country=-1";
        }
        // hwABtest is added when non-null. With the default strHwABtest the URL ends in
        // "&hwABtest=0".
        if (hwABtest != null) {
            url += "&hwABtest=" + hwABtest;

        }
        strURL = url;
        Log.i("HwAdsMain", "requestGameBrain: strURl:" + strURL);
        // InitSDK waits for a network, then calls initHwSDK with this URL and saves it in mStrURL.
        InitSDK(strURL);
    }

    /**
     * Retries the AB request 3 s after a failure, up to 4 times per process.
     */
    public final void requestSetSegAgain() {
        todaySetABRequestTimes++;
        editor.putInt("todaySetABRequestTimes", todaySetABRequestTimes);
        editor.commit();
        Log.i("HwAdsMain", "requestSetSegAgain: " + todaySetABRequestTimes);
        // The count is saved, but this class only reads the in-memory field, which starts at 0 in
        // each process.
        if (todaySetABRequestTimes > 4) {
            return;
        }

        // Moved to the UI thread so the delayed Handler has the main Looper, since the failure
        // comes from an OkHttp thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 3秒后重新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        requestABTestGameBrain(mABStrURL);
                    }
                }, 3000L);

            }
        });
    }

    /**
     * The stored version is appended to appVersionName in each later secondVerify call.
     */
    public void setHotfix_version(String version) {
        editor.putString("hotfix_version", version);
        editor.apply();
    }

    public void setHwAdsRewardListener(HwAdsRewardVideoListener rewardListener) {
        mRewardListener = rewardListener;
    }

    public void setHwAdsInterListener(HwAdsInterstitialListener interListener) {
        mInterListener = interListener;
    }

    public void setHwAdsBannerListener(HwAdsBannerListener bannerListener) {
        mBannerListener = bannerListener;
    }

    // 外部传入的AB测试值，上报时优先于gamebrain的AB参数
    public void setABTestValue(String abTestValue) {
        // Saved under "externalABTestValue". The code in this class never reads that key.
        editor.putString("externalABTestValue", abTestValue);
        editor.apply();
    }

    // TCF同意状态同步给Adjust（Google DMA）
    public final void setAdjustThirdPartySharing(String eea, String adPersonalization, String adUserData) {
        // Sends Google DMA consent flags to Adjust as "1"/"0" strings under the "google_dma"
        // partner. applovinInit calls it once consent data is available.
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        thirdPartySharing.addGranularOption("google_dma", "eea", eea);
        thirdPartySharing.addGranularOption("google_dma", "ad_personalization", adPersonalization);
        thirdPartySharing.addGranularOption("google_dma", "ad_user_data", adUserData);
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    // 记录游戏场次，用于插屏广告的场次间隔
    public final void setGameCount() {
        // isHwInterAdLoaded calls this on every check, so each check counts as one game for
        // interadscount.
        playedGameCount++;
        editor.putInt("playedGameCount", playedGameCount);
        editor.apply();
    }

    // 记录广告展示时间并重新计算游戏场次，用于插屏广告的时间和场次间隔
    public final void setLastShowAdTime() {
        // Called on every interstitial or rewarded display and close. It resets both the time
        // rules and the game count.
        lastShowAdTime = System.currentTimeMillis();
        playedGameCount = 0;
        editor.putLong("lastShowAdTime", lastShowAdTime);
        editor.putInt("playedGameCount", 0);
        editor.apply();
    }

    /**
     * Saves the choice for managers created later, and passes it to any that already exist.
     */
    public void setRemoveAdsStatus(boolean removeAdsStatus) {
        // 管理器创建时会应用待设置的状态
        pendingRemoveAdsStatus = removeAdsStatus;
        // Managers created after this call get the saved value from pendingRemoveAdsStatus in
        // their init methods.
        if (advancedRewardAdManager != null) {
            advancedRewardAdManager.setRemoveAdsStatus(removeAdsStatus);
        }
        if (advancedInterstitialAdManager != null) {
            advancedInterstitialAdManager.setRemoveAdsStatus(removeAdsStatus);
        }
    }

    // 缓存的配置超过updateInterval秒时需要向gamebrain更新
    public final boolean shouldUpdateParameters(boolean hasServerParams) {
        // Returns true only when cached params exist and updateInterval seconds have passed. It
        // always saves now as the last update time unless it returns false for a fresh cache.
        long currentTime = System.currentTimeMillis();
        // With the default 86400, a cache last updated 25 hours ago gives true, and one updated 2
        // hours ago gives false.
        if (hasServerParams && currentTime - pref.getLong("lastUpdateParamsTime", 0) < Long.parseLong(updateInterval) * 1000) {
            return false;
        }
        // Reached without a cache as well, so the time is saved even though false is returned. The
        // first fetch is already running through the else branch in preInit.
        editor.putLong("lastUpdateParamsTime", currentTime);
        editor.apply();
        return hasServerParams;
    }

    /**
     * Saves the tag for the Reward* events, then shows through the tiered manager or the ready
     * single ad. When nothing is ready, nothing happens and no callback is sent.
     */
    public void showHwRewardAd(String tag) {
        rewardVideoTag = tag;
        // With tiers in use, the manager chooses which ad to show, and the single rewardedAd is
        // not checked.
        if (advancedRewardAdManager != null) {
            advancedRewardAdManager.showBestRewardAd(tag);
        } else if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd(tag, mActivity);
        }
    }

    public void showHwInterAd() {
        // 插屏转视频：用激励视频代替插屏，关闭时回调插屏的关闭
        if (isInterChangeToReward()) {
            // The flag is set before showing, so the reward callbacks report the close to the
            // interstitial listener.
            flagInterChangeToVideo = true;
            todayWatchTimes++;
            editor.putInt("todayWatchTimes", todayWatchTimes);
            editor.apply();
            showHwRewardAd(rewardVideoTag);
            return;
        }
        // Only when no swap happens. The tiered manager is used first, then the single ad if it is
        // ready. When neither can show, nothing happens and no callback is sent.
        if (advancedInterstitialAdManager != null) {
            advancedInterstitialAdManager.showBestInterstitialAd("Inter");
        } else if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd("Inter", mActivity);
        }
    }

    /**
     * Makes the selected banner visible. AdMob adds its view to the content root, and MAX shows
     * its already attached view and restarts refresh.
     */
    public void showBanner() {
        if ("1".equals(isBannerMaxOrAdmob)) {
            // Does nothing when no AdMob view exists or one is already showing, so repeated calls
            // do not add the view twice.
            if (admobAdView != null && !isBannerShowing) {
                // The view may still be attached elsewhere, and a view can have only one parent,
                // so it is detached first.
                if (admobAdView.getParent() != null) {
                    ((ViewGroup) admobAdView.getParent()).removeView(admobAdView);
                }
                admobAdView.setBackgroundColor(bgBanner);
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(admobAdView, bannerAdParams);
                admobAdView.setVisibility(View.VISIBLE);
                isBannerShowing = true;
            }
        } else if (maxAdView != null) {
            // The MAX view is already attached by loadMaxBanner. Showing it only changes
            // visibility and restarts refresh.
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
            isBannerShowing = true;
        }
    }

    /**
     * Records a reward-button tap locally and, when analytics exists, as an ad record with the
     * tag.
     */
    public void trackRewardButtonClick(String tag) {
        HwPostEvent("HwAds", "RewardButtonClick", tag);
        if (analyticsManager != null) {
            analyticsManager.postAdjustAdRecordEvent("adType=rewardButtonClick&tag=" + tag);
        }
    }

    /**
     * Passes the event type and parameters straight to AppLovin's event service. AppLovin must be
     * initialized first.
     */
    public void trackAppLovinEvent(String eventType, Map<String, Object> parameters) {
        AppLovinSdk.getInstance(mContext).getEventService().trackEvent(eventType, parameters);
    }

    // 地区校验：国家码来自SIM卡或系统地区，中国大陆不提供服务
    public final void verifyDevice() {
        // The region is "china" only when getUserCountryCode returns "CN", taken from the SIM or,
        // without one, from the locale.
        String deviceVerifyResult = "CN".equals(getUserCountryCode(mContext)) ? "china" : "other";
        editor.putString("deviceVerifyResult", deviceVerifyResult);
        editor.apply();
        // The result is saved before the dialog is shown, so a blocked device is checked again on
        // every later launch.
        if ("china".equals(deviceVerifyResult)) {
            showRestrictionDialog(mActivity);
        }
    }
}
