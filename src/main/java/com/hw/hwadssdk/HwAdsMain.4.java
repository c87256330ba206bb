package com.hw.hwadssdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HwAdsMain {

    public Activity mActivity;

    public Context mContext;

    public String timeInterval = "4";

    public FrameLayout.LayoutParams bannerAdParams;
    public SharedPreferences pref;

    public SharedPreferences.Editor editor;

    public long interLoadRecordTime;

    public long rewardLoadRecordTime;
    public String admobCatfishAdUnitId = "";

    public String interChangeToVideoCount = "0";

    public String interChangeToVideoIntervalTime = "3";

    public String interadsinteral = "35";

    public String noadtime = "120";

    public String hwnoadsinterval = "20";

    public String interadscount = "3";

    public int playedGameCount = 0;

    public long lastShowAdTime = 0;

    public int todayWatchTimes = 0;
    public String multiple_incentive_IDs = "";

    //多广告价格层级接入相关属性
    public Boolean pendingRemoveAdsStatus = null; // 保存待设置的去广告状态
    public String multiple_interstitial_IDs = "";
    public String maxInterID = "";
    public String maxRewardID = "";
    public AdView admobAdView;
    public MaxAdView maxAdView;
    public String admobBannerID = "";
    public String isBannerMaxOrAdmob = "";
    public boolean isAdmobBannerLoaded = false;
    public HwAdsBannerListener mBannerListener;
    public int bgBanner = (int) 0x33000000;

    public int heightPx;
    public boolean isMaxBannerLoaded = false;
    public HwAnalyticsManager analyticsManager;

    public MaxInterstitialAd interstitialAd;
    public HwAdvancedInterstitialAdManager advancedInterstitialAdManager;
    public boolean isinterloaded = false;
    public boolean facebookInter = false;

    public HwAdvancedRewardAdManager advancedRewardAdManager;

    public MaxRewardedAd rewardedAd;

    public boolean isRewardLoaded = false;

    public int bannerRetryAttempt;

    public final void initHwSDK(String value3) {
        try {
            Log.i("HwAdsMain", "Time2 parseServerParams");
            parseServerParams(value3);
        } catch (Exception e) {
            Log.i("HwAdsMain", "initHwSDK: " + e.toString());
            e.printStackTrace();
        }
    }

    public final void initInterstitialAdManager() {
        // 首先解析价格层级配置并初始化高级插屏广告管理器
        String priceTiersStr = multiple_interstitial_IDs;

        if (!TextUtils.isEmpty(priceTiersStr) && !priceTiersStr.trim().isEmpty()) {
            List priceTiers = parsePriceTiers(priceTiersStr);

            if (!priceTiers.isEmpty()) {
                if (advancedInterstitialAdManager == null) {
                    advancedInterstitialAdManager = new HwAdvancedInterstitialAdManager(
                            this, mContext, maxInterID);
                }
                advancedInterstitialAdManager.setPriceTiers(priceTiers);

                // 检查待设置的去广告状态，确保插屏广告也能正确设置
                if (pendingRemoveAdsStatus != null) {
                    Log.i("HwAdsMain", "应用待设置的插屏广告去广告状态: " + pendingRemoveAdsStatus);
                    advancedInterstitialAdManager.setRemoveAdsStatus(pendingRemoveAdsStatus);
                }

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

    public void initRetryPendingOrders() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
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

    public final void initRewardAdManager() {
        // 首先解析价格层级配置并初始化高级广告管理器
        String priceTiersStr = multiple_incentive_IDs;

        if (!TextUtils.isEmpty(priceTiersStr) && !priceTiersStr.trim().isEmpty()) {
            List priceTiers = parsePriceTiers(priceTiersStr);

            if (!priceTiers.isEmpty()) {
                if (advancedRewardAdManager == null) {
                    advancedRewardAdManager = new HwAdvancedRewardAdManager(this, mContext, maxRewardID);
                    advancedRewardAdManager.admobCatfishAdUnitId = admobCatfishAdUnitId;
                }
                advancedRewardAdManager.setPriceTiers(priceTiers);

                // 检查待设置的去广告状态
                if (pendingRemoveAdsStatus != null) {
                    Log.i("HwAdsMain", "应用待设置的去广告状态: " + pendingRemoveAdsStatus);
                    advancedRewardAdManager.setRemoveAdsStatus(pendingRemoveAdsStatus);
                    pendingRemoveAdsStatus = null; // 清空待设置状态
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

    public boolean isFacebookInter() {
        Log.i("HwAdsMain", "isFacebookInter: " + facebookInter);
        return facebookInter;
    }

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

    public boolean isHwInterAdLoaded() {
        setGameCount();
        isinterloaded = false;
        // 判断启动时间是否收取广告
        if ((System.currentTimeMillis() - pref.getLong("InstallTime", System.currentTimeMillis())) > (Long.parseLong(noadtime) * 1000) &&
                (System.currentTimeMillis() - lastShowAdTime) >= Long.parseLong(hwnoadsinterval) * 1000 &&
                (((System.currentTimeMillis() - lastShowAdTime) >= (Long.parseLong(interadsinteral) * 1000)) || (Integer.parseInt(interadscount) > 0 && playedGameCount >= Integer.parseInt(interadscount)))) {
            String hwInterConfigValue = pref.getString("HwInterCampaignValue", "2");
            if ("1".equals(hwInterConfigValue)) {
                Log.i("HwAdsMain", "isHwInterAdLoaded: " + hwInterConfigValue);
                return false;
            }

            // 检查高级插屏广告管理器状态
            if (advancedInterstitialAdManager != null) {
                isinterloaded = advancedInterstitialAdManager.isAnyInterstitialAdLoaded();
                Log.i("HwAdsMain", "高级插屏管理器状态: " + isinterloaded);
            } else {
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

    public final boolean isInterChangeToReward() {
        Log.i("HwAdsMain", "isInterChangeToReward: isHwRewardAdLoaded " + " todayWatchTimes:" + todayWatchTimes + " Integer.parseInt(interChangeToVideoCount):" + Integer.parseInt(interChangeToVideoCount) +
                " System.currentTimeMillis() - lastShowAdTime:" + (System.currentTimeMillis() - lastShowAdTime) + " Integer.parseInt(interChangeToVideoIntervalTime):" + Integer.parseInt(interChangeToVideoIntervalTime));
        return isHwRewardAdLoaded() &&
                todayWatchTimes < Integer.parseInt(interChangeToVideoCount) &&
                (System.currentTimeMillis() - lastShowAdTime) > (Integer.parseInt(interChangeToVideoIntervalTime) * 60 * 1000);
    }

    public final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public final boolean isNewDay() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = sdf.format(currentTime);
        String lastLoginDay = sdf.format(pref.getLong("LastLoginTime", 0));
        Log.i("HwAdsMain", "isNewDay: lastLoginTime:" + lastLoginDay);
        Log.i("HwAdsMain", "isNewDay: currentTime:" + currentDay);
        Log.i("HwAdsMain", "isNewDay: currentTime.equals(lastLoginTime):" + currentDay.equals(lastLoginDay));

        if (!currentDay.equals(lastLoginDay)) {
            editor.putLong("LastLoginTime", currentTime);
            editor.commit();
            return true;
        }
        return false;
    }

    public boolean isPrivacySettingsButtonEnabled() {
        return AppLovinSdk.getInstance(mContext).getConfiguration().getConsentFlowUserGeography()
                == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
    }

    //判断广告回调时间是否间隔过短
    public long curCallBackTime = 0;
    public static long lastCallBackTime = 0;

    public final boolean isReadySendCallBack() {
        curCallBackTime = System.currentTimeMillis();
        boolean result = (curCallBackTime - lastCallBackTime) >= 3000;
        lastCallBackTime = curCallBackTime;
        return result;
    }

    public final boolean isTimeUp() {
        long curTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = format.format(curTime);
        long lastLoginTimeMills = pref.getLong("LastRequestABTime", 0);
        String lastLoginTime = format.format(lastLoginTimeMills);
        try {
            Date sysCurTime = format.parse(currentTime);
            Date sysLastTime = format.parse(lastLoginTime);
            long diff = sysCurTime.getTime() - sysLastTime.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
            long minutes = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
            Log.i("HwAdsMain", "isTimeUp: days:" + days);
            Log.i("HwAdsMain", "isTimeUp: hours:" + hours);

            Log.i("HwAdsMain", "isTimeUp: minutes:" + minutes);
            Log.i("HwAdsMain", "isTimeUp: lastLoginTimeMills:" + lastLoginTimeMills);
            Log.i("HwAdsMain", "isTimeUp: lastLoginTime:" + lastLoginTime);
            Log.i("HwAdsMain", "isTimeUp: currentTime:" + currentTime);
            if (hours >= Integer.parseInt(timeInterval) || lastLoginTimeMills == 0) {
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

    public final void loadAdmobBanner() {
        Log.i("HwAdsMain", "loadAdmobBanner: ");
        if (admobBannerID != null && !admobBannerID.isEmpty()) {
        } else {
            Log.i("HwAdsMain", "banner id 为空，告知对接人员: ");
        }
        isAdmobBannerLoaded = false;
        bannerAdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerAdParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Log.i("HwAdsMain", "requestBanner: 111111111111111");
        admobAdView = new AdView(mContext);
        admobAdView.setAdUnitId(admobBannerID);
        Log.i("HwAdsMain", "requestBanner: 22222222222222222");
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
                admobAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Log.i("HwAdsMain", "Banner onPaidEvent: micros:" + adValue.getValueMicros()
                                + " cuurencyCode:" + adValue.getCurrencyCode() + " precisionType:" + adValue.getPrecisionType()
                                + " classname：" + admobAdView.getResponseInfo().getMediationAdapterClassName());
                        if (analyticsManager != null && admobAdView.getResponseInfo() != null) {
                            String mediationAdapterClassName = admobAdView.getResponseInfo().getMediationAdapterClassName();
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
        requestAdmobBanner();
    }

    public final void loadHwInterAd() {
        Log.i("HwAdsMain", "loadHwInterAd: ");
        interLoadRecordTime = System.currentTimeMillis();
        HwPostEvent("HwAds", "InterRequest", "True");

        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            createInterstitialAd();
        }
    }


    public final void loadHwRewardAd() {
        Log.i("HwAdsMain", "loadHwRewardAd: " + Thread.currentThread().getId());
        rewardLoadRecordTime = System.currentTimeMillis();
        HwPostEvent("HwAds", "RewardRequest", "True");

        if (rewardedAd != null) {
            Log.i("HwAdsMain", "loadHwRewardAd: loadAd");
            rewardedAd.loadAd();
        } else {
            Log.i("HwAdsMain", "loadHwRewardAd: create reward ad");
            createRewardedAd();
        }
    }

    public final void loadMaxBanner() {
        Log.i("HwAdsMain", "loadMaxBanner: ");
        if (isMaxBannerLoaded) {
            return;
        }
        // Stretch to the width of the screen for banners to be fully functional
        final int adViewHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        heightPx = AppLovinSdkUtils.dpToPx(mActivity, adViewHeightDp);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Set background or background color for banners to be fully functional
        maxAdView.setBackgroundColor(bgBanner);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        rootLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (maxAdView.getParent() != null) {
            Log.i("HwAdsMain", "loadBanner: first remove before add ");
            ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
        }
        rootView.addView(maxAdView, rootLayoutParams);
        // Load the ad
        Log.i("HwAdsMain", "loadBanner: adaptive_banner");
        // 初始隐藏
        maxAdView.setVisibility(View.GONE);
        maxAdView.loadAd();
    }

}
