package com.hw.hwadssdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwAdsMain {
    public Activity mActivity;


    public SharedPreferences.Editor editor;


    //configValue
    public String adjust_token = "";
    public String hwImportantToken = "";
    public String hwAdRecordToken = "";
    public String timeInterval = "4";
    public String reserveSecondHighest = "0.01";  // 保留次高价阈值
    public String supplementLevels = "";         // 补充层级配置
    public String hwPurchaseToken = "";
    public String hwServiceErrorToken = "";
    public String sdk_url = "";
    public String isAdjustPurchase = "1";
    public String updateInterval = "86400"; //配置更新时间默认一天
    public String purchaseRatio = "0.65";
    public String lowValueThreshold = "0.001"; // 低价值阈值
    public String interLowValueThreshold = "0.001";
    public String troas_threshold_30 = "0.07";
    public String troas_threshold_50 = "0.05";
    public String troas_threshold_70 = "0.03";
    public String fallbackDiscardRatio = "0.2";
    public String purchaseSubscribeRatio = "0.85";
    public String purchaseLTVBack = "1";
    public String admobCatfishAdUnitId = "";
    public String adLTVBack = "1";
    public String interChangeToVideoCount = "0"; //插变激的失败替换 次数
    public String interChangeToVideoIntervalTime = "3"; //插变激的失败替换 时间间隔
    public String interadsinteral = "35"; // 插屏广告的间隔时间 秒
    public String noadtime = "120"; //广告间隔时间
    public String hwnoadsinterval = "20";//高价值用户 免广告间隔时间
    public String interadscount = "3";
    public String ads_ltv = "";
    public String combined_ltv = "";//总的收益
    public String splashAdSwitch = "0";//启动页广告开关
    public boolean isSDKInit = false;
    public String hwCampaignName = "purchase-aeo-iap-mco-cpp-unattributed";//广告事件名字
    public String interCampaign = "";//插屏广告Campaign
    public String multiple_incentive_IDs = "";
    public String multiple_incentive_IDs_b_group = "";
    public String maxAutoRetry = "0";
    public String maxBackstop = "2"; //激励自动重试
    public String maxInterBackstop = "2"; //插屏重试
    public String adRetryConfig = ""; // 存储广告重试频次的配置(JSON字符串)
    public final Map adRetryFrequencyMap = new ConcurrentHashMap<>(); // 存储每个广告ID对应的重试频次

    public String multiple_interstitial_IDs = "";//插屏广告集合

    public String gbId = "";//应用id
    public String isMergeProduct = "no"; //是否是合并包

    public String maxBannerID = "";//banner Id
    public String maxInterID = "";//插屏广告id
    public String maxRewardID = "";//激励广告id
    public String maxDebugger = "0";//adlog 日志打印开关
    public String maxLog = "0";//maxadlog 日志打印开关
    public String purchaseTestLog = "0";//purchase 日志打印开关
    public String admobBannerID = "";//AdMob横幅广告id
    public String isBannerMaxOrAdmob = "";//横幅广告使用max还是admob

    /**
     * 解析广告重试频次配置
     */
    public final void parseAdRetryConfig() {
        adRetryFrequencyMap.clear();
        
        if (adRetryConfig == null || adRetryConfig.trim().isEmpty()) {
            Log.i("HwAdsMain", "广告重试配置为空，使用默认重试次数");
            return;
        }
        
        try {
            // 解析JSON数组
            JSONArray configArray = new JSONArray(adRetryConfig);
            
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject item = configArray.getJSONObject(i);
                
                // 提取广告ID和重试频次
                String adUnitId = null;
                int frequency = 6; // 默认值
                
                if (item.has("ad_unit_id") && !item.isNull("ad_unit_id")) {
                    adUnitId = item.getString("ad_unit_id");
                }
                
                if (item.has("frequency") && !item.isNull("frequency")) {
                    frequency = item.getInt("frequency");
                }
                
                // 验证广告ID和重试频次
                if (adUnitId == null || adUnitId.trim().isEmpty() || adUnitId.length() < 5) {
                    Log.w("HwAdsMain", "无效的广告ID，跳过配置: " + adUnitId);
                    continue;
                }
                
                // 确保频次在0-10范围内
                if (frequency < 0) {
                    frequency = 0;
                } else if (frequency > 10) {
                    frequency = 10;
                }
                
                // 存储配置
                adRetryFrequencyMap.put(adUnitId, frequency);
                Log.i("HwAdsMain", "配置广告重试: " + adUnitId + " -> " + frequency + "次");
            }
            
            Log.i("HwAdsMain", "解析广告重试配置成功，共 " + adRetryFrequencyMap.size() + " 个配置");
            
        } catch (JSONException e) {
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

    public void parseJSONWithJSONObject(String jsonData, boolean isOpenSave) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            JSONObject conf = jsonObject.getJSONObject("conf"); // 先获取conf对象
            interChangeToVideoCount = conf.getString("ae");
            interChangeToVideoIntervalTime = conf.getString("af");
            interadsinteral = conf.getString("ab");
            noadtime = conf.getString("aa");
            hwnoadsinterval = conf.getString("ad");
            interadscount = conf.getString("ac");
            splashAdSwitch = conf.getString("ce");//启动页广告开关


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
            if (conf.has("ho")){
                multiple_interstitial_IDs = conf.getString("ho");
            }


            if (conf.has("hwAdRecordToken")){
                hwAdRecordToken = conf.getString("hwAdRecordToken");
            }
            if (conf.has("updateInterval")){
                updateInterval = conf.getString("updateInterval");
                Log.i("HwAdsMain", "服务端配置更新间隔: " + updateInterval + "秒");
            }
            if(conf.has("hj")){
                maxAutoRetry = conf.getString("hj");
            }
            if(conf.has("hm")){
                maxBackstop = conf.getString("hm");
            }

            if(conf.has("hn")){
                maxInterBackstop = conf.getString("hn");
            }

            if (conf.has("lowValueThreshold")) {
                lowValueThreshold = conf.getString("lowValueThreshold");
            }
            if (conf.has("interLowValueThreshold")) {
                interLowValueThreshold = conf.getString("interLowValueThreshold");
            }
            if (conf.has("fallbackDiscardRatio")) {
                fallbackDiscardRatio = conf.getString("fallbackDiscardRatio");
            }
            if (conf.has("hr")) {
                admobCatfishAdUnitId = conf.getString("hr");
            }
            
            //三层策略实验组
            if (conf.has("troas_threshold_30")) {
                troas_threshold_30 = conf.getString("troas_threshold_30");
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
                String oldAdRetryConfig = adRetryConfig;
                adRetryConfig = conf.getString("adRetryConfig");
                Log.i("HwAdsMain", "服务端配置广告重试规则: " + adRetryConfig);
                // 解析广告重试配置
                if (!adRetryConfig.equals(oldAdRetryConfig)) {
                    parseAdRetryConfig();
                }
            }

            // 解析保留次高价配置
            if (conf.has("reserveSecondHighest")) {
                reserveSecondHighest = conf.getString("reserveSecondHighest");
                Log.i("HwAdsMain", "服务端配置保留次高价阈值: " + reserveSecondHighest + "美元");
            }

            // 解析补充层级配置
            if (conf.has("supplementLevels")) {
                supplementLevels = conf.getString("supplementLevels");
                Log.i("HwAdsMain", "服务端配置补充层级: " + supplementLevels);
            }

            adjust_token = jsonObject.getString("adjust_token");
            hwImportantToken = jsonObject.getString("hwImportantToken");
            hwPurchaseToken = jsonObject.getString("hwPurchaseToken");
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
            if (jsonObject.has("timeInterval")) {
                timeInterval = jsonObject.getString("timeInterval");
            }
            Log.i("HwAdsMain", "parseJSONWithJSONObject: adjust_token:"+adjust_token);




            editor.putString("interChangeToVideoCount", interChangeToVideoCount);
            editor.putString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            editor.putString("interadsinteral", interadsinteral);
            editor.putString("noadtime", noadtime);
            editor.putString("hwnoadsinterval", hwnoadsinterval);
            editor.putString("interadscount", interadscount);
            editor.putString("maxInterID", maxInterID);
            editor.putString("maxRewardID", maxRewardID);
            editor.putString("maxBannerID", maxBannerID);
            if (isOpenSave) {
                if (gbId.equalsIgnoreCase("392") || gbId.equalsIgnoreCase("403")){
                    editor.putBoolean("hasMaxServerParams", true);
                }else if(gbId.equalsIgnoreCase("443") || "yes".equalsIgnoreCase(isMergeProduct)){
                    editor.putBoolean("hasNewMaxServerParams", true);
                }else{
                    editor.putBoolean("hasHelloMaxServerParams", true);
                }
            }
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
            editor.commit();
            if (!isSDKInit) {
                HwInitAppDayTimes();
                Log.i("HwAdsMain", "before init sdk");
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
                        handler.postDelayed(initTask, 2000);
                    }
                });
            }
        } catch (Exception e) {
            Log.i("HwAdsMain", "parseJSONWithJSONObject: error "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 解析价格层级数据
     * @param tiersJson 包含价格层级的JSON数组
     * @return 解析后的价格层级列表
     */
    public final List parsePriceTiers(String tiersJson) {
        List tiers = new ArrayList<>();
        try {
            // 解析JSON格式
            JSONArray jsonArray = new JSONArray(tiersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tierJson = jsonArray.getJSONObject(i);
                String adUnitId = tierJson.getString("ad_unit_id");
                double minPrice = tierJson.getDouble("min_price");
                int tier = tierJson.getInt("tier");
                tiers.add(new PriceTier(adUnitId, minPrice, tier));
            }
            
            for (PriceTier tier : (List<PriceTier>) tiers) {
                tier.getAdUnitId();
                tier.getMinPrice();
                tier.getTier();
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "解析价格层级失败", e);
            tiers.clear();
        }
        
        // 如果解析失败或为空，使用默认配置
        if (tiers.isEmpty() && !TextUtils.isEmpty(maxRewardID)) {
            tiers.add(new PriceTier(maxRewardID, 0.0, 1));
        }
        
        return tiers;
    }

}
