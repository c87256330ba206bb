package com.hw.hwadssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwAdsMain {
    public static Context packContext;
    public Activity mActivity;
    public HwAdsInterstitialListener mInterListener;
    public Context mContext;
    public HwAdsRewardVideoListener mRewardListener;

    //adjust的apptoken
    public String adjust_token = "";

    //上传的hw-important-token
    public String hwImportantToken = "";
    //上传广告记录的hw-ad-record-token
    public String hwAdRecordToken = "";
    public String timeInterval = "4";
    //ab测试状态，yes or no
    public String abTestState = "yes";
    // 是否是新用户，1为新用户  0为老用户；
    public String isNewUsers = "1";
    public String reserveSecondHighest = "0.01";
    //悬挂广告补充的档位设置
    public String supplementLevels = "";

    //上传广告收益记录的hw-purchase-token
    public String hwPurchaseToken = "";
    //上传服务异常状态的token
    public String hwServiceErrorToken = "";
    //当天请求广告次数
    public int todayRequestTimes = 0;
    public String sdk_url = "";
    //是否需要将订单信息上传给adjust，1为上传，0为不上传(默认是传)
    public String isAdjustPurchase = "1";
    //更新配置的间隔时间，单位为s
    public String updateInterval = "86400";
    //上传广告收益记录的系数
    public String purchaseRatio = "0.65";

    //视频低价阈值
    public String lowValueThreshold = "0.001";
    //插屏广告低价阈值
    public String interLowValueThreshold = "0.001";
    //补偿公式参数
    public String fallbackDiscardRatio = "0.2";

    //订阅漏斗系数
    public String purchaseSubscribeRatio = "0.85";

    //咱们自己的订单信息上传开关
    public String purchaseLTVBack = "1";

    //用于catfish作弊检测的广告单元id
    public String admobCatfishAdUnitId = "";

    //广告收益上传开关
    public String adLTVBack = "1";

    //插屏转视频开关，0表示关闭
    public String interChangeToVideoCount = "0";
    //插屏转视频间隔时间
    public String interChangeToVideoIntervalTime = "3";

    //广告间隔时间，单位为s
    public String interadsinteral = "35";
    //每局游戏后不展示广告的时间，单位为s
    public String noadtime = "120";
    public String hwnoadsinterval = "20";
    public String interadscount = "3";

    //外部游戏记录游戏场次的变量
    public int playedGameCount = 0;
    //保存广告展示的时间
    public long lastShowAdTime  = 0;
    //保存今日观看广告次数
    public int todayWatchTimes = 0;

    //保存ads_ltv
    public String ads_ltv = "";

    //保存开屏广告广告开关
    public String splashAdSwitch = "0";
    public boolean isSDKInit = false;

    //用于gamebrain请求参数标识
    public String strHwABtest = "0";
    public String strGameBrainId = "";

    public String hwCampaignName = "purchase-aeo-iap-mco-cpp-unattributed";
    public String interCampaign = "";
    //记录ab测试的开关
    public String abTestOpen = "no";
    public String abTestParams;

    public String multiple_incentive_IDs = "";
    public String multiple_incentive_IDs_b_group = "";
    public String maxAutoRetry = "0";
    public String maxBackstop = "2";
    public String maxInterBackstop = "2";
    public String adRetryConfig = "";
    public String multiple_interstitial_IDs = "";
    //gamebrain_id
    public String gbId = "";
    //是否启用firebase传递广告数据
    public String isFirebase = "no";

    public String isMergeProduct = "no";
    //用于存储包名
    public String packageName = "";
    // 是否已经初始化过
    public boolean isAlreadyInit = false;
    //用于banner广告id
    public String maxBannerID = "";
    public String maxInterID = "";
    public String maxRewardID = "";
    // 用于保存购买日志上报的开关
    public String purchaseTestLog = "0";

    public String admobBannerID = "";

    // 用于决定banner是max还是admob
    public String isBannerMaxOrAdmob = "";

    public int bgBanner = 855638016;

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public boolean flagInterChangeToVideo = false;
    public HwAnalyticsManager analyticsManager;

    //callback up标记量
    public String rewardVideoTag = "hw_default";
    //奖励视频广告观看成功标志量
    public boolean isRewardWatchSuccess = false;
    //奖励视频广告加载完成标志量
    public boolean isRewardLoaded = false;
    //请求服务端发送的类
    public Request request;
    public OkHttpClient okHttpClient;
    public final void parseServerParams(String serverParamsUrl) {

        Log.i("HwAdsMain", "parseServerParams: " + serverParamsUrl);

        Log.i("HwAdsMain", "parseServerParams: request is null");
        request = new Request.Builder().addHeader("Connection", "close").url(serverParamsUrl).build();
        if (okHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            okHttpClient = new OkHttpClient();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                    requestAgain(); // 如果请求失败就一直请求
                    Log.i("HwAdsMain", "新增的token===onResponse Failure: " + maskToken(hwServiceErrorToken));
                    String errorCode = String.valueOf(response.code());
                    if (analyticsManager != null) {
                        analyticsManager.trackServiceError(response.message(), errorCode, "2001");
                    }
                    Log.i("HwAdsMain", "onResponse Failure: " + response.message());
                    Log.i("HwAdsMain", "onResponse Failure: " + response.code());
                    return;
                }

                // print connection success
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                    Log.i("HwAdsMain", "onResponse: header " + headers.value(i));

                }
                Log.i("HwAdsMain", "run: threadid:" + Thread.currentThread().getId());

                // get resp message
                String responseBody = response.body().string();
                //服务端返回json，解析内容
                parseJSONWithJSONObject(responseBody, true);
            }
        });
    }

    public void parseSetSegJSONWithJSONObject(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray dataJson = new JSONArray(jsonObject.get("data").toString());
            if (dataJson.length() <= 0) {
                return;
            }
            JSONObject firstChunk = (JSONObject) dataJson.get(0);

            // 检查是否有test_id这个的
            if (!firstChunk.has("test_id")) {
                return;
            }
            abTestParams = dataJson.toString();
            editor.putString("abTestParams", abTestParams).apply();
            Log.i("HwAdsMain", "parseSetSegJSONWithJSONArray==" + dataJson);
            String isabTestStateAlive = pref.getString("abTestState", abTestState);
            String isabTestParamsAlive = pref.getString("abTestParams", abTestParams);
            //直接查看数据库中有的内容，而不是后台返回的内容
            String xx = "";
            // 只有ab测试开关是yes的时候才传递给adjust
            if ("yes".equalsIgnoreCase(isabTestStateAlive) && isabTestParamsAlive != null) {
                xx = getABTestValue();
            }
            Adjust.addGlobalCallbackParameter("abTest", xx);
            //存储全量ab
            String abTestParamsRec = getABTestTrueValue();
            xx = abTestParamsRec;

            editor.putString("abTestValue", xx).apply();
        } catch (Exception e) {
            Log.i("HwAdsMain", "parseJSONWithJSONObject: error " + e.toString());
            e.printStackTrace();
        }
    }

    //用于setseg请求的类
    public Request setSegRequest;
    public OkHttpClient setSegOkHttpClient;

    public final void parseSetSegServerParams(String seg_url) {

        Log.i("HwAdsMain", "parseServerParams: " + seg_url);

        Log.i("HwAdsMain", "parseServerParams: request is null");
        setSegRequest = new Request.Builder().addHeader("Connection", "close").url(seg_url).build();
        if (setSegOkHttpClient == null) {
            Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
            setSegOkHttpClient = new OkHttpClient();
        }
        setSegOkHttpClient.newCall(setSegRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                    requestSetSegAgain(); // 如果请求失败就一直请求
                    Log.e("HwAdsMain", "新增的token===onResponse Failure: " + maskToken(hwServiceErrorToken));
                    String errorCode = String.valueOf(response.code());
                    if (analyticsManager != null) {
                        analyticsManager.trackServiceError(response.message(), errorCode, "2001");
                    }
                    Log.e("HwAdsMain", "onResponse Failure: " + response.message());
                    Log.e("HwAdsMain", "onResponse Failure: " + response.code());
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
        Log.i("HwAdsMain", "postRewardCloseCallBack: ");
        if (isReadySendCallBack()) {
            Log.i("HwAdsMain", "postRewardCloseCallBack:  reward close send callback");
            isRewardLoaded = false;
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
                    if (mRewardListener != null) {
                        Log.i("HwAdsMain", "onAdHidden: onRewardedVideoPlaybackError");
                        mRewardListener.onRewardedVideoClosed();
                    }
                }
            }
            isRewardWatchSuccess = false;
            flagInterChangeToVideo = false;
            Log.i("HwAdsMain", "Time6 reloadReward");
        } else {
            Log.i("HwAdsMain", "postRewardCloseCallBack: send callback too fast");
        }
        setLastShowAdTime();
    }

    public void presentCMPForm() {
        AppLovinSdk.getInstance(mContext).getCmpService().showCmpForExistingUser(mActivity, new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(final AppLovinCmpError error) {
            }
        });
    }

    // 处理深度链接的方法，用来转发给AppLovin
    public void processAppLovinDeepLink(Intent intent) {
        try {
            // 判断这个意图是不是深度链接
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                // 提取出里面的Uri
                Uri uri = intent.getData();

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
    public final void removePendingOrder(String orderToken) {
        try {
            String listJson = pref.getString("pending_purchase_orders", "[]");
            JSONArray oldArray = new JSONArray(listJson);
            JSONArray newArray = new JSONArray();

            for (int i = 0; i < oldArray.length(); i++) {
                JSONObject item = oldArray.getJSONObject(i);
                // 判断 orderId 是否匹配
                if (!orderToken.equals(item.getString("orderId"))) {
                    newArray.put(item);
                }
            }

            editor.putString("pending_purchase_orders", newArray.toString());
            editor.apply();
            Log.i("HwAdsMain", "已验证订单从待验证列表中移除: " + orderToken);
        } catch (JSONException e) {
            Log.e("HwAdsMain", "移除已验证订单失败", e);
        }
    }

    public void preInit(Context context, String gbId, String adjustToken, String isFirebase, int bgBannerPosition, String abTestOpen, String isMergeProduct) {
        //程序启动时只初始化一次
        if(isAlreadyInit) {
            Log.i("HwAdsMain", "preInit: 已经初始化过了，只初始化一次");
            return;
        }
        isAlreadyInit = true;
        mContext = context;
        packContext = context;
        if (TextUtils.isEmpty(gbId.trim()) || TextUtils.isEmpty(adjustToken.trim())) {
            Log.e("HwAdsMain","HwAdsMain 初始化失败，请确保初始化参数是否正确");
            return;
        }
        adjust_token = adjustToken;
        Log.i("HwAdsMain","preInit: AppToken："+adjust_token);
        this.gbId = gbId;
        //获取包名
        packageName = getPackName();
        mActivity = (Activity)context;
        bgBanner = bgBannerPosition;
        if("yes".equalsIgnoreCase(isFirebase)){
            this.isFirebase = "yes";
        }
        if("yes".equalsIgnoreCase(isMergeProduct)){
            this.isMergeProduct = "yes";
        }
        strGameBrainId = this.gbId; //用于获取gb
        this.abTestOpen = abTestOpen;
        pref = this.mContext.getSharedPreferences("HwSDK", Context.MODE_PRIVATE);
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
        analyticsManager.setFirebaseStatus(this.isFirebase);
        //获取并设置是否是新的一天
        boolean isNewDayAlive = isNewDay();
        if (isNewDayAlive) {
            Log.i("HwAdsMain", "onCreate: is new day");
            editor.putInt("playedGameCount", 0);//保存游戏场次
            editor.putLong("lastShowAdTime", System.currentTimeMillis());//保存广告展示时间
            editor.putInt("todayWatchTimes", 0);
            editor.putInt("todayRequestTimes", 0);
            editor.commit();
        }else {
            Log.i("HwAdsMain", "onCreate: is not a new day");
            playedGameCount = pref.getInt("playedGameCount", 0);
            lastShowAdTime = pref.getLong("lastShowAdTime", 0);
            todayWatchTimes = pref.getInt("todayWatchTimes", 0);
            todayRequestTimes = pref.getInt("todayRequestTimes", 0);
        }
        //按gamebrain选择对应的服务端参数缓存标志
        boolean hasServerParams = pref.getBoolean("hasHelloMaxServerParams", false);
        if (this.gbId.equalsIgnoreCase("392") || this.gbId.equalsIgnoreCase("403")) {
            hasServerParams = pref.getBoolean("hasMaxServerParams", false);
        } else if (this.gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(this.isMergeProduct)) {
            hasServerParams = pref.getBoolean("hasNewMaxServerParams", false);
        }
        //然后根据是否有缓存值来判断是不是新安装
        if (hasServerParams) {
            isNewUsers = "0";//老用户
        } else {
            isNewUsers = "1";//新用户
        }
        //开启ab测试开关的时候，判断是否到达要请求ab测试的时间了，到了就请求ab测试
        if ("yes".equalsIgnoreCase(this.abTestOpen)) {
            String isAdIdChange = pref.getString("adid", "");
            if (isTimeUp() || isNewDayAlive || isAdIdChange.length() < 5) {
                Log.i("HwAdsMain", "preInit: 时间到，请求AB参数，更新本地存储的值");
                getAdjustAdid();
            }
        }
        //获取配置参数，进行配置
        if (hasServerParams) {
            Log.i("HwAdsMain", "preInit: 服务端参数已缓存");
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
            reserveSecondHighest = pref.getString("reserveSecondHighest", reserveSecondHighest);
            //悬挂广告补充档位设置
            supplementLevels = pref.getString("supplementLevels", supplementLevels);

            ads_ltv = pref.getString("ads_ltv", ads_ltv);

            admobBannerID = pref.getString("admobBannerID", admobBannerID);
            isBannerMaxOrAdmob = pref.getString("isBannerMaxOrAdmob", isBannerMaxOrAdmob);

            //保存splash广告的开关信息
            splashAdSwitch = pref.getString("splashAdSwitch", splashAdSwitch);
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
            purchaseTestLog = pref.getString("purchaseTestLog", "0");
            //进行applovin的配置
            applovinInit();
            isSDKInit = true;

        } else {
            Log.i("HwAdsMain", "preInit: 新安装，向gamebrain请求参数");
            requestGameBrain(strGameBrainId, strHwABtest);
        }
        boolean isServerGood = shouldUpdateParameters(hasServerParams);
        if (isServerGood) {
            Log.i("HwAdsMain", "preInit: 达到更新条件，向gamebrain请求参数，更新本地存储的值");
            requestGameBrain(strGameBrainId, strHwABtest);
        }
        String isChina = pref.getString("deviceVerifyResult", "");
        //验证结果为china时每次都验证，否则只在新的一天或没有缓存参数时验证
        if (isChina.equals("china")) {
            initVerifyDevice();
        } else {
            if (isNewDayAlive||!hasServerParams) initVerifyDevice();
        }
        //初始化重试刷新订单
        initRetryPendingOrders();
        if (isNewDayAlive) cleanExpiredOrders();
    }

    // 日志中不输出token原文
    private static String maskToken(String token) {
        return TextUtils.isEmpty(token) ? "" : "***";
    }
}
