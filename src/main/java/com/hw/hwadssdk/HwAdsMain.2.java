package com.hw.hwadssdk;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理类
 */
public class HwAdsMain {
    public Context mContext;

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
            
    public String supplementLevels = "";
    public String multiple_incentive_IDs="";
    public String maxAutoRetry="0";
    public String maxBackstop="2";
    public String maxInterBackstop="2";

    public String multiple_interstitial_IDs="";
    public String  gbId="", isMergeProduct="no";
    public String  maxBannerID="", maxInterID="", maxRewardID="",
                    maxDebugger="0", maxLog="0", admobBannerID = "" ;
    public String isBannerMaxOrAdmob = "";
    public boolean isMaxBannerLoaded = false;

    public AdView   admobAdView;
    public MaxAdView maxAdView;
    public MaxInterstitialAd interstitialAd;

    public int bannerRetryAttempt;
    public int interRetryAttempt;
    public boolean facebookInter = false;
    public String hwInterType= "Other";
    public long interLoadRecordTime;

    public HwAnalyticsManager analyticsManager;
    // listener
    public HwAdsBannerListener mBannerListener;
    public HwAdsInterstitialListener mInterListener;

    public void cleanExpiredOrders() {
        // 在后台线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ordersJson = pref.getString("pending_purchase_orders", "[]");
                    JSONArray ordersArray = new JSONArray(ordersJson);
                    JSONArray validOrders = new JSONArray();
                    
                    long currentTime = System.currentTimeMillis();
                    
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
                    
                    editor.putString("pending_purchase_orders", validOrders.toString());
                    editor.apply();

                } catch (Exception e) {
                    Log.e("HwAdsMain", "清理过期订单失败: " + e.getMessage());
                }
            }
        }).start();
    }

    public final void applovinInit() {
        maxDebugger = pref.getString("maxDebugger", "0");
        if ("1".equals(maxDebugger)) {
            AppLovinSdk.getInstance(mContext).showMediationDebugger();
        }

        maxLog = pref.getString("maxLog", "0");
        if ("1".equals(maxLog)) {
            AppLovinSdk.getInstance(mContext).getSettings().setVerboseLogging( true );
        }

        AppLovinSdkInitializationConfiguration initConfig;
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
        
        String adid = pref.getString("adid", "");
        if (adid.length() > 5) {
            Log.i("HwAdsMain", "applovinInit: "+adid);
            AppLovinSdk.getInstance(mContext).getSettings().setUserIdentifier( adid);
        }
        // 配置 AppLovin 额外参数
        configureAppLovinSettings();

        AppLovinSdk.getInstance( mContext ).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i("HwAdsMain", "onSdkInitialized: ");
                SharedPreferences userinfo = PreferenceManager.getDefaultSharedPreferences(mContext);
                String TCString = userinfo.getString("IABTCF_PurposeConsents", "");
                if (!TCString.isEmpty()) {
                    if(String.valueOf(TCString.charAt(0)).equals("1")){
                        setAdjustThirdPartySharing("1","1","1");
                    }else{
                        setAdjustThirdPartySharing("1","0","0");
                    }
                }else{
                    setAdjustThirdPartySharing("0","1","1");
                }

                initAdStrategyBasedOnABTest();

	            // AppLovin SDK is initialized, start loading ads
                if("1".equals(isBannerMaxOrAdmob)){
                    Log.i("HwAdsMain", "11111111 onSdkInitialized: "+isBannerMaxOrAdmob);
                    if(!TextUtils.isEmpty(admobBannerID)){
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
                    if(!TextUtils.isEmpty(maxBannerID)){
                        createMaxBannerAd();
                    }
                }

            }
        } );
    }

    public final void configureAppLovinSettings() {
        // 检查广告单元ID配置
        if (TextUtils.isEmpty(multiple_incentive_IDs) || multiple_incentive_IDs.trim().isEmpty()) {
            Log.w("HwAdsMain", "价格层级配置为空,不设置");
            return;
        }
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(mContext).getSettings();
        settings.setExtraParameter( "preload_ads", "true" );

        settings.setExtraParameter( "max_ad_content_rating", "everyone");

        // maxAutoRetry 为 0 时禁用激励和插屏广告的自动重试
        maxAutoRetry = pref.getString("maxAutoRetry", maxAutoRetry);
        if("0".equals(maxAutoRetry)){
            settings.setExtraParameter( "disable_auto_retry_ad_formats", MaxAdFormat.REWARDED.getLabel()+","+MaxAdFormat.INTERSTITIAL.getLabel());
            Log.i("HwAdsMain", "disable_auto_retry");
        }
        
        // 收集要写入 disable_b2b_ad_unit_ids 的广告单元ID
        Set<String> disabledAdUnitIds = new HashSet<>();
        if("1".equals(maxBackstop)){
            if(!TextUtils.isEmpty(maxRewardID)){
                disabledAdUnitIds.add(maxRewardID);
                Log.i("HwAdsMain", "disable_auto_two_RewardID");
            }
        }else{
            Log.i("HwAdsMain", "disable_222auto_two"+maxBackstop);
        }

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
                loadAdmobBanner();
            }
        }
    }

    public final void createInterstitialAd() {
        if(!TextUtils.isEmpty(maxInterID)){
            if(maxInterID==null || maxInterID.length()>=5){
                String zuanType = pref.getString("HwInterCampaignValue","2");
                if("1".equals(zuanType)){
                    return;
                }
                interstitialAd = new MaxInterstitialAd(maxInterID);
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

                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.i("HwAdsMain", "inter onAdLoaded: ");
                        interRetryAttempt = 0;
                        HwPostEvent("HwAds","InterLoaded","True");
                        long timeSinceContentLoaded = System.currentTimeMillis() - interLoadRecordTime;
                        long loadTime = timeSinceContentLoaded / 1000;
                        HwPostEvent("HwAds","InterLoadedSuccessTime",loadTime+"");
                        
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
                		
                        facebookInter = false;
                        interRetryAttempt++;

                        if (mInterListener != null) {
                            mInterListener.onInterstitialFailed();
                        }

                        // 指数退避重试，最长 64 秒
                        final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interRetryAttempt)));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createInterstitialAd();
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
                        
                        setLastShowAdTime();
                        
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
    	                Log.i("HwAdsMain", "onAdHidden: ");
                        facebookInter = false;
                        loadHwInterAd();
                        hwInterType = ad.getNetworkName();

                        if (mInterListener != null) {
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

    public final void createMaxBannerAd(){
        Log.i("HwAdsMain", "createBannerAd: 111111111111111:"+maxBannerID);
        if (TextUtils.isEmpty(maxBannerID.trim())) {
            // No Banner needed
            Log.i("HwAdsMain", "createBannerAd: no banner id 22222222222");
            return;
        }

        Log.i("HwAdsMain", "createBannerAd: 3333333333333:"+maxBannerID.length());

        if(maxBannerID!="" && maxBannerID.length()<5){
            Log.i("HwAdsMain", "createBannerAd: 44444444444444444");
            return;
        }
        Log.i("HwAdsMain", "createBannerAd: 5555555555555555555");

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
                    isMaxBannerLoaded = true;
                    
                    if (mBannerListener != null) {
                        mBannerListener.onBannerLoadSuccess();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i("HwAdsMain", "onAdDisplayed: ");
                    Log.i("HwAdsMain", "onAdRevenuePaid: banner："+ad.getNetworkName()+" revenue:"+ getMaxLengthValue(ad.getRevenue()) );
                    // 使用分析管理器
                    if (analyticsManager != null) {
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
                    isMaxBannerLoaded = false;
                    
                    bannerRetryAttempt++;

                    if (mBannerListener != null) {
                        mBannerListener.onBannerLoadFailed();
                    }

                    // 指数退避重试，最长 32 秒
                    final long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, bannerRetryAttempt)));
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
        loadMaxBanner();
    }

}
