package com.hw.hwadssdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwAdsMain {
    public Activity mActivity;
    public Context mContext;
    public int mVersionCode;
    public String mVersionName;
    public String packageName = "";
    public SharedPreferences pref;
    public int todayGetAdjustAdidTimes = 0;
    public String adid;
    public String abTestParams;
    public String reserveSecondHighest = "0.01";
    public String supplementLevels = "";
    public String lowValueThreshold = "0.001";
    public String interLowValueThreshold = "0.001";
    public String fallbackDiscardRatio = "0.2";
    public String strGameBrainId = "";

    // 声明广告实例对象
    public MaxAdView maxAdView;
    public AdView admobAdView;
    public String maxRewardID = "";
    public MaxRewardedAd rewardedAd;
    public boolean isBannerShowing = false;
    public double rewardedAdRevenue;
    public int heightPx;
    public String isBannerMaxOrAdmob = "";
    public HwAdsRewardVideoListener mRewardListener;
    // 记录是否需要发送激励广告播放结束的时候回调
    public boolean needSendReawardCallBack = true;
    // 记录是播放广告来源
    public String hwVideoType = "Other";


    public HwAnalyticsManager analyticsManager;

    public int rewardRetryAttempt;
    public final Map adRetryFrequencyMap = new ConcurrentHashMap<>();
    public String rewardVideoTag = "hw_default";
    public boolean isRewardWatchSuccess = false;
    public boolean isRewardLoaded = false;
    public long rewardLoadRecordTime;

    public final void createRewardedAd() {
        if (TextUtils.isEmpty(maxRewardID) ||
                (maxRewardID != null && maxRewardID.length() < 5)) {
            return;
        }
        Log.i("HwAdsMain", "createRewardedAd: 1111111111111111111111");
        if (rewardedAd == null) {
            Log.i("HwAdsMain", "createRewardedAd: 2222222222222222");
            rewardedAd = MaxRewardedAd.getInstance(maxRewardID);
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdRevenuePaid: ");
                    Log.i("HwAdsMain", "onAdRevenuePaid: reward：" + ad.getNetworkName() + " revenue:" + ad.getRevenue());
                    String adSource = ad.getNetworkName();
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
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardRetryAttempt)));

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
                    if (mRewardListener != null) {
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

    public String getABTestTrueValue() {
        // 默认值为空字符串
        String value = "";
        String jsonAllDataObject = pref.getString("abTestParams",
                abTestParams);
        if (jsonAllDataObject != null && !jsonAllDataObject.isEmpty()) {
            try {
                // 解析顶层数组
                JSONArray finalJsonArray = new JSONArray(jsonAllDataObject);

                // 假设我们只取第一个对象
                if (finalJsonArray.length() > 0) {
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

        return value;
    }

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
                        JSONObject tmpJson = (JSONObject) finalJsonArray.get(i);
                        String testid = tmpJson.getString("test_id");
                        String variantCode = tmpJson.getString("variant_code");
                        abTestValue.append(testid).append("-").append(variantCode).append(",");
                    }
                    if (abTestValue.length() > 0) {
                        abTestValue.deleteCharAt(abTestValue.length() - 1);
                    }

                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return abTestValue.toString();
    }

    public int getAdRetryFrequency(final String maxInterAdID) {
        if (maxInterAdID == null || maxInterAdID.trim().isEmpty()) {
            return 6; // 空字符串或仅包含空白字符的情况
        }

        try {
            // 尝试获取指定广告ID的重试次数
            Integer retryFrequency = (Integer) adRetryFrequencyMap.get(maxInterAdID);

            if (retryFrequency != null) {
                Log.i("HwAdsMain", "获取指定广告ID的重试次数: " + retryFrequency);
                return retryFrequency; // 返回指定的重试次数
            }

            // 如果没有找到指定的广告ID，记录日志并返回默认值
            Log.i("HwAdsMain", "获取指定广告ID的重试次数默认是6");
            return 6;
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取广告重试频次时发生异常: " + maxInterAdID, e); // 记录异常
            return 6; // 返回默认值
        }
    }

    public final void getAdjustAdid() {
        todayGetAdjustAdidTimes++;

        if (todayGetAdjustAdidTimes == 1) {
            // 第一次调用立刻更新AB测试
            Log.i("HwAdsMain", "发出ab请求");
            getAdidAndRequest();
        }

        // 获取广告ID次数未超限且值无效，延迟重试
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (todayGetAdjustAdidTimes > 30) {
                    return;
                }
                String localAdid = pref.getString("adid", "");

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

    public final void getAdidAndRequest() {
        adid = pref.getString("adid", adid);
        Log.i("HwAdsMain", "before-requestGBSetSegment--Adjust.getAdid: " + adid);
        if (adid != null) {
            requestABTestGameBrain(adid);
        } else {
            requestABTestGameBrain("");
            Log.i("HwAdsMain", "else-requestGBSetSegment--Adjust.getAdid: " + adid);
        }
    }

    public View getBannerAdView() {
        if ("1".equals(isBannerMaxOrAdmob)) {
            return getAdmobBannerAdView();
        } else {
            return getMaxBannerAdView();
        }
    }

    public View getAdmobBannerAdView() {
        if (admobAdView != null) {
            Log.i("HwAdsMain", "getAdmobBannerAdView: 返回banner对象");
            // 返回Banner广告
            return admobAdView;
        } else {
            Log.i("HwAdsMain", "getAdmobBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
            loadAdmobBanner();
            return null;
        }
    }

    public MaxAdView getMaxBannerAdView() {
        if (maxAdView != null) {
            Log.i("HwAdsMain", "getMaxBannerAdView: 返回banner对象");
            // 返回Banner广告
            return maxAdView;
        } else {
            Log.i("HwAdsMain", "getMaxBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
            loadMaxBanner();
            return null;
        }
    }

    public int getBannerHeightPx() {
        Log.i("HwAdsMain", "getBannerHeightPx: " + heightPx);
        return heightPx;
    }

    public void hideAdmobBanner() {
        Log.i("HwAdsMain", "hideAdmobBanner: ");
        if (isBannerShowing) {
            Log.i("HwAdsMain", "hideAdmobBanner: banner is showing");
            // 隐藏Admob Banner广告
            if (admobAdView != null && admobAdView.getVisibility() == View.VISIBLE) {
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

    public void hideMaxBanner() {
        if (maxAdView != null) {
            // 隐藏MAX Banner广告
            maxAdView.setVisibility(View.GONE);
            maxAdView.stopAutoRefresh();
        }
    }

    public void hideBanner() {
        if ("1".equals(isBannerMaxOrAdmob)) {
            hideAdmobBanner();
        } else {
            hideMaxBanner();
        }
    }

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

        int adWidth = (int) (widthPixels / density);

        // Call the inline adaptive ad banner in any orientation. You can use AdSize.BANNER_HEIGHT_50 if you want a standard 320x50 ad.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    public void hwAdjustAddTa_distinct_id(String id, String accountId) {
        com.adjust.sdk.Adjust.addGlobalCallbackParameter("ta_distinct_id", id);
        // 有账号ID时才设置ta_account_id
        if (accountId != null && !accountId.isEmpty()) {
            com.adjust.sdk.Adjust.addGlobalCallbackParameter("ta_account_id", accountId);
        }
    }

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

    public String getMaxLengthValue(double revenue) {
        BigDecimal bd = new BigDecimal(revenue);
        // 设置精度和舍入模式
        int scale = 6;
        int roundingMode = BigDecimal.ROUND_HALF_UP;
        bd = bd.setScale(scale, roundingMode);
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

    public final String getCountryZipCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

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

            JSONObject rootObject = new JSONObject(jsonString);
            String gbId = rootObject.getString("gb_id");
            Log.i("HwAdsMain", "hw-services文件的GBID" + gbId);
            Log.i("HwAdsMain", "初始化传进来文件的GBID" + strGameBrainId);
            if (gbId.equals(strGameBrainId)) {
                Log.i("HwAdsMain", "本地JSON----" + jsonString);
            } else {
                Log.e("HwAdsMain", "hw-services文件的GBID和初始化传的GBID不符");
                hwJsonAlert("hw-services文件的GBID和初始化传的GBID不符");
                // 崩溃测试
                throw new RuntimeException("Test Crash");
            }
            if (!isSendTemp) {
                parseJSONWithJSONObject(jsonString, false);
            }


        } catch (IOException | JSONException e) {
            Log.e("HwAdsMain", "请在assets目录下添加hw-services.json文件");
            hwJsonAlert("请在assets目录下添加hw-services.json文件");
            // 崩溃测试
            throw new RuntimeException("Test Crash");
        }
    }

    public void handleCampaignValue(String[] idList, String currentCampaignValue, SharedPreferences.Editor editor, String prefKey, String logTag) {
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

    public String getFirebaseABValue() {
        String firebaseABTestValue = pref.getString("HwFirebaseABTestValue", "a");
        return firebaseABTestValue;
    }

    public final void initAdStrategyBasedOnABTest() {
        initRewardAdManager();
        initInterstitialAdManager();
    }

}
