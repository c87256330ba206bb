/*
 * Keeps a pool of AppLovin MAX interstitial ads keyed by ad unit ID: one fallback unit at tier 0,
 * numbered price tiers, and supplement tiers numbered from 200 up. Each shown ad's revenue times
 * 1000 feeds a persisted two-entry history and a latest value. Those pick a target tier N, which
 * is loaded together with its neighbours, or in group "b" a matching supplement tier and the next
 * pricier one. Four concurrent maps (instance, loaded flag, revenue, retry count) are shared
 * between the SDK callbacks and the selection and cleanup methods. The constructor restores daily
 * state, and setPriceTiers must run before tier lookups return more than defaults.
 */
package com.hw.hwadssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高级插屏广告管理器
 *
 * 核心功能：
 * 1. 基于用户价值的广告请求策略，根据用户历史广告收益调整广告层级
 * 2. 多层级广告管理，支持层级价格匹配和补充层级机制
 * 3. 广告缓存和预加载
 * 4. 低价值用户识别，低价值用户只请求兜底广告
 * 5. 广告点击去重上报
 * 6. 广告展示和关闭后的自动补量和恢复机制
 * 7. Firebase AB测试分组策略
 * 8. 广告加载失败重试机制
 * 9. 次高价缓存管理
 */
public class HwAdvancedInterstitialAdManager {
    
    /**
     * 存储所有插屏广告实例的映射表，包括正常层级、补充层级和兜底广告。
     * 键：广告单元ID，值：插屏广告实例
     * 生命周期：从广告创建到被清理或销毁时移除
     */
    public final Map<String, MaxInterstitialAd> interstitialAdMap = new ConcurrentHashMap<>();
    
    /**
     * 存储插屏广告收益的映射表。
     * 键：广告单元ID，值：广告收益金额（美元）
     * 数据来源：广告加载和收益回调时的收益信息
     */
    public final Map<String, Double> interstitialRevenueMap = new ConcurrentHashMap<>();
    
    /**
     * 存储插屏广告加载状态的映射表。
     * 键：广告单元ID，值：是否加载成功
     */
    public final Map<String, Boolean> interstitialLoadedMap = new ConcurrentHashMap<>();
    
    /**
     * 存储插屏广告重试次数的映射表。
     * 键：广告单元ID，值：当前重试次数
     */
    public final Map<String, Integer> retryAttemptMap = new ConcurrentHashMap<>();
    
    /**
     * 激活的价格层级配置列表。
     * 按层级编号升序排序
     * 数据来源：通过setPriceTiers方法设置
     */
    public List<PriceTier> activePriceTiers = new ArrayList<>();
    
    
    /**
     * 用户历史价值记录列表，用于计算当前用户价值的均值。
     * 记录最近两次广告的收益值（收益*1000）。
     */
    public List<Double> userValueHistory = new ArrayList<>();
    
    /**
     * 存储上次广告展示的层级。
     */
    public int lastShowTier = 0;
    
    /**
     * 标记是否是首次请求。
     * 首次请求时优先请求兜底广告，兜底展示完成后再请求正常层级广告
     */
    public boolean isFirstRequest = true;
    
    /**
     * 标记是否已请求兜底广告
     */
    public boolean hasFallbackAdRequested = false;

    /**
     * 次高价缓存标记，键：广告单元ID
     */
    public final Map<String, Boolean> secondHighestCacheMap = new ConcurrentHashMap<>();
    /**
     * 已点击的广告ID集合，用于防止重复点击统计
     */
    public final Set<String> clickedAdIds = new HashSet<>();

    /**
     * 主广告管理器引用，用于访问共享资源和通用功能
     */
    public HwAdsMain hwAdsMain;

    /**
     * 移除广告状态标记
     * 由主类通过接口设置
     */
    public boolean hasRemoveAds = false;
    
    /**
     * Firebase AB测试配置
     * A组：常规层级匹配策略，可保留N-1层缓存
     * B组：基于价格匹配补充层级（当前价格对应层级+向上探索），可保留次高价素材
     */
    public String firebaseAbTestGroup = "a";
    
    /**
     * 保存上次请求的广告单元ID列表
     */
    public List<String> lastRequestedAdUnitIds = new ArrayList<>();
    
    /**
     * 防止同时请求新广告的标志
     * 用于插屏广告展示后的重新请求流程控制
     */
    public volatile boolean isRequestingNewAds = false;

    /**
     * 构造函数：初始化插屏广告管理器
     * @param hwAdsMain 主广告管理器实例
     */
    public HwAdvancedInterstitialAdManager(HwAdsMain hwAdsMain,Context mContext,String fallbackAdUnitId) {
        this.hwAdsMain = hwAdsMain;
        this.fallbackAdUnitId = fallbackAdUnitId;
        // The preferences must be opened before anything below, since the history load, the day
        // check and the rotation counter all read or write them.
        pref = mContext.getSharedPreferences("HwAdvancedInterAdManager", Context.MODE_PRIVATE);

        // 从共享偏好中加载广告请求轮转计数
        requestRotationCount = pref.getInt("request_rotation_count_inter", 0);

        // History is loaded before the day check so that, on a new day, checkAndResetUserValue
        // clears what was just loaded and writes the empty list back.
        loadUserValueFromPrefs();
        // The check compares the current time with the time of the last history save. A first
        // install has stored nothing, so the default of 0 (the epoch) always counts as a new day.
        boolean isNewDay = checkAndResetUserValue();
        // Read after the day check, because a new day rewrites this preference to true just
        // before.
        isFirstLaunchToday = pref.getBoolean("is_first_launch_today_inter", true);
        
        // 初始化低价值用户状态：根据历史记录判断
        if (!isNewDay && !userValueHistory.isEmpty()) {
            // History values are revenue times 1000, so dividing by 1000 turns them back into the
            // per-show dollar amount the threshold uses. For a history of [2.5, 4.0], the mean
            // 3.25 becomes 0.00325.
            double adRevenue = getCurrentUserValue()/1000;
            isLowValueUser = checkIfLowValueUser(adRevenue);
            HwLogManager.i("HwAdsMain", "根据历史价值初始化插屏用户状态: " + 
                (isLowValueUser ? "低价值" : "正常") + ", 历史价值: " + adRevenue);
        } else {
            // On a new day or with no history the user starts as normal, so the first shown ad
            // decides the low-value status.
            isLowValueUser = false;
            HwLogManager.i("HwAdsMain", "初始化插屏用户状态为正常用户 (新的一天: " + isNewDay + ", 无历史记录: " + userValueHistory.isEmpty() + ")");
        }
        
        // 检查是否是当天首次启动应用
        if (isFirstLaunchToday) {
            // 首次启动应用，标记当天已启动
            pref.edit().putBoolean("is_first_launch_today_inter", false).apply();
            // Only the stored flag was set to false above, for later launches today. The field
            // stays true for this whole session, so this session still treats itself as the day's
            // first launch.
            Log.i("HwAdsMain", "插屏管理器：当天首次启动应用");
            
        } else {
            Log.i("HwAdsMain", "插屏管理器：当天二次启动应用");
        }
        // The group string is read once here. Only "a" and "b" (ignoring case) select
        // group-specific branches later; any other value takes neither.
        firebaseAbTestGroup = hwAdsMain.getFirebaseABValue();
        
        Log.i("HwAdsMain", "插屏管理器启动应用Firebase AB测试值是" + firebaseAbTestGroup);

        // Needs hwAdsMain set above. Supplement tiers must exist before any lookup of tier numbers
        // of 200 and up.
        parseSupplementLevels();
        // 无历史记录、新的一天或当天首次启动时视为首次请求
        isFirstRequest = userValueHistory.isEmpty() || isNewDay || isFirstLaunchToday;
        
        // isFirstRequest, set just above, is true if any of the three conditions holds;
        // initializeAdRequest then loads only the fallback unit first.
        HwLogManager.i("HwAdsMain", "初始化插屏广告管理器 - 历史记录数: " + userValueHistory.size() + 
                           ", 是否新的一天: " + isNewDay + 
                           ", 是否为首次请求: " + isFirstRequest);
        
    }

    /**
     * 根据用户价值请求广告层级，每轮最多请求3个层级的广告。
     * 插屏广告层级匹配策略：
     * 1. 请求当前价格对应的层级N的广告
     * 2. 请求N+1层广告（价格更低，如果有的话）
     * 3. 请求N-1层广告（价格更高，如果有的话）
     * 低价值用户只请求兜底广告
     */
    public final void requestAdsBasedOnUserValue() {
        // setRemoveAdsStatus empties the pool when this flag is set through it, so returning here
        // keeps the pool empty.
        if (hasRemoveAds) {
            return;
        }
        
        // A low-value user gets only the fallback. Rotation counting on that path happens inside
        // ensureFallbackAdAvailable, and only when it actually issues a request.
        if (isLowValueUser) {
            HwLogManager.i("HwAdsMain", "低价值用户，只请求插屏兜底广告");
            ensureFallbackAdAvailable();
            return;
        }
        
        // The fallback is checked on every call, so tier requests always go out alongside a
        // fallback check.
        ensureFallbackAdAvailable();
        
        // The value comes first from the latest shown revenue this session, then from the history
        // mean on a repeat launch the same day, else it is 0, which findTierByUserValue maps to
        // the highest tier.
        double latestPriceInCents = 0.0;
        if (latestAdRevenue > 0) {
            latestPriceInCents = latestAdRevenue;
            HwLogManager.i("HwAdsMain", "使用最新插屏广告价值: " + latestPriceInCents);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            // 当天二次启动：使用历史价值
            latestPriceInCents = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "当天二次启动，使用历史插屏广告价值: " + latestPriceInCents);
        } else {
            HwLogManager.i("HwAdsMain", "无有效插屏价值记录，使用默认值: 0.0");
            latestPriceInCents = 0.0;
        }
        
        int targetTier = findTierByUserValue(latestPriceInCents);
        // Stored so that later display analytics, reload decisions and getCurrentTargetTier
        // measure shown tiers against this N.
        currentRequestTargetTier = targetTier;
        
        HwLogManager.i("HwAdsMain", "根据用户价值请求插屏广告 - 当前价值: " + latestPriceInCents + 
                ", 目标层级: " + targetTier + ", 上次展示层级: " + lastShowTier);
        
        // Counted once per call, before the requests, whether or not any ad actually gets
        // requested.
        incrementAndTrackRequestRotation();
        
        List<Integer> tiersToRequest = new ArrayList<>();
        tiersToRequest.add(targetTier);
        
        // isValueBelowAllTiers is also true for 0. With no value the target N is the highest tier
        // and it is requested alone; with a positive value under every minimum, only the lowest
        // tier is requested.
        if (isValueBelowAllTiers(latestPriceInCents)) {
            HwLogManager.i("HwAdsMain", "低价值情况(" + latestPriceInCents + ")，只请求最低插屏层级: " + targetTier);
        } else {
            // 添加N+1层（价格更低）
            if (targetTier < getLowestTier()) {
                int nPlus1Tier = targetTier + 1;
                tiersToRequest.add(nPlus1Tier);
                HwLogManager.i("HwAdsMain", "添加插屏N+1层请求: " + nPlus1Tier);
            }
            
            // 添加N-1层（价格更高）
            if (targetTier > getHighestTier()) {
                int nMinus1Tier = targetTier - 1;
                tiersToRequest.add(nMinus1Tier);
                HwLogManager.i("HwAdsMain", "添加插屏N-1层请求: " + nMinus1Tier);
            }
        }
        
        for (Integer tier : tiersToRequest) {
            // Numbers with no configured tier, for example gaps in the numbering, return null and
            // are skipped without a log line.
            PriceTier priceTier = findPriceTierByTierNumber(tier);
            if (priceTier != null) {
                // 已缓存的层级跳过请求
                if (interstitialAdMap.containsKey(priceTier.getAdUnitId()) && 
                    Boolean.TRUE.equals(interstitialLoadedMap.get(priceTier.getAdUnitId()))) {
                    HwLogManager.i("HwAdsMain", "插屏层级 " + tier + " 广告已缓存: " + priceTier.getAdUnitId());
                    continue;
                }
                
                HwLogManager.i("HwAdsMain", "请求插屏层级 " + tier + " 广告: " + priceTier.getAdUnitId());
                // createInterstitialAd either calls loadAd again on an existing unloaded instance
                // or builds a new one with listeners bound to this tier number.
                createInterstitialAd(priceTier.getAdUnitId(), tier);
            }
        }
    }
    
    /**
     * 获取当前用户价值（历史记录均值）
     * @return 当前用户价值
     */
    public double getCurrentUserValue() {
        // addUserValueRecord keeps at most two entries, so this is either the single value or the
        // mean of the two: [2.5, 4.0] gives 3.25. An empty history gives 0.
        if (userValueHistory.isEmpty()) {
            return 0.0;
        }
        
        // 如果只有一条记录，直接返回该记录
        if (userValueHistory.size() == 1) {
            return userValueHistory.get(0);
        }
        
        // 计算所有记录的均值
        double sum = 0.0;
        for (double value : userValueHistory) {
            sum += value;
        }
        return sum / userValueHistory.size();
    }
    
    /**
     * 添加用户价值记录
     * 保持最近两次的历史数据
     * 
     * @param value 用户价值值（收益*1000）
     */
    public final void addUserValueRecord(double value) {
        // Zero or negative values are ignored, so a shown ad with no known revenue leaves the
        // history and the stored string unchanged.
        if (value <= 0) return;
        
        // 保持最近两次的数据
        if (userValueHistory.size() >= 2) {
            // Removing the oldest entry before adding keeps the window at two: [2.5, 4.0] plus 6.0
            // becomes [4.0, 6.0].
            userValueHistory.remove(0); // 移除最旧的数据
        }
        userValueHistory.add(value);
        
        // 保存到本地
        saveUserValueToPrefs();
        
        HwLogManager.i("HwAdsMain", "插屏添加用户价值记录: " + value + ", 最近两次均值: " + getCurrentUserValue());
    }
    

    
    /**
     * 根据价位值查找对应的价位配置
     * @param priceValue 价位值（支持普通层级和补充层级）
     * @return 价位配置，未找到返回null
     */
    public final PriceTier findPriceTierByTierNumber(int priceValue) {
        // 首先在正常价格层级中查找
        for (PriceTier tier : activePriceTiers) {
            // Normal tiers are searched first. With duplicate tier numbers, the first in the
            // sorted list wins.
            if (tier.getTier() == priceValue) {
                return tier;
            }
        }
        
        // 如果是补充层级价位，在补充层级列表中查找
        if (isSupplementTierNumber(priceValue)) {
            // Supplement tiers are searched only for numbers of 200 and up, matching the offset
            // parseSupplementLevels adds.
            for (PriceTier tier : supplementPriceTiers) {
                if (tier.getTier() == priceValue) {
                    HwLogManager.i("HwAdsMain", "在插屏补充层级中找到: tier=" + priceValue + ", adUnitId=" + tier.getAdUnitId());
                    return tier;
                }
            }
        }
        
        return null;
    }
    
    /**
     * 获取最低价格层级（层级编号最大）
     * @return 最低价格层级编号，如果没有配置则返回1
     */
    public final int getLowestTier() {
        // Starts at 1, so the result is the largest tier number but never below 1. Tiers 1, 2 and
        // 3 give 3; no tiers give 1.
        int lowestTier = 1;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() > lowestTier) {
                lowestTier = tier.getTier();
            }
        }
        return lowestTier;
    }
    
    /**
     * 获取最高价格层级（层级编号最小）
     * @return 最高价格层级编号，如果没有配置则返回1
     */
    public final int getHighestTier() {
        // Smallest tier number. MAX_VALUE marks an empty list, which is reported as 1, so both
        // bounds give 1 when nothing is configured.
        int highestTier = Integer.MAX_VALUE;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() < highestTier) {
                highestTier = tier.getTier();
            }
        }
        return highestTier == Integer.MAX_VALUE ? 1 : highestTier;
    }
    
    /**
     * 判断是否是新的一天
     * @param lastTime 上次时间
     * @param currentTime 当前时间
     * @return 是否是新的一天
     */
    public final boolean isNewDay(long lastTime, long currentTime) {
        // Both times are read in the device's default time zone. Days differ when the year or the
        // day of year differs, so 23:59 and 00:01 of the next day count as a new day, and so does
        // the same date one year apart.
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTime);
        
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime);
        
        return lastCal.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR) ||
               lastCal.get(Calendar.DAY_OF_YEAR) != currentCal.get(Calendar.DAY_OF_YEAR);
    }
    
    /**
     * 检查并重置用户价值数据
     * 新的一天清空价值历史、重置轮转计数和点击记录
     * @return 是否是新的一天
     */
    public final boolean checkAndResetUserValue() {
        // Every saveUserValueToPrefs call writes this time, so this compares now with the last
        // history save, not only with the last reset. A stored 0 (never saved) always counts as a
        // new day.
        long lastResetTime = pref.getLong("last_interstitial_value_reset_date", 0);
        long currentTime = System.currentTimeMillis();
        
        boolean isNewDay = isNewDay(lastResetTime, currentTime);
        if (isNewDay) {
            // 新的一天重置用户价值
            HwLogManager.i("HwAdsMain", "新的一天，重置插屏用户价值历史");
            // Clearing and then saving writes an empty history together with the current time, so
            // further launches on the same day don't reset again.
            userValueHistory.clear(); // 清空用户价值历史记录
            saveUserValueToPrefs();
            
            // 重置首次启动应用标记
            pref.edit().putBoolean("is_first_launch_today_inter", true).apply();
            
            // 重置广告请求轮转计数
            requestRotationCount = 0;
            // Both the field and the stored counter are zeroed, because the constructor read the
            // stored value before this check ran.
            pref.edit().putInt("request_rotation_count_inter", 0).apply();
            HwLogManager.i("HwAdsMain", "重置插屏请求轮转计数为0");

            // 新的一天清理点击广告记录
            clearClickedAdIds();
        }
        
        return isNewDay;
    }
    
    // 兜底广告单元ID
    public String fallbackAdUnitId;
    /**
     * 广告请求轮转计数
     * 该值会在每次广告请求轮转后递增，并存储在共享偏好中，在新的一天重置为0
     */
    public int requestRotationCount = 0;
    
    /**
     * 插屏低价值用户标记
     * 根据广告展示时的价格判断是否为低价值用户
     * true表示当前为低价值用户，false表示正常用户
     */
    public boolean isLowValueUser = false;
    
    /**
     * 获取插屏低价值用户阈值
     * 从SDK初始化传递的参数中获取，如果解析失败则使用默认值
     * @return 插屏低价值用户阈值（美元为单位）
     */
    public final double getLowValueThreshold() {
        try {
            // The threshold is in dollars per show, compared with the revenue the SDK reports. A
            // non-numeric string falls back to 0.001.
            return Double.parseDouble(hwAdsMain.getInterLowValueThreshold());
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "解析插屏低价值阈值失败，使用默认值0.001", e);
            return 0.001; // 默认值
        }
    }
    
    /**
     * Only a revenue strictly below the threshold counts as low value. With a threshold of 0.001,
     * revenue 0.0005 is low and 0.001 is not; a revenue of 0 is low whenever the threshold is
     * positive.
     */
    public final boolean checkIfLowValueUser(double adRevenue) {
        double threshold = getLowValueThreshold();
        boolean isLowValue = adRevenue < threshold;
        HwLogManager.i("HwAdsMain", "检查插屏用户价值: 广告收入=" + adRevenue + ", 阈值=" + threshold + ", 是否低价值=" + isLowValue);
        return isLowValue;
    }
    
    /**
     * 记录插屏广告请求轮转计数，每次轮转增加计数并存储到共享偏好，再上报
     */
    public final void incrementAndTrackRequestRotation() {
        // The counter is stored even when no analytics manager exists, so it keeps rising with
        // each rotation until the next new day resets it.
        requestRotationCount++;
        pref.edit().putInt("request_rotation_count_inter", requestRotationCount).apply();
        
        // 上报请求轮转计数
        if (hwAdsMain.analyticsManager != null) {
            // The report carries the count after incrementing, so the first rotation of a day
            // reports 1.
            String data = "adType=interRequestRotationCount&request_rotation="+String.valueOf(requestRotationCount);
             hwAdsMain.analyticsManager.postAdjustAdRecordEvent(data);
             HwLogManager.i("HwAdsMain", "记录插屏广告请求轮转: " + requestRotationCount);
        }
    }
    

    /**
     * 记录当前展示的广告来源
     * normal(正常层级)、supplement(补充层级) 或 cached_second_highest(次高价缓存)
     */
    public String displayedAdSource = "normal";
    
    /**
     * 插屏首次启动应用标记
     * true表示当前是当天首次启动应用
     */
    public boolean isFirstLaunchToday = true;
    
    /**
     * 最新广告收益值，用于记录最新展示广告的收益
     * 单位：收益*1000
     */
    public double latestAdRevenue = 0.0;
    
    /**
     * 补充层级价格配置列表，用于存储supplement_levels配置的价格层级。
     * 按层级编号升序排序，用于插屏广告层级探索策略
     * 数据来源：hwAdsMain.getSupplementLevels()
     */
    public List<PriceTier> supplementPriceTiers = new ArrayList<>();
    
    /**
     * 解析SDK初始化传递的补充层级参数
     * 格式：[{"ad_unit_id": "...", "min_price": 1.33, "tier": 1}, ...]
     */
    public final void parseSupplementLevels() {
        // Cleared first so a repeat parse replaces the list rather than appending to it.
        supplementPriceTiers.clear();
        String supplementJson = hwAdsMain.getSupplementLevels();
        
        // A null, empty or blank config leaves no supplement tiers, which turns off the group "b"
        // supplement strategy in clearNonFallbackAdsAndRequestNew.
        if (supplementJson == null || supplementJson.trim().isEmpty()) {
            HwLogManager.i("HwAdsMain", "插屏补充层级配置为空");
            return;
        }
        
        try {
            JSONArray jsonArray = new JSONArray(supplementJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject priceTierObj = jsonArray.getJSONObject(i);
                // getString, getDouble and getInt throw on a missing or mistyped key. The catch
                // below then stops parsing, and the entries added so far stay in the list,
                // unsorted.
                String adUnitId = priceTierObj.getString("ad_unit_id");
                double minPrice = priceTierObj.getDouble("min_price");
                // 为补充层级添加基础偏移量，避免与普通层级冲突
                int tier = 200 + priceTierObj.getInt("tier");

                // Example: an entry with "tier": 1 is stored as tier 201, which
                // isSupplementTierNumber recognises and findPriceTierByTierNumber looks up in this
                // list. min_price is compared with revenue times 1000.
                PriceTier priceTier = new PriceTier(adUnitId, minPrice, tier);
                supplementPriceTiers.add(priceTier);
            }
            
            // 按层级排序，确保层级顺序正确
            Collections.sort(supplementPriceTiers, new Comparator<PriceTier>() {
                @Override
                public int compare(PriceTier o1, PriceTier o2) {
                    // Ascending by tier number. Selection by price does not depend on this order
                    // except for ties, where the earlier, lower-numbered tier is kept.
                    return Integer.compare(o1.getTier(), o2.getTier());
                }
            });
            
            HwLogManager.i("HwAdsMain", "解析插屏补充层级配置成功，共 " + supplementPriceTiers.size() + " 个层级");
            
            // 打印配置详情用于调试
            for (PriceTier tier : supplementPriceTiers) {
                HwLogManager.i("HwAdsMain", "插屏补充层级: " + tier.getTier() + ", ID: " + tier.getAdUnitId() + ", 价格: " + tier.getMinPrice());
            }
            
        } catch (Exception e) {
            Log.e("HwAdsMain", "解析插屏补充层级配置失败", e);
        }
    }
    
    /**
     * 根据价格选择插屏补充层级
     * 逻辑：在最低价不超过价格的档位中，选择最低价最接近价格的档位
     * 
     * @param price 广告显示价格
     * @return 选择的补充层级，若无合适层级则返回null
     */
    public final PriceTier selectSupplementTierByPrice(double price) {
        if (supplementPriceTiers.isEmpty()) {
            HwLogManager.i("HwAdsMain", "插屏补充层级配置为空，无法选择补充层级");
            return null;
        }
        
        PriceTier selectedTier = null;
        double bestPriceDiff = Double.MAX_VALUE;
        
        // Picks the largest minimum that does not exceed the price. With minimums 5, 15 and 30 and
        // a price of 20, the candidates 5 and 15 leave gaps of 15 and 5, so 15 wins. A price of 3
        // matches none and gives null.
        for (PriceTier tier : supplementPriceTiers) {
            // 只考虑最低价小于等于当前价格的层级
            if (tier.getMinPrice() <= price) {
                double priceDiff = price - tier.getMinPrice();
                if (priceDiff < bestPriceDiff) {
                    bestPriceDiff = priceDiff;
                    selectedTier = tier;
                }
            }
        }
        
        if (selectedTier != null) {
            HwLogManager.i("HwAdsMain", "选择插屏补充层级: 层级=" + selectedTier.getTier() + 
                    ", 价格=" + selectedTier.getMinPrice() + ", 目标价格=" + price);
        } else {
            HwLogManager.i("HwAdsMain", "未找到合适的插屏补充层级，目标价格: " + price);
        }
        
        return selectedTier;
    }
    
    /**
     * 查找比指定补充层级价格更高的下一个补充层级
     * 用于AB测试B组的向上探索策略
     * 
     * @param currentTier 当前补充层级
     * @return 更高价格的补充层级，如果没有则返回null
     */
    public final PriceTier findHigherSupplementTier(PriceTier currentTier) {
        if (currentTier == null || supplementPriceTiers.isEmpty()) {
            return null;
        }
        
        double currentPrice = currentTier.getMinPrice();
        PriceTier higherTier = null;
        
        // Picks the smallest minimum strictly above the current one. From 15 among 5, 15 and 30 it
        // returns 30; from 30 it returns null. Ties at the same minimum keep the earlier entry.
        for (PriceTier tier : supplementPriceTiers) {
            // 只考虑价格比当前档位高的层级
            if (tier.getMinPrice() > currentPrice) {
                // 在所有价格更高的层级中，选择价格最低的（即比当前档位高一级）
                if (higherTier == null || tier.getMinPrice() < higherTier.getMinPrice()) {
                    higherTier = tier;
                }
            }
        }
        
        if (higherTier != null) {
            HwLogManager.i("HwAdsMain", "找到更高价格的插屏补充层级: " + higherTier.getTier() + 
                    ", 价格: " + higherTier.getMinPrice() + " (当前价格: " + currentPrice + ")");
        } else {
            HwLogManager.i("HwAdsMain", "未找到更高价格的插屏补充层级 (当前价格: " + currentPrice + ")");
        }
        
        return higherTier;
    }
    
    /**
     * 判断是否是补充层级的价位
     * @param tier 价位
     * @return 是否是补充层级价位
     */
    public final boolean isSupplementTierNumber(int tier) {
        // Only the number is checked: any tier number of 200 or more counts as supplement,
        // whichever list it came from.
        return tier >= 200;
    }

    /**
     * 设置价格层级配置
     * @param priceTiers 价格层级列表
     */
    public void setPriceTiers(List<PriceTier> priceTiers) {
        // The given tiers are copied into the existing list and sorted by tier number; the
        // PriceTier objects themselves are shared with the caller.
        this.activePriceTiers.clear();
        this.activePriceTiers.addAll(priceTiers);
        
        // 按层级排序
        Collections.sort(activePriceTiers, new Comparator<PriceTier>() {
            @Override
            public int compare(PriceTier o1, PriceTier o2) {
                return Integer.compare(o1.getTier(), o2.getTier());
            }
        });
        
        HwLogManager.i("HwAdsMain", "设置插屏价格层级: " + activePriceTiers.size() + " 个层级");
    }

    /**
     * 初始化广告请求
     * HwAdsMain会调用此方法来触发首次广告请求
     */
    public void initializeAdRequest() {
        // 如果用户已购买去广告，跳过所有广告加载
        if (hasRemoveAds) {
            HwLogManager.i("HwAdsMain", "用户已购买去广告，跳过插屏广告初始化");
            return;
        }
        
        // A first request loads only the fallback at tier 0. Tier requests follow once that
        // fallback has been shown (through checkAdsAvailabilityAndRequest) or when its display
        // fails. The rotation is counted here because this path calls createInterstitialAd
        // directly.
        if (isFirstRequest) {
            // 记录请求轮转
            incrementAndTrackRequestRotation();
            
            // 首次请求，加载兜底广告
            HwLogManager.i("HwAdsMain", "首次请求，加载插屏兜底广告: " + fallbackAdUnitId);
            createInterstitialAd(fallbackAdUnitId, 0);
            hasFallbackAdRequested = true;
        } else {
            // 非首次请求，根据历史价值请求
            HwLogManager.i("HwAdsMain", "非首次请求，根据历史价值请求插屏广告");
            requestAdsBasedOnUserValue();
        }
    }
    
    /**
     * 检查是否有任何插屏广告已加载就绪
     */
    public boolean isAnyInterstitialAdLoaded() {
        if (hasRemoveAds) {
            return false;
        }
        
        boolean hasLoadedAd = false;
        // The loaded flag alone is not enough: the instance must also report isReady, so an entry
        // with a stale flag doesn't count.
        for (Map.Entry<String, Boolean> entry : interstitialLoadedMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                // 进一步确认广告是否真的准备好了
                String key = entry.getKey();
                MaxInterstitialAd ad = interstitialAdMap.get(key);
                if (ad != null && ad.isReady()) {
                    hasLoadedAd = true;
                    break;
                }
            }
        }
        
        // 如果没有可用广告，在主线程异步执行补量恢复机制，带防抖
        if (!hasLoadedAd) {
            long currentTime = System.currentTimeMillis();
            // lastRecoveryCheckTime is shared with showBestInterstitialAd, so a recovery from
            // either method holds off the other for 10 seconds. A call 4 s after the last recovery
            // does nothing; one at 11 s posts again.
            if (currentTime - lastRecoveryCheckTime > 10000) { // 防抖间隔10秒
                lastRecoveryCheckTime = currentTime;
                HwLogManager.i("HwAdsMain", "isAnyInterstitialAdLoaded被调用：当前无可用插屏广告，触发自动补量恢复机制...");
                // Posted to the main looper, so the fallback check runs on the main thread after
                // this method has returned, whichever thread called it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ensureFallbackAdAvailable();
                });
            }
        }
        
        return hasLoadedAd;
    }
    
    /**
     * 从SharedPreferences加载用户价值历史记录
     */
    public final void loadUserValueFromPrefs() {
        // 加载用户价值历史记录
        userValueHistory.clear();
        String valueKey = "interstitial_user_value";
        String valueString = pref.getString(valueKey, "");
        // The empty check avoids parsing an empty entry. Bad entries are logged and skipped, so a
        // stored string with one bad item between 2.5 and 4.0 loads [2.5, 4.0].
        if (!valueString.isEmpty()) {
            String[] values = valueString.split(",");
            for (String value : values) {
                try {
                    userValueHistory.add(Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    Log.e("HwAdsMain", "解析插屏用户价值失败", e);
                }
            }
        }
        
        HwLogManager.i("HwAdsMain", "从本地加载插屏用户价值历史: " + userValueHistory.size() + " 条记录");
    }
    
    /**
     * 保存用户价值历史记录到SharedPreferences，并记录保存时间
     */
    public final void saveUserValueToPrefs() {
        // 构建价值历史字符串
        StringBuilder valueBuilder = new StringBuilder();
        // Values are joined with commas, the format loadUserValueFromPrefs splits. [2.5, 4.0] is
        // stored as "2.5,4.0" once the trailing comma is dropped.
        for (Double value : userValueHistory) {
            if (value != null) {
                valueBuilder.append(value).append(",");
            }
        }
        if (valueBuilder.length() > 0) {
            valueBuilder.deleteCharAt(valueBuilder.length() - 1);
        }
        
        String valueKey = "interstitial_user_value";
        // Every save also stamps the current time, which checkAndResetUserValue reads as the last
        // reset time. apply writes in the background.
        pref.edit()
            .putString(valueKey, valueBuilder.toString())
            .putLong("last_interstitial_value_reset_date", System.currentTimeMillis())
            .apply();
    }

    /**
     * 计算下一次重试的延迟时间
     * 使用指数退避算法：2的重试次数次方秒，最多64秒
     * 
     * @param retryAttempt 当前重试次数，从1开始
     * @return 延迟时间（毫秒）
     */
    public final long calculateRetryDelay(int retryAttempt) {
        // 防护机制：确保重试次数合理，避免溢出
        if (retryAttempt <= 0) {
            retryAttempt = 1; // 如果小于等于0，使用1
        } else if (retryAttempt > 10) {
            retryAttempt = 10; // 限制最大重试次数，避免溢出
        }
        
        // The delay is 2 to the power of min(attempt, 6) seconds: attempt 1 gives 2000 ms, attempt
        // 3 gives 8000 ms, and attempts 6 to 10 give 64000 ms. Attempts of 0 or less are treated
        // as 1.
        try {
            // 指数退避，如果大于6则均为64（2的6次方）
            int exponent = Math.min(6, retryAttempt);
            long delay = (long) Math.pow(2, exponent);
            
            return TimeUnit.SECONDS.toMillis(delay);
        } catch (Exception e) {
            Log.i("HwAdsMain", "计算插屏重试延迟时发生异常，使用默认延迟", e);
            return TimeUnit.SECONDS.toMillis(5); // 默认5秒延迟
        }
    }
    
    /**
     * 调度延迟重试
     * 
     * @param finalAdUnitId 广告单元ID
     * @param delayMillis 延迟时间（毫秒）
     */
    public final void scheduleInterstitialAdRetry(final String finalAdUnitId, long delayMillis) {
        try {
            // 防护机制：确保finalAdUnitId有效
            if (finalAdUnitId == null || finalAdUnitId.trim().isEmpty()) {
                HwLogManager.i("HwAdsMain", "插屏重试调度: 广告ID为空");
                return;
            }
            
            // 防护机制：确保延迟时间合理
            if (delayMillis < 0) {
                // Negative delays become one second and delays above five minutes become five
                // minutes. The 2 to 64 s delays from calculateRetryDelay pass through unchanged.
                delayMillis = 1000; // 最小延迟1秒
            } else if (delayMillis > TimeUnit.MINUTES.toMillis(5)) {
                delayMillis = TimeUnit.MINUTES.toMillis(5); // 最大延迟5分钟
            }
            
            // The no-argument Handler posts to the calling thread's Looper. If that thread has
            // none, construction throws and the catch below loads the ad at once instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 检查是否已经购买去广告
                        if (hasRemoveAds) {
                            HwLogManager.i("HwAdsMain", "用户已购买去广告，取消插屏重试: " + finalAdUnitId);
                            return;
                        }
                        
                        // 再次检查广告实例是否还存在且未加载
                        MaxInterstitialAd interstitialAd = interstitialAdMap.get(finalAdUnitId);
                        // Re-read when the retry runs, because cleanup may have removed the unit
                        // or it may have loaded since scheduling. Only an instance still in the
                        // map and not flagged loaded is reloaded, and loadAd keeps its original
                        // listeners.
                        if (interstitialAd != null) {
                            Boolean isAlreadyLoaded = interstitialLoadedMap.get(finalAdUnitId);
                            if (!Boolean.TRUE.equals(isAlreadyLoaded)) {
                                HwLogManager.i("HwAdsMain", "执行延迟重试插屏广告: " + finalAdUnitId);
                                interstitialAd.loadAd();
                            } else {
                                HwLogManager.i("HwAdsMain", "插屏广告已加载成功，取消重试: " + finalAdUnitId);
                            }
                        } else {
                            HwLogManager.i("HwAdsMain", "插屏广告实例不存在，取消重试: " + finalAdUnitId);
                        }
                    } catch (Exception e) {
                        Log.e("HwAdsMain", "执行延迟重试插屏广告时发生异常: " + finalAdUnitId, e);
                    }
                }
            }, delayMillis);
            
        } catch (Exception e) {
            Log.e("HwAdsMain", "调度延迟重试插屏广告时发生异常: " + finalAdUnitId, e);
            
            // 调度失败时立即重试
            try {
                MaxInterstitialAd interstitialAd = interstitialAdMap.get(finalAdUnitId);
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            } catch (Exception ultimateException) {
                Log.e("HwAdsMain", "立即重试插屏广告也失败: " + finalAdUnitId, ultimateException);
            }
        }
    }
    
    /**
     * 处理达到最大重试次数后的逻辑
     * 对于兜底广告，通知监听器加载失败
     * 
     * @param adUnitId 广告单元ID
     * @param error 错误信息
     */
    public final void handleMaxRetryReached(String adUnitId, MaxError error) {
        try {
            // 如果是兜底广告且达到最大重试次数，通知监听器
            if (adUnitId != null && adUnitId.equals(fallbackAdUnitId)) {
                // Only the fallback unit's final failure reaches the listener; tier units stop
                // retrying without a callback.
                Log.e("HwAdsMain", "插屏兜底广告重试失败，通知监听器: " + adUnitId);
                if (hwAdsMain != null && hwAdsMain.mInterListener != null) {
                    hwAdsMain.mInterListener.onInterstitialFailed();
                }
            }
            
            // 清理重试计数
            if (adUnitId != null) {
                // Removing the count lets the next load failure for this unit start again at
                // attempt 1, with a 2 s delay.
                retryAttemptMap.remove(adUnitId);
            }
            
            HwLogManager.i("HwAdsMain", "插屏广告加载最终失败处理完成: " + adUnitId);
            
        } catch (Exception e) {
            Log.e("HwAdsMain", "处理插屏最大重试次数时发生异常: " + adUnitId, e);
        }
    }
    
    /**
     * 获取插屏广告在服务端配置的重试次数
     * 
     * @param adUnitId 广告单元ID
     * @return 重试次数（0-6）
     */
    public final int getMaxRetryAttempts(String adUnitId) {
        // The result is clamped to 0..6: -1 gives 0, 9 gives 6, and an empty ID, a missing
        // hwAdsMain or an exception give 6. With 6, failures 1 to 6 each schedule a retry and the
        // 7th gives up; with 0, the first failure gives up.
        try {
            // 防护机制：确保adUnitId不为空
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                HwLogManager.i("HwAdsMain", "插屏广告ID为空，使用默认重试次数: " + 6);
                return 6;
            }
            
            if (hwAdsMain == null) {
                HwLogManager.i("HwAdsMain", "hwAdsMain为null，使用插屏默认重试次数: 6");
                return 6;
            }
            
            // 插屏广告的重试次数配置接口
            int retryTime = hwAdsMain.getAdRetryFrequency(adUnitId);
            
            // 范围校验，确保返回值在0-6之间
            if (retryTime < 0) {
                HwLogManager.i("HwAdsMain", "服务端插屏配置重试次数小于0，使用0: " + adUnitId);
                return 0;
            } else if (retryTime > 6) {
                HwLogManager.i("HwAdsMain", "服务端插屏配置重试次数过大，限制为6: " + adUnitId);
                return 6;
            } else {
                HwLogManager.i("HwAdsMain", "使用服务端插屏配置重试次数: " + adUnitId + " -> " + retryTime);
                return retryTime;
            }
            
        } catch (Exception e) {
            Log.i("HwAdsMain", "获取插屏重试次数时发生异常，使用默认值: " + adUnitId, e);
            return 6; // 异常时返回默认重试次数
        }
    }
    
    /**
     * 插屏广告展示或关闭后检查并补充广告
     * 有价层级广告：清理非兜底广告并重新请求
     * 兜底广告：首次请求时兜底展示完请求对应层级广告，非首次则清理并补量
     * 其他情况：可用广告不足两个或兜底缺失时补充加载
     * 
     * @param currentTier 当前插屏广告层级
     * @param currentAdUnitId 当前显示的广告单元ID
     * @param cachedAdUnitId 清理时需要保留的正在展示的广告ID，可为null
     */
    public final void checkAdsAvailabilityAndRequest(int currentTier, String currentAdUnitId, String cachedAdUnitId) {
        // 防止同时请求多个层级的广告
        if (isRequestingNewAds) {
            // isRequestingNewAds is cleared in the finally block below, so a call that arrives
            // while one is running returns here instead of starting a second cleanup.
            HwLogManager.i("HwAdsMain", "已在请求新插屏广告中，跳过重复请求");
            return;
        }
        
        // 低价值用户只处理插屏兜底广告逻辑
        if (isLowValueUser) {
            // Low-value users neither set nor clear the guard flag; they only get a fallback
            // check.
            HwLogManager.i("HwAdsMain", "低价值用户，只处理插屏兜底广告逻辑");
            ensureFallbackAdAvailable();
            return;
        }
        
        // Set only after the early returns, so those paths never leave the flag set. The finally
        // block clears it on every other exit, including exceptions.
        isRequestingNewAds = true;
        
        try {
            // 统计当前可用广告数量
            int availableAdsCount = 0;
            boolean hasFallbackAd = false;
            boolean hasTargetTierAd = false;
            
            for (Map.Entry<String, MaxInterstitialAd> entry : interstitialAdMap.entrySet()) {
                String adUnitId = entry.getKey();
                MaxInterstitialAd ad = entry.getValue();
                
                // Ready means three things at once: an instance, isReady from the SDK, and the
                // loaded flag. The ad just shown was flagged not loaded by showBestInterstitialAd,
                // so it isn't counted.
                if (ad != null && ad.isReady() && Boolean.TRUE.equals(interstitialLoadedMap.get(adUnitId))) {
                    availableAdsCount++;
                    
                    // 检查是否是兜底广告
                    if (adUnitId.equals(fallbackAdUnitId)) {
                        hasFallbackAd = true;
                    }
                    
                    // 检查是否是目标层级广告
                    if (lastShowTier > 0) {
                        // lastShowTier may be a normal or a supplement number;
                        // findPriceTierByTierNumber looks it up in the matching list.
                        PriceTier targetTier = findPriceTierByTierNumber(lastShowTier);
                        if (targetTier != null && adUnitId.equals(targetTier.getAdUnitId())) {
                            hasTargetTierAd = true;
                        }
                    }
                }
            }
            
            HwLogManager.i("HwAdsMain", "插屏广告关闭后检查 - 准备好的广告数: " + availableAdsCount + 
                              ", 兜底广告就绪: " + hasFallbackAd + 
                              ", 目标层级就绪: " + hasTargetTierAd);
            
            // Any paid tier, normal or supplement, triggers a full cleanup. Otherwise the fallback
            // path depends on isFirstRequest, and any other unit with tier 0 or below only tops
            // up.
            if (currentTier > 0) {
                // 有价层级广告：清理非兜底广告并重新请求
                clearNonFallbackAdsAndRequestNew(cachedAdUnitId);
            } else if (currentAdUnitId.equals(fallbackAdUnitId)) {
                // 兜底广告
                if (isFirstRequest) {
                    // 首次请求：兜底展示完成，请求对应层级广告
                    HwLogManager.i("HwAdsMain", "首次插屏兜底广告展示完成，请求对应层级广告");
                    // Cleared before requesting, so later fallback shows take the cleanup branch
                    // below and display analytics start carrying tier_level.
                    isFirstRequest = false;
                    requestAdsBasedOnUserValue();
                } else {
                    // 非首次请求：清理缓存并补量
                    HwLogManager.i("HwAdsMain", "非首次插屏兜底广告关闭，清理并请求新广告");
                    clearNonFallbackAdsAndRequestNew(currentAdUnitId);
                }
            } else {
                // 其他情况：检查广告数量和兜底广告状态
                if (availableAdsCount < 2 || !hasFallbackAd) {
                    HwLogManager.i("HwAdsMain", "插屏广告不足，补充加载");
                    // Example: one ready tier ad and no fallback gives a count of 1 and requests
                    // the fallback. requestAdsBasedOnUserValue follows only when a paid tier was
                    // shown before and that tier's unit isn't ready.
                    if (!hasFallbackAd) {
                        hasFallbackAdRequested = false;
                        createInterstitialAd(fallbackAdUnitId, 0);
                        hasFallbackAdRequested = true;
                    }
                    if (lastShowTier > 0 && !hasTargetTierAd) {
                        requestAdsBasedOnUserValue();
                    }
                }
            }
        } finally {
            isRequestingNewAds = false;
        }
    }

    /**
     * 插屏清理非兜底广告并重新请求机制
     * 保留兜底广告、正在展示的广告，B组满足阈值时保留次高价广告，A组保留可用的N-1层缓存，清理其他广告
     * 根据当前价格重新映射需要请求的广告层级
     * 
     * B组且当前展示价格大于0并配置了补充层级时：请求当前价格对应的补充层级和更高一级的补充层级
     * 其他情况：请求N层，以及N+1层（未缓存时）和N-1层
     * 
     * @param currentShowingAdUnitId 当前正在展示的广告ID，如果为null则不保留特定广告
     */
    public final void clearNonFallbackAdsAndRequestNew(String currentShowingAdUnitId) {
        HwLogManager.i("HwAdsMain", "销毁非兜底层插屏广告并请求新层级，保留N-1层广告，保留正在展示的广告: " + currentShowingAdUnitId);
        
        // 获取当前正在显示的广告的收益，用于判断是否应该保留次高价广告
        double currentShowingRevenue = 0.0;
        // Stored revenue is in dollars per show, as written by the load and revenue callbacks. It
        // decides both the second-highest reserve and the supplement match below.
        if (currentShowingAdUnitId != null && interstitialRevenueMap.containsKey(currentShowingAdUnitId)) {
            Double revenue = interstitialRevenueMap.get(currentShowingAdUnitId);
            currentShowingRevenue = revenue != null ? revenue : 0.0;
        }
        
        // True only in group "b" with revenue at or above the configured threshold (default 0.01):
        // 0.02 reserves, 0.005 does not.
        boolean reserveSecondHighest = shouldReserveSecondHighest(currentShowingRevenue);
        String secondHighestRevenueAdUnitId = null;
        
        if (reserveSecondHighest) {
            // 找到除当前显示广告外价格最高的广告ID
            secondHighestRevenueAdUnitId = getSecondHighestRevenueAdUnitId(currentShowingAdUnitId);
            // The mark makes recordAdDisplaySource tag this unit's next show as
            // cached_second_highest, which calculateTierLevel reports as -3.
            if (secondHighestRevenueAdUnitId != null) {
                HwLogManager.i("HwAdsMain", "B组且展示价格大于阈值，将保留插屏次高价素材: " + secondHighestRevenueAdUnitId);
                // 标记缓存次高价
                secondHighestCacheMap.put(secondHighestRevenueAdUnitId, true);
            }
        }
        
        // 使用最新的广告收益值（收益*1000）
        double latestPriceInCents = 0.0;
        // The same value choice as requestAdsBasedOnUserValue, in the same revenue-times-1000
        // units.
        if (latestAdRevenue > 0) {
            latestPriceInCents = latestAdRevenue;
            HwLogManager.i("HwAdsMain", "使用最新插屏广告价值: " + latestPriceInCents);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            // 当天二次启动：使用历史价值
            latestPriceInCents = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "当天二次启动，使用历史插屏广告价值: " + latestPriceInCents);
        } else {
            // 其他情况：使用默认值0
            HwLogManager.i("HwAdsMain", "无有效插屏价值记录，使用默认值: 0.0");
            latestPriceInCents = 0.0;
        }
        
        // 根据当前价格重新映射需要请求的广告层级
        int targetTier = findTierByUserValue(latestPriceInCents);
        // Overwrites the target that getCurrentTargetTier and calculateTierLevel read for the
        // shows that follow.
        currentRequestTargetTier = targetTier;
        
        HwLogManager.i("HwAdsMain", "根据最新价值(" + latestPriceInCents + ")重新映射的插屏目标层级: " + targetTier);
        
        // 根据目标层级确定需要保留的广告
        List<String> tiersToKeep = new ArrayList<>();
        
        // 检查是否低于所有层级价格
        boolean belowAllTiers = isValueBelowAllTiers(latestPriceInCents);
        
        if (belowAllTiers) {
            // 低于所有层级价格：只保留目标层级（最低层级）
            PriceTier targetPriceTier = findPriceTierByTierNumber(targetTier);
            if (targetPriceTier != null) {
                tiersToKeep.add(targetPriceTier.getAdUnitId());
            }
        } else {
            // 正常逻辑：保留目标层级及前后层级
            PriceTier targetPriceTier = findPriceTierByTierNumber(targetTier);
            if (targetPriceTier != null) {
                tiersToKeep.add(targetPriceTier.getAdUnitId());
            }
            
            // 保留N+1层（价格更低，不超过最低层级）
            if (targetTier < getLowestTier()) {
                PriceTier higherTier = findPriceTierByTierNumber(targetTier + 1);
                if (higherTier != null) {
                    tiersToKeep.add(higherTier.getAdUnitId());
                }
            }
            
            // 保留N-1层（价格更高，不超过最高层级）
            if (targetTier > getHighestTier()) {
                PriceTier lowerTier = findPriceTierByTierNumber(targetTier - 1);
                if (lowerTier != null) {
                    tiersToKeep.add(lowerTier.getAdUnitId());
                }
            }
        }
        
        // 检查是否启用补充层级探索策略
        boolean useSupplementStrategy = false;
        List<Integer> supplementTiersToRequest = new ArrayList<>();
        
        // AB测试B组：基于当前展示价格匹配补充层级
        if ("b".equalsIgnoreCase(firebaseAbTestGroup) && currentShowingRevenue > 0 && !supplementPriceTiers.isEmpty()) {
            // Group "b" needs a positive shown revenue and a parsed supplement list. The match
            // scales revenue by 1000 to compare with min_price: 0.02 becomes 20, which with
            // minimums 5, 15 and 30 selects 15 and then explores 30.
            HwLogManager.i("HwAdsMain", "B组策略：从插屏补充层级中选择当前价格(" + currentShowingRevenue + ")对应层级+向上探索");
            
            // 根据当前价格选择对应的补充层级
            PriceTier currentTierTarget = selectSupplementTierByPrice(currentShowingRevenue * 1000);
            if (currentTierTarget != null) {
                supplementTiersToRequest.add(currentTierTarget.getTier());
                HwLogManager.i("HwAdsMain", "B组添加当前价格对应的插屏补充层级: " + currentTierTarget.getTier() + 
                    ", 广告ID: " + currentTierTarget.getAdUnitId() + ", 价格: " + currentTierTarget.getMinPrice());
                
                // 尝试添加更高价格的一层
                PriceTier nextHigherTarget = findHigherSupplementTier(currentTierTarget);
                if (nextHigherTarget != null) {
                    supplementTiersToRequest.add(nextHigherTarget.getTier());
                    HwLogManager.i("HwAdsMain", "B组添加向上探索的插屏补充层级: " + nextHigherTarget.getTier() + 
                        ", 广告ID: " + nextHigherTarget.getAdUnitId() + ", 价格: " + nextHigherTarget.getMinPrice());
                } else {
                    HwLogManager.i("HwAdsMain", "当前已是最高价格的插屏补充层级，无法向上探索");
                }
                
                // The strategy is on whenever a current match exists, even with no higher tier to
                // explore; in that case only the match is requested.
                useSupplementStrategy = true;
                HwLogManager.i("HwAdsMain", "B组启用插屏补充层级探索策略，将请求层级: " + supplementTiersToRequest);
            } else {
                HwLogManager.i("HwAdsMain", "B组未在插屏补充层级中找到适合当前价格的层级，使用常规策略");
            }
        }
        
        // A组逻辑：检查N-1层广告缓存情况
        String nMinus1AdUnitId = null;
        boolean nMinus1Cached = false;
        // N-1 counts as cached only when its instance is in the map, flagged loaded and isReady.
        // Only group "a" keeps it through the cleanup below.
        if (targetTier > getHighestTier()) {
            PriceTier nMinus1Tier = findPriceTierByTierNumber(targetTier - 1);
            if (nMinus1Tier != null) {
                nMinus1AdUnitId = nMinus1Tier.getAdUnitId();
                nMinus1Cached = interstitialAdMap.containsKey(nMinus1AdUnitId) 
                    && Boolean.TRUE.equals(interstitialLoadedMap.get(nMinus1AdUnitId));
                
                if (nMinus1Cached) {
                    // 验证广告确实可用
                    MaxInterstitialAd ad = interstitialAdMap.get(nMinus1AdUnitId);
                    if (ad != null && ad.isReady()) {
                        HwLogManager.i("HwAdsMain", "N-1层插屏广告有可用缓存: " + nMinus1AdUnitId);
                    } else {
                        nMinus1Cached = false;
                        HwLogManager.i("HwAdsMain", "N-1层插屏广告状态异常，不保留: " + nMinus1AdUnitId);
                    }
                } else {
                    HwLogManager.i("HwAdsMain", "N-1层插屏广告无缓存或未加载: " + nMinus1AdUnitId);
                }
            }
        }
        
        // 清理旧的广告实例，但跳过需要保留的广告
        List<String> keysToRemove = new ArrayList<>();
        List<MaxInterstitialAd> adsToDestroy = new ArrayList<>();
        // Keys are collected in the loop and removed afterwards, then the instances are destroyed,
        // so no map still holds an instance when destroy runs.
        for (Map.Entry<String, MaxInterstitialAd> entry : interstitialAdMap.entrySet()) {
            String adUnitId = entry.getKey();
            
            // 兜底广告必须保留
            if (adUnitId.equals(fallbackAdUnitId)) {
                // The fallback unit is never cleaned up, whatever the group or the revenue.
                HwLogManager.i("HwAdsMain", "保留插屏广告: " + adUnitId + " (兜底广告)");
                continue;
            }
            
            // 排除正在展示的广告
            boolean isCurrentlyShowing = currentShowingAdUnitId != null && adUnitId.equals(currentShowingAdUnitId);
            
            // 如果需要保留次高价广告，则排除该广告
            boolean isSecondHighest = reserveSecondHighest && adUnitId.equals(secondHighestRevenueAdUnitId);
            
            // A组逻辑：检查是否为需要保留的N-1层广告
            boolean isNMinus1Cached = "a".equalsIgnoreCase(firebaseAbTestGroup)
                && nMinus1Cached && adUnitId.equals(nMinus1AdUnitId);
            
            // Kept are the unit on screen, the reserved second-highest unit in group "b", and the
            // ready N-1 unit in group "a". Every other unit, ready or not, is destroyed, including
            // a ready ad for N.
            if (isCurrentlyShowing || isSecondHighest || isNMinus1Cached) {
                String reason = "";
                if (isCurrentlyShowing) {
                    reason = "正在展示的广告";
                } else if (isSecondHighest) {
                    reason = "B组插屏次高价素材";
                } else if (isNMinus1Cached) {
                    reason = "A组N-1层缓存";
                }
                HwLogManager.i("HwAdsMain", "保留插屏广告: " + adUnitId + " (" + reason + ")");
                continue;
            }
            
            // 移除过期的次高价缓存标记
            if (secondHighestCacheMap.containsKey(adUnitId) && !adUnitId.equals(secondHighestRevenueAdUnitId)) {
                // Marks on destroyed units are dropped, so a later show of the same unit isn't
                // counted as a reserved second-highest show.
                secondHighestCacheMap.remove(adUnitId);
                HwLogManager.i("HwAdsMain", "移除过期的插屏次高价缓存标记: " + adUnitId);
            }

            // 标记销毁广告实例
            MaxInterstitialAd ad = entry.getValue();
            if (ad != null) {
                adsToDestroy.add(ad);
                HwLogManager.i("HwAdsMain", "标记销毁插屏广告: " + adUnitId);
            }

            keysToRemove.add(adUnitId);
        }
        
        // 清理map中的引用
        for (String adUnitId : keysToRemove) {
            // All four maps lose the key together, so createInterstitialAd builds a fresh instance
            // for that unit next time.
            interstitialAdMap.remove(adUnitId);
            interstitialLoadedMap.remove(adUnitId);
            interstitialRevenueMap.remove(adUnitId);
            retryAttemptMap.remove(adUnitId);
        }
        
        // 销毁旧的广告实例
        for (MaxInterstitialAd ad : adsToDestroy) {
            try {
                // Each destroy is caught on its own, so one failure doesn't stop the rest.
                ad.destroy();
                HwLogManager.i("HwAdsMain", "成功销毁插屏广告实例");
            } catch (Exception e) {
                Log.e("HwAdsMain", "销毁插屏广告实例失败", e);
            }
        }
        
        // lastShowTier then moves to the new target, which checkAdsAvailabilityAndRequest later
        // looks for among ready ads.
        HwLogManager.i("HwAdsMain", "已清理非兜底插屏广告，基于层级 " + targetTier + " 请求新广告");
        
        // 更新lastShowTier为目标层级
        lastShowTier = targetTier;
        
        // 记录广告请求轮转计数
        incrementAndTrackRequestRotation();
        
        // 计算需要请求的层级
        List<Integer> finalTiersToRequest = new ArrayList<>();
        final List<String> finalAdUnitIdsToRequest = new ArrayList<>();
        
        // Group "b" with a match requests only supplement tiers, so N and its neighbours are not
        // requested in that case. The fallback is still checked at the end.
        if (useSupplementStrategy && !supplementTiersToRequest.isEmpty()) {
            HwLogManager.i("HwAdsMain", "B组使用插屏补充层级探索策略");
            finalTiersToRequest.addAll(supplementTiersToRequest);
            for (Integer tier : supplementTiersToRequest) {
                PriceTier priceTier = findPriceTierByTierNumber(tier);
                if (priceTier != null) {
                    finalAdUnitIdsToRequest.add(priceTier.getAdUnitId());
                    HwLogManager.i("HwAdsMain", "B组插屏探索策略添加: 层级=" + tier + ", 广告ID=" + priceTier.getAdUnitId());
                    continue;
                }
                HwLogManager.i("HwAdsMain", "B组插屏探索策略：未找到层级" + tier + "对应的广告配置");
            }
        } else {
            // 标准策略：请求当前层级、N+1层和N-1层
            HwLogManager.i("HwAdsMain", "使用常规插屏层级策略");
            
            // 添加当前层级
            finalTiersToRequest.add(targetTier);
            
            // 低于所有层级价格时：只请求最低层级
            if (belowAllTiers) {
                HwLogManager.i("HwAdsMain", "低价值情况(" + latestPriceInCents + ")，只请求最低插屏层级: " + targetTier);
            } else {
                // 添加N+1层（价格更低），已加载时跳过
                if (targetTier < getLowestTier()) {
                    // N+1 is skipped here if it is already loaded, while N-1 is added without a
                    // check. The request loop further down skips any tier already cached either
                    // way.
                    int nPlus1Tier = targetTier + 1;
                    PriceTier nPlus1PriceTier = findPriceTierByTierNumber(nPlus1Tier);
                    if (nPlus1PriceTier != null) {
                        if (interstitialAdMap.containsKey(nPlus1PriceTier.getAdUnitId()) && 
                            Boolean.TRUE.equals(interstitialLoadedMap.get(nPlus1PriceTier.getAdUnitId()))) {
                            HwLogManager.i("HwAdsMain", "插屏N+1层广告已存在且已加载，跳过请求: " + nPlus1Tier);
                        } else {
                            finalTiersToRequest.add(nPlus1Tier);
                            HwLogManager.i("HwAdsMain", "添加插屏N+1层请求: " + nPlus1Tier);
                        }
                    }
                }
                
                // 添加N-1层（价格更高）
                if (targetTier > getHighestTier()) {
                    int nMinus1Tier = targetTier - 1;
                    finalTiersToRequest.add(nMinus1Tier);
                    HwLogManager.i("HwAdsMain", "添加插屏N-1层请求: " + nMinus1Tier);
                }
            }
            
            // Maps the chosen numbers to unit IDs for lastRequestedAdUnitIds; numbers with no
            // configured tier are dropped.
            for (Integer tier : finalTiersToRequest) {
                PriceTier priceTier = findPriceTierByTierNumber(tier);
                if (priceTier != null) {
                    finalAdUnitIdsToRequest.add(priceTier.getAdUnitId());
                }
            }
        }
        
        // 保存当前请求的广告ID列表
        lastRequestedAdUnitIds.clear();
        // The saved list is the plan, including units the loop below skips because they are
        // already cached.
        lastRequestedAdUnitIds.addAll(finalAdUnitIdsToRequest);
        HwLogManager.i("HwAdsMain", "保存当前插屏请求的广告ID列表: " + lastRequestedAdUnitIds);
        
        // 请求最终的层级广告
        for (Integer tier : finalTiersToRequest) {
            PriceTier priceTier = findPriceTierByTierNumber(tier);
            if (priceTier != null) {
                // 检查是否已经缓存了该层级的广告，如果缓存则跳过
                if (interstitialAdMap.containsKey(priceTier.getAdUnitId()) && 
                    Boolean.TRUE.equals(interstitialLoadedMap.get(priceTier.getAdUnitId()))) {
                    HwLogManager.i("HwAdsMain", "插屏层级 " + tier + " 广告已缓存，跳过请求: " + priceTier.getAdUnitId());
                    continue;
                }
                
                HwLogManager.i("HwAdsMain", "请求插屏层级 " + tier + " 广告: " + priceTier.getAdUnitId());
                // New units get a fresh instance whose listeners are bound to this tier number.
                createInterstitialAd(priceTier.getAdUnitId(), tier);
            }
        }
        
        // 确保兜底广告可用
        ensureFallbackAdAvailable();
    }

    /**
     * 判断插屏广告是否需要重新加载
     * 
     * @param displayedAdUnitId 已展示的广告单元ID
     * @param tier 已展示广告的层级
     * @return 是否需要重新加载该广告
     */
    public final boolean shouldReloadDisplayedAd(String displayedAdUnitId, int tier) {
        // 1. 插屏兜底广告总是重新加载
        if (tier == 0) {
            // Tier 0 is the fallback level. In onAdHidden this method only runs for tiers above 0;
            // there the fallback goes through ensureFallbackAdAvailable instead.
            HwLogManager.i("HwAdsMain", "插屏兜底广告总是重新加载: " + displayedAdUnitId);
            return true;
        }
        
        // 2. 补充层级广告不重新加载
        if (isSupplementTierNumber(tier)) {
            // Supplement units stay unloaded after a show; the group "b" cleanup decides whether
            // they are requested again.
            HwLogManager.i("HwAdsMain", "插屏补充层级广告不重新加载: " + displayedAdUnitId + ", 层级: " + tier);
            return false;
        }
        
        // 3. 其他层级检查是否属于当前目标层级范围
        int currentTargetTier = getCurrentTargetTier();
        
        // With tiers 1 to 3 and target 2, shown tiers 1, 2 and 3 are reloaded; a shown tier 4 is
        // not.
        if (isAdInTargetTierRange(tier, currentTargetTier)) {
            HwLogManager.i("HwAdsMain", "展示的插屏广告属于目标层级范围，重新加载: " + displayedAdUnitId + ", 展示层级: " + tier + ", 目标层级: " + currentTargetTier);
            return true;
        }
        
        HwLogManager.i("HwAdsMain", "展示的插屏广告不在目标层级范围，不重新加载: " + displayedAdUnitId + ", 展示层级: " + tier + ", 目标层级: " + currentTargetTier);
        return false;
    }
    
    /**
     * 获取当前目标层级
     * 用于判断展示的广告是否需要重新加载
     * 有当前请求目标层级时优先使用
     */
    public final int getCurrentTargetTier() {
        double latestPriceInCents = 0.0;
        if (latestAdRevenue > 0) {
            latestPriceInCents = latestAdRevenue;
            HwLogManager.i("HwAdsMain", "使用最新插屏广告价值计算目标层级: " + latestPriceInCents);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            // 当天二次启动：使用历史价值
            latestPriceInCents = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "使用历史插屏广告价值计算目标层级: " + latestPriceInCents);
        } else {
            HwLogManager.i("HwAdsMain", "无有效插屏价值记录，使用默认值计算目标层级: 0.0");

            latestPriceInCents = 0.0;
        }
        
        // 如果有当前请求目标层级，优先使用
        int targetTier = findTierByUserValue(latestPriceInCents);
        // currentRequestTargetTier is set by each request round, so once any round has run it wins
        // over the value computed above. The computed tier is used only while the field is still
        // 0.
        if (currentRequestTargetTier > 0) {
            HwLogManager.i("HwAdsMain", "使用当前插屏请求目标层级: " + currentRequestTargetTier);
            return currentRequestTargetTier;
        }
        
        return targetTier;
    }
    
    /**
     * 检查展示的广告是否属于目标层级范围（N、N+1或N-1）
     * 
     * @param adTier 展示广告的层级
     * @param targetTier 目标层级
     * @return 是否在目标层级范围内
     */
    public final boolean isAdInTargetTierRange(int adTier, int targetTier) {
        // 检查是否属于N层
        if (adTier == targetTier) {
            HwLogManager.i("HwAdsMain", "插屏广告属于目标层级: " + adTier);
            return true;
        }
        
        // 检查是否属于N+1层
        if (adTier == targetTier + 1 && targetTier < getLowestTier()) {
            // Neighbours count only within the configured range. With tiers 1 to 3 and target 3,
            // tier 4 isn't accepted, while tier 2 is.
            HwLogManager.i("HwAdsMain", "插屏广告属于目标层级+1: " + adTier + " (目标: " + targetTier + ")");
            return true;
        }
        
        // 检查是否属于N-1层
        if (adTier == targetTier - 1 && targetTier > getHighestTier()) {
            HwLogManager.i("HwAdsMain", "插屏广告属于目标层级-1: " + adTier + " (目标: " + targetTier + ")");
            return true;
        }
        
        HwLogManager.i("HwAdsMain", "插屏广告不在目标层级范围内: 广告层级=" + adTier + ", 目标层级=" + targetTier);
        return false;
    }
    
    /**
     * 重新加载刚展示完的插屏广告以缓存后续展示
     * 
     * @param adUnitId 广告单元ID
     * @param tier 广告层级
     */
    public final void reloadDisplayedAd(String adUnitId, int tier) {
        // Clearing the flag first means createInterstitialAd won't treat the unit as loaded. It
        // finds the existing instance and calls loadAd on it, keeping the listeners and the tier
        // number it was created with.
        HwLogManager.i("HwAdsMain", "重新加载刚展示完的插屏广告: " + adUnitId + ", 层级: " + tier);
        
        // 重置加载状态
        interstitialLoadedMap.put(adUnitId, false);
        
        // 重新创建并加载广告
        createInterstitialAd(adUnitId, tier);
    }

    /**
     * 判断是否应该保留次高价广告
     * 仅B组且展示价格>=保留次高价阈值时保留
     * 
     * @param adRevenue 当前展示广告的价格
     * @return 是否应该保留次高价广告
     */
    public final boolean shouldReserveSecondHighest(double adRevenue) {
        // Only group "b", ignoring case, can reserve. The comparison is "at or above", so revenue
        // equal to the threshold reserves.
        if (!"b".equalsIgnoreCase(firebaseAbTestGroup)) {
            HwLogManager.i("HwAdsMain", "Firebase AB测试A组，不保留插屏次高价素材");
            return false;
        }
        
        double threshold = getReserveSecondHighest();
        boolean shouldReserve = adRevenue >= threshold;
        HwLogManager.i("HwAdsMain", "Firebase AB测试B组 - 插屏展示价格: " + adRevenue + ", 阈值: " + threshold + ", 是否保留次高价: " + shouldReserve);
        return shouldReserve;
    }

    /**
     * 获取次高价广告的广告单元ID
     * 从插屏广告管理map中寻找除排除广告外价格最高的已加载广告
     * 
     * @param excludeAdUnitId 需要排除的广告ID（通常是当前显示的广告）
     * @return 次高价广告的广告单元ID
     */
    public final String getSecondHighestRevenueAdUnitId(String excludeAdUnitId) {
        // Returns the highest-revenue ready unit other than the excluded one, so relative to the
        // unit on screen it is the next best. The fallback unit is a candidate too.
        List<Map.Entry<String, Double>> adRevenueList = new ArrayList<>();
        
        try {
            // 遍历插屏广告管理器中所有可用的广告
            for (Map.Entry<String, MaxInterstitialAd> entry : interstitialAdMap.entrySet()) {
                String adUnitId = entry.getKey();
                MaxInterstitialAd ad = entry.getValue();
                
                // 排除需要排除的广告（通常是当前显示的广告）
                if (adUnitId.equals(excludeAdUnitId)) {
                    HwLogManager.i("HwAdsMain", "排除当前展示的插屏广告: " + adUnitId);
                    continue;
                }
                
                // 确保广告可用且已加载
                if (ad != null && ad.isReady()) {
                    Boolean isLoaded = interstitialLoadedMap.get(adUnitId);
                    if (Boolean.TRUE.equals(isLoaded)) {
                        // 获取该广告的最新价格
                        Double revenue = interstitialRevenueMap.get(adUnitId);
                        // Units with no stored revenue rank as 0, below any unit with a positive
                        // value.
                        double adRevenue = revenue != null ? revenue : 0.0;
                        
                        adRevenueList.add(new java.util.AbstractMap.SimpleEntry<>(adUnitId, adRevenue));
                    }
                }
            }
            
            HwLogManager.i("HwAdsMain", "找到 " + adRevenueList.size() + " 个候选插屏广告进行最高价排序");
            
            if (adRevenueList.isEmpty()) {
                HwLogManager.i("HwAdsMain", "无候选插屏广告，无法确定最高价");
                return null;
            }
            
            // 按价格降序排序（价格高的在前面）
            Collections.sort(adRevenueList, new Comparator<Map.Entry<String, Double>>() {
                @Override
                public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                    // Descending by revenue: 0.004, 0.010 and 0.002 sort as 0.010, 0.004, 0.002.
                    // The sort is stable, so equal revenues keep the map's iteration order.
                    return Double.compare(o2.getValue(), o1.getValue());
                }
            });
            
            // 返回价格最高的广告ID（排序后的第一个）
            String highestRevenueAdUnitId = adRevenueList.get(0).getKey();
            
            return highestRevenueAdUnitId;
            
        } catch (Exception e) {
            Log.e("HwAdsMain", "getSecondHighestRevenueAdUnitId 插屏发生异常", e);
            return null;
        }
    }
    
    /**
     * 获取保留次高价的阈值（从SDK初始化传递的参数获取）
     * 
     * @return 保留次高价阈值（美元）
     */
    public final double getReserveSecondHighest() {
        try {
            // The threshold is in dollars per show, compared with stored revenue. Non-numeric
            // input falls back to 0.01.
            return Double.parseDouble(hwAdsMain.getReserveSecondHighest());
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "解析插屏保留次高价阈值失败，使用默认值0.01", e);
            return 0.01; // 默认值
        }
    }
    
    /**
     * 存储SharedPreferences的实例
     */
    public SharedPreferences pref;
    /**
     * 广告当前请求的目标层级
     */
    public int currentRequestTargetTier = 0;

    /**
     * 检查兜底插屏广告是否存在且已加载，如果没有则重新请求
     * 确保兜底插屏广告始终可用
     */
    public final void ensureFallbackAdAvailable() {
        boolean needRequest = false;
        String reason = "";
        
        // Three cases trigger a request: no instance; an instance not flagged loaded, including
        // one still loading or just shown; or one flagged loaded but not isReady.
        if (!interstitialAdMap.containsKey(fallbackAdUnitId)) {
            needRequest = true;
            reason = "插屏兜底广告不存在";
        } else {
            Boolean isLoaded = interstitialLoadedMap.get(fallbackAdUnitId);
            if (!Boolean.TRUE.equals(isLoaded)) {
                needRequest = true;
                reason = "插屏兜底广告未加载";
            } else {
                // 检查广告实例是否真的准备好了
                MaxInterstitialAd ad = interstitialAdMap.get(fallbackAdUnitId);
                if (ad == null || !ad.isReady()) {
                    needRequest = true;
                    reason = "插屏兜底广告状态异常";
                }
            }
        }
        
        if (needRequest) {
            HwLogManager.i("HwAdsMain", reason + "，重新请求兜底广告: " + fallbackAdUnitId);
            // 只重新请求兜底广告，不清除其他广告
            hasFallbackAdRequested = false; // 重置标志位
            // createInterstitialAd calls loadAd on an existing instance, so only the fallback is
            // touched and other units stay as they are.
            createInterstitialAd(fallbackAdUnitId, 0); // 0表示兜底层级
            hasFallbackAdRequested = true;
            
            // 低价值用户只请求兜底广告，在此记录请求轮转
            if (isLowValueUser) {
                // Low-value users get requests only through here, so their rotation is counted
                // here. Others are counted where tier requests are made.
                incrementAndTrackRequestRotation();
            }
        } else {
            HwLogManager.i("HwAdsMain", "插屏兜底广告状态正常: " + fallbackAdUnitId);
        }
    }

    
    /**
     * 查找当前用户价值匹配的价位层级
     * @param currentUserValue 当前用户价值
     * @return 价位层级；无价值记录或高于所有层级时返回最高层级，低于所有层级或未匹配时返回最低层级
     */
    public final int findTierByUserValue(double currentUserValue) {
        // 如果当前价格为空或0，返回最高价层级
        if (currentUserValue <= 0 || activePriceTiers.isEmpty()) {
            // No value or no tiers gives the highest tier, or 1 when none are configured.
            int highestTier = getHighestTier();
            HwLogManager.i("HwAdsMain", "插屏无价值记录，返回最高层级: " + highestTier);
            return highestTier;
        }
        
        // 如果当前价格比所有层级都小，只返回最低层级
        if (isValueBelowAllTiers(currentUserValue)) {
            // With minimums 10, 5 and 2 for tiers 1, 2 and 3, a value of 1 lands here and gives
            // tier 3.
            int lowestTier = getLowestTier();
            HwLogManager.i("HwAdsMain", "插屏价值低于所有层级(" + currentUserValue + ")，返回最低层级: " + lowestTier);
            return lowestTier;
        }
        
        // 如果当前价格高于所有层级，返回最高层级
        if (isValueAboveAllTiers(currentUserValue)) {
            // Above 1.5 times the highest tier's minimum: with a minimum of 10, a value of 20
            // gives tier 1, while 12 falls through to the scan below.
            int highestTier = getHighestTier();
            HwLogManager.i("HwAdsMain", "插屏价值高于所有层级(" + currentUserValue + ")，返回最高层级: " + highestTier);
            return highestTier;
        }
        
        // 按层级编号升序排序
        List<PriceTier> sortedTiers = new ArrayList<>(activePriceTiers);
        // A sorted copy, so the scan doesn't depend on activePriceTiers having been filled through
        // setPriceTiers, and the shared list isn't reordered.
        Collections.sort(sortedTiers, new Comparator<PriceTier>() {
            @Override
            public int compare(PriceTier o1, PriceTier o2) {
                return Integer.compare(o1.getTier(), o2.getTier());
            }
        });
        
        // 查找第一个满足currentUserValue >= minPrice的层
        for (int i = 0; i < sortedTiers.size(); i++) {
            PriceTier tier = sortedTiers.get(i);
            // The first tier, in number order, whose minimum the value reaches. With minimums 10,
            // 5 and 2 for tiers 1 to 3, a value of 12 gives 1, 7 gives 2, and 3.25 gives 3.
            if (currentUserValue >= tier.getMinPrice()) {
                HwLogManager.i("HwAdsMain", "插屏找到匹配层级: 用户价值=" + currentUserValue + ", 层级=" + tier.getTier() + ", 最低价=" + tier.getMinPrice());
                return tier.getTier();
            }
        }
        
        // 如果都不满足，返回最低层级
        int lowestTier = getLowestTier();
        HwLogManager.i("HwAdsMain", "插屏未找到匹配层级，返回最低层级: " + lowestTier);
        return lowestTier;
    }
    
    /**
     * 检查用户价值是否低于所有层级的最低价格
     * @param userValue 用户价值
     * @return 如果用户价值低于所有层级的最低价格（或无层级、价值不大于0），返回true
     */
    public final boolean isValueBelowAllTiers(double userValue) {
        // Zero or negative values and an empty tier list both count as below all tiers.
        if (activePriceTiers.isEmpty() || userValue <= 0) {
            return true;
        }
        
        // Compared with the smallest minimum of any tier: with minimums 10, 5 and 2, a value of
        // 1.9 is below all tiers and 2 is not.
        double allTiersMinPrice = Double.MAX_VALUE;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getMinPrice() < allTiersMinPrice) {
                allTiersMinPrice = tier.getMinPrice();
            }
        }
        
        return userValue < allTiersMinPrice;
    }
    
    /**
     * 检查用户价值是否高于所有层级
     * @param userValue 用户价值
     * @return 如果用户价值超过最高层级最低价的1.5倍，返回true
     */
    public final boolean isValueAboveAllTiers(double userValue) {
        if (activePriceTiers.isEmpty() || userValue <= 0) {
            return false;
        }
        
        // 取层级编号最小（最高层级）的最低价
        int highestTier = Integer.MAX_VALUE;
        // Takes the minimum of the lowest-numbered tier, not the largest minimum among all tiers.
        // With tier 1 at minimum 10, the cut-off is 15.
        double allTiersMinPrice = 0.0;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() < highestTier) {
                highestTier = tier.getTier();
                allTiersMinPrice = tier.getMinPrice();
            }
        }
        
        return userValue > (allTiersMinPrice * 1.5);
    }
    
    /**
     * 展示最佳插屏广告
     * 
     * @param tag 广告标签
     * @return 是否开始展示
     */
    public boolean showBestInterstitialAd(String tag) {
        if (hasRemoveAds) {
            return false;
        }
        
        String bestAdUnitId = getBestInterstitialAdUnitId();
        
        // With nothing to show, a debounced fallback check is posted, sharing the 10 s window with
        // isAnyInterstitialAdLoaded, and false is returned.
        if (bestAdUnitId == null) {
            Log.w("HwAdsMain", "没有可用的插屏广告可展示");
            
            // 恢复机制：尝试补量
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRecoveryCheckTime > 10000) { // 防抖，10秒
                lastRecoveryCheckTime = currentTime;
                HwLogManager.i("HwAdsMain", "showBestInterstitialAd被调用但无可用插屏，触发补量恢复机制...");
                new Handler(Looper.getMainLooper()).post(() -> {
                    ensureFallbackAdAvailable();
                });
            }
            
            return false;
        }
        
        MaxInterstitialAd ad = interstitialAdMap.get(bestAdUnitId);
        if (ad != null && ad.isReady()) {
            HwLogManager.i("HwAdsMain", "展示插屏广告: " + bestAdUnitId + ", 标签: " + tag);
            // The flag is cleared before showing, so this unit drops out of the best-ad choice and
            // the ready counts at once. A later reload of it then goes through loadAd on the same
            // instance.
            interstitialLoadedMap.put(bestAdUnitId, false); // 标记为已展示
            // showAd is called on the main thread. A call from another thread is handed to the
            // activity's UI thread, and true is returned before the show starts.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 当前在主线程，直接调用
                ad.showAd(tag,hwAdsMain.mActivity);
            } else {
                // 当前不在主线程，使用activity的runOnUiThread
                if (hwAdsMain != null && hwAdsMain.mActivity != null) {
                    hwAdsMain.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ad.showAd(tag,hwAdsMain.mActivity);
                        }
                    });
                }
            }
            return true;
        }
        
        return false;
    }
    
    // 时间戳防抖，防止过于频繁的恢复检查
    public long lastRecoveryCheckTime = 0;

    /**
     * 获取最佳插屏广告ID
     * 优先展示高价广告
     */
    public String getBestInterstitialAdUnitId() {
        if (hasRemoveAds) {
            return null;
        }
        
        // 查找可用的广告
        List<String> availableAds = new ArrayList<>();
        
        // A unit qualifies only when it is flagged loaded, present in the instance map and
        // isReady.
        for (Map.Entry<String, Boolean> entry : interstitialLoadedMap.entrySet()) {
            String adUnitId = entry.getKey();
            Boolean isLoaded = entry.getValue();
            
            if (Boolean.TRUE.equals(isLoaded) && interstitialAdMap.containsKey(adUnitId)) {
                MaxInterstitialAd ad = interstitialAdMap.get(adUnitId);
                if (ad != null && ad.isReady()) {
                    availableAds.add(adUnitId);
                }
            }
        }
        
        if (availableAds.isEmpty()) {
            Log.w("HwAdsMain", "没有可用的插屏广告");
            return null;
        }
        
        // 如果只有一个广告，直接返回
        if (availableAds.size() == 1) {
            return availableAds.get(0);
        }
        
        // 检测到多个可用广告，触发比价逻辑
        HwLogManager.i("HwAdsMain", "检测到 " + availableAds.size() + " 个可用插屏广告，开始比价");
        
        String bestAdUnitId = null;
        // Starting below zero means any stored revenue, including 0, beats it. The strict
        // comparison keeps the first of equal revenues in map iteration order. Revenues 0.0, 0.004
        // and 0.010 pick the 0.010 unit.
        double bestRevenue = -1.0;
        
        for (String adUnitId : availableAds) {
            Double revenue = interstitialRevenueMap.get(adUnitId);
            double currentRevenue = (revenue != null) ? revenue : 0.0;
            
            HwLogManager.i("HwAdsMain", "插屏比价检查广告: " + adUnitId + ", 收入: " + currentRevenue);
            
            if (currentRevenue > bestRevenue) {
                bestRevenue = currentRevenue;
                bestAdUnitId = adUnitId;
            }
        }
        
        if (bestAdUnitId != null) {
            // 输出比价最终确定的层级
            if (bestAdUnitId.equals(fallbackAdUnitId)) {
                HwLogManager.i("HwAdsMain", "插屏比价结果 - 选择兜底广告: " + bestAdUnitId + ", 收入: " + bestRevenue);
            } else {
                // 找到对应的层级
                for (PriceTier tier : activePriceTiers) {
                    // Only normal tiers are searched for this log line, so a winning supplement
                    // unit isn't logged here.
                    if (tier.getAdUnitId().equals(bestAdUnitId)) {
                        HwLogManager.i("HwAdsMain", "插屏比价结果 - 选择层级 " + tier.getTier() + " 广告: " + bestAdUnitId + ", 收入: " + bestRevenue);
                        break;
                    }
                }
            }
        } else {
            Log.w("HwAdsMain", "插屏比价完成但未找到合适的广告");
        }
        
        return bestAdUnitId;
    }
    
    
    
    /**
     * 设置广告移除状态
     * 由主类通过接口调用
     */
    public void setRemoveAdsStatus(boolean removeAds) {
        this.hasRemoveAds = removeAds;
        
        // Setting true destroys every instance. Setting false only clears the flag, and loading
        // resumes on the next request call.
        if (hasRemoveAds) {
            HwLogManager.i("HwAdsMain", "用户已购买去广告，将不再加载插屏广告");
            // 清理已有的插屏广告资源
            clearAllInterstitialAds();
        }
    }
    
    /**
     * 清理所有插屏广告资源
     */
    public void clearAllInterstitialAds() {
        HwLogManager.i("HwAdsMain", "清理所有插屏广告实例");
        
        // Instances are collected before the maps are cleared, so they can still be destroyed
        // afterwards. secondHighestCacheMap, clickedAdIds and the value history are left as they
        // are.
        List<MaxInterstitialAd> adsToDestroy = new ArrayList<>();
        for (MaxInterstitialAd ad : interstitialAdMap.values()) {
            if (ad != null) {
                adsToDestroy.add(ad);
            }
        }
        
        interstitialAdMap.clear();
        interstitialRevenueMap.clear();
        interstitialLoadedMap.clear();
        retryAttemptMap.clear();
        
        for (MaxInterstitialAd ad : adsToDestroy) {
            try {
                ad.destroy();
            } catch (Exception e) {
                Log.e("HwAdsMain", "销毁插屏广告实例失败", e);
            }
        }
    }
    
    /**
     * 清理已点击广告ID记录（新的一天时调用）
     */
    public final void clearClickedAdIds() {
        clickedAdIds.clear();
        HwLogManager.i("HwAdsMain", "已清理插屏点击广告ID记录");
    }

    /**
     * Entry point for every load. It reuses a registered instance when one exists, or else builds
     * one whose listeners capture this ad unit ID and tier number for the rest of the instance's
     * life.
     */
    public final void createInterstitialAd(final String adUnitId, final int tierNumber) {
        // IDs shorter than 5 characters are rejected, as are null and empty ones.
        if (adUnitId == null || adUnitId.isEmpty() || adUnitId.length() < 5) {
            Log.w("HwAdsMain", "无效的插屏广告ID: " + adUnitId);
            return;
        }
        // 防重复请求机制：如果广告已加载，避免重复请求
        if (interstitialAdMap.containsKey(adUnitId) && 
            Boolean.TRUE.equals(interstitialLoadedMap.get(adUnitId))) {
            HwLogManager.i("HwAdsMain", "插屏广告已加载，跳过创建: " + adUnitId);
            return;
        }
        
        HwLogManager.i("HwAdsMain", "创建插屏广告: " + adUnitId + ", 层级: " + tierNumber);
        
        // 如果已经存在该广告ID的实例，直接调用loadAd
        if (interstitialAdMap.containsKey(adUnitId)) {
            // An existing instance keeps the listeners and tier number from its creation, even if
            // this call passes a different tier number.
            MaxInterstitialAd existingAd = interstitialAdMap.get(adUnitId);
            if (existingAd != null) {
                existingAd.loadAd();
                return;
            }
        }
        
        // 创建新的插屏广告实例
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId);
        
        // 设置广告收益监听器
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // The listener receives the SDK revenue before any estimate below, so a zero is
                // passed on as zero.
                if (hwAdsMain.mInterListener != null) {
                    // 传递广告收益金额
                    hwAdsMain.mInterListener.onAdRevenuePaid(ad.getRevenue());
                }

                String networkName = ad.getNetworkName();

                // 收益为 0，且为 Facebook 广告，使用底价估算收入
                double revenue = ad.getRevenue();
                HwLogManager.i("HwAdsMain", "插屏广告收入: " + adUnitId + ", 层级: " + tierNumber + ", 收入: " + revenue);
                // For a zero revenue from a network whose name contains one of the listed
                // substrings, the unit's configured minimum divided by 1000 is used: a minimum of
                // 5 becomes 0.005 dollars. The fallback unit has minimum 0, so it stays at 0.
                if (revenue == 0 && networkName != null && (networkName.toLowerCase().contains("facebook") || 
                        networkName.toLowerCase().contains("meta") || networkName.toLowerCase().contains("audience network"))) {
                    double minPrice = getAdUnitMinPrice(adUnitId);
                    if (minPrice > 0) {
                        // 将最低价转换为每次展示的收益金额（美元）
                        revenue = minPrice / 1000.0;
                    }
                }
                
                // Stored before the network-name check below, so the estimate is kept even when
                // tracking is skipped.
                interstitialRevenueMap.put(adUnitId, revenue);
                
                if (hwAdsMain.analyticsManager != null) {
                    if (TextUtils.isEmpty(networkName)) {
                        HwLogManager.i("HwAdsMain", "插屏onAdRevenuePaid: adSource is empty, skip tracking.");
                        return;
                    }
                    // 触发广告收益事件追踪
                    hwAdsMain.analyticsManager.trackAdRevenue(ad.getCreativeId(),"AppLovin", "Inter", ad.getNetworkName(),revenue,adUnitId);
                    hwAdsMain.analyticsManager.postAdjustEventMax(ad);
                    hwAdsMain.analyticsManager.postFirebaseAdEvent(ad);
                }
            }
        });
        
        // 设置广告事件监听器
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "插屏广告加载成功: " + adUnitId + 
                    ", 收入: " + ad.getRevenue() + ", 网络: " + ad.getNetworkName());
                
                // The same zero-revenue estimate as in the revenue callback, so selection by
                // stored revenue has a value for these networks before any show.
                double revenue = ad.getRevenue();
                
                // 收益为 0，且为 Facebook 广告，使用底价估算收入
                if (revenue == 0) {
                    String networkName = ad.getNetworkName();
                    if (networkName != null && (networkName.toLowerCase().contains("facebook") || 
                            networkName.toLowerCase().contains("meta") || networkName.toLowerCase().contains("audience network"))) {
                        double minPrice = getAdUnitMinPrice(adUnitId);
                        if (minPrice > 0) {
                            // 将最低价转换为每次展示的收益金额（美元）
                            revenue = minPrice / 1000.0;
                        }
                    }
                }
                
                // The loaded flag, the revenue and a zeroed retry count are set together. The
                // reset means a later failure starts again with a 2 s delay.
                interstitialLoadedMap.put(adUnitId, true);
                interstitialRevenueMap.put(adUnitId, revenue);
                retryAttemptMap.put(adUnitId, 0);
                
                // 上报adjust广告加载事件
                if (hwAdsMain.analyticsManager != null) {
                    String data = "adType=interAdLoaded&adUnitId="+adUnitId+"&adNetworkName="+ad.getNetworkName()+"&adRevenue="+revenue;
                    hwAdsMain.analyticsManager.postAdjustAdRecordEvent(data);
                }
                
                
                if (hwAdsMain.mInterListener != null) {
                    hwAdsMain.mInterListener.onInterstitialLoaded();
                }
            }
            
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Inside this callback, adUnitId is the parameter passed to it, not the captured
                // one.
                HwLogManager.i("HwAdsMain", "插屏广告加载失败: " + adUnitId + ", 错误: " + error.getMessage());
                
                if (adUnitId != null) {
                    interstitialLoadedMap.put(adUnitId, false);
                }
                
                // 获取最大重试次数
                int maxRetryAttempts = getMaxRetryAttempts(adUnitId);
                
                // 获取并递增重试次数，添加防护机制
                int currentRetryAttempt = retryAttemptMap.get(adUnitId) != null ? retryAttemptMap.get(adUnitId) : 0;
                // Attempts count up with each consecutive failure. With a limit of 6, failures 1
                // to 6 schedule retries after 2, 4, 8, 16, 32 and 64 s, and the 7th calls
                // handleMaxRetryReached.
                currentRetryAttempt = currentRetryAttempt + 1;
                
                // 防护机制：确保重试次数不会溢出
                if (currentRetryAttempt < 0) {
                    HwLogManager.i("HwAdsMain", "插屏重试次数异常，重置为1: " + adUnitId);
                    currentRetryAttempt = 1;
                }
                
                retryAttemptMap.put(adUnitId, currentRetryAttempt);
                
                // 记录重试信息，便于调试和监控
                HwLogManager.i("HwAdsMain", "插屏广告加载失败重试: " + adUnitId + 
                           ", 当前重试次数: " + currentRetryAttempt + 
                           ", 最大重试次数: " + maxRetryAttempts + 
                           ", 错误信息: " + error.getMessage());
                
                // 检查是否超出最大重试次数
                if (currentRetryAttempt > maxRetryAttempts) {
                    HwLogManager.i("HwAdsMain", "插屏广告重试次数已达上限: " + adUnitId + 
                               ", 重试次数: " + currentRetryAttempt + 
                               ", 上限: " + maxRetryAttempts);
                    handleMaxRetryReached(adUnitId, error);
                    return;
                }
                
                // 计算延迟时间（指数退避）
                long delayMillis = calculateRetryDelay(currentRetryAttempt);
                
                // 记录重试调度信息
                HwLogManager.i("HwAdsMain", "准备重试插屏广告: " + adUnitId + 
                           ", 第" + currentRetryAttempt + "次重试" + 
                           ", 延迟" + delayMillis + "ms");
                
                // 调度延迟重试
                scheduleInterstitialAdRetry(adUnitId, delayMillis);
            }
            
            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Order matters in this callback: the display source is recorded before the
                // analytics below because calculateTierLevel reads displayedAdSource, and the
                // second-highest mark is removed only at the end, after that read.
                HwLogManager.i("HwAdsMain", "插屏广告开始播放: " + adUnitId + ", 层级: " + tierNumber);

                // 记录来源信息
                recordAdDisplaySource(adUnitId);

                // 保存广告收益信息并加入价格记录
                double revenue = ad.getRevenue();
                if (revenue == 0) {
                    String networkName = ad.getNetworkName();
                    if (networkName != null && (networkName.toLowerCase().contains("facebook") || 
                            networkName.toLowerCase().contains("meta") || networkName.toLowerCase().contains("audience network"))) {
                        double minPrice = getAdUnitMinPrice(adUnitId);
                        if (minPrice > 0) {
                            // 将最低价转换为每次展示的收益金额（美元）
                            revenue = minPrice / 1000.0;
                        }
                    }
                }
                
                // Only a positive revenue updates the latest value and the history: 0.003 becomes
                // 3.0 in both. A zero keeps the previous latest value for the next tier choice.
                if (revenue > 0) {
                    // 单位转换：收益*1000
                    double priceInCents = revenue * 1000;
                    latestAdRevenue = priceInCents;
                    
                    // 加入用户价值记录
                    addUserValueRecord(priceInCents);
                    
                    HwLogManager.i("HwAdsMain", "插屏广告开始展示，保存最新广告价值: " + revenue + ", 转换后价值: " + latestAdRevenue);
                }

                // 根据本次展示价格判断是否为低价值用户
                isLowValueUser = checkIfLowValueUser(revenue);
                // The check above runs on every show, so one low or zero revenue switches the user
                // to fallback-only until a later show reaches the threshold.
                if (isLowValueUser) {
                    HwLogManager.i("HwAdsMain", "插屏展示价值过低(" + revenue + ")，标记为低价值用户");
                } else {
                    HwLogManager.i("HwAdsMain", "插屏展示价值正常(" + revenue + ")，后续可请求其他层级");
                }
                
                // 判断是否为低价值用户的兜底广告
                boolean isLowValueFirstRotation = isLowValueUser && tierNumber == 0;

                // 上报adjust广告开始事件
                if (hwAdsMain.analyticsManager != null) {
                    // isFirstRequest is still true during the first fallback show, because
                    // checkAdsAvailabilityAndRequest clears it only further down; such start
                    // events carry no tier_level.
                    if (isFirstRequest || isLowValueFirstRotation) {
                        // 首轮广告或低价值用户兜底广告不记录层级信息
                        HwLogManager.i("HwAdsMain", "插屏首轮广告展示，不记录层级信息");
                        if(tierNumber > 0){
                            lastShowTier = tierNumber;
                            // 记录首轮广告的基准层级
                            HwLogManager.i("HwAdsMain", "记录插屏首轮基准层级: " + lastShowTier);
                        }
                        String data = "adType=interAdStart&adUnitId="+adUnitId+"&adRevenue="+revenue+"&adNetworkName="+ad.getNetworkName();
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(data);
                    } else {
                        // tier_level codes: -4 supplement, -2 fallback, -3 reserved
                        // second-highest, then 0, 1 or -1 against the current target, and 0
                        // otherwise.
                        int tier = calculateTierLevel(adUnitId, tierNumber);
                        String data = "adType=interAdStart&adUnitId="+adUnitId+"&adRevenue="+revenue+"&adNetworkName="+ad.getNetworkName()+"&tier_level="+String.valueOf(tier);
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(data);
                    }
                }
                // lastShowTier keeps the last paid tier; fallback shows leave it unchanged.
                if (tierNumber > 0) {
                    // 记录有价广告的层级（兜底层为0）
                    lastShowTier = tierNumber;
                }

                // 广告开始播放时，检查广告数量并进行补量，保留当前展示的广告
                checkAdsAvailabilityAndRequest(tierNumber, adUnitId, adUnitId);
                // The refill just above passed this unit as the one to keep, so a paid show clears
                // the other non-fallback units while this one stays on screen.
                if (hwAdsMain.mInterListener != null) {
                    hwAdsMain.mInterListener.onInterstitialShown();
                }
                // The mark is removed only after the analytics above have read it through
                // displayedAdSource.
                if(secondHighestCacheMap.containsKey(adUnitId)){
                    // 如果此时播放的是缓存的次高价广告则移除标记
                    secondHighestCacheMap.remove(adUnitId);
                    HwLogManager.i("HwAdsMain","移除已展示的插屏次高价缓存标记: " + adUnitId);
                }
                // 记录上次展示广告的时间
                hwAdsMain.setLastShowAdTime();
            }
            
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e("HwAdsMain", "插屏广告播放失败: " + adUnitId + ", 层级: " + tierNumber + ", 错误: " + error.getMessage());
                
                if (hwAdsMain.mInterListener != null) {
                    hwAdsMain.mInterListener.onInterstitialFailed();
                }
                
                // 检查是否是兜底广告展示失败
                if (adUnitId.equals(fallbackAdUnitId)) {
                    if (isFirstRequest) {
                        // 首次插屏兜底广告展示失败，尝试请求其他层级广告
                        Log.w("HwAdsMain", "插屏首次兜底广告展示失败，尝试请求其他层级");
                        // A failed first fallback show ends the first round and starts tier
                        // requests, as a successful show would.
                        isFirstRequest = false;
                        requestAdsBasedOnUserValue();
                    }
                }
                
                // 重新加载广告
                interstitialAd.loadAd();
            }
            
            @Override
            public void onAdClicked(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "插屏广告点击: " + adUnitId + ", 层级: " + tierNumber);
                
                // 防止同一广告的重复点击记录，使用广告单元ID和创意ID作为唯一标识
                String adKey = ad.getAdUnitId() + "_" + ad.getCreativeId();
                // The key pairs the unit ID with the creative ID. The set lives in memory and is
                // cleared only when the constructor finds a new day, so each creative is reported
                // once per set lifetime, while the listener hears every click.
                if (!clickedAdIds.contains(adKey)) {
                    clickedAdIds.add(adKey);
                    
                    // 上报adjust广告点击事件
                    if (hwAdsMain.analyticsManager != null) {
                        String data = "adType=interAdClicked&adUnitId="+adUnitId;
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(data);
                    }
                }
                
                if (hwAdsMain.mInterListener != null) {
                    hwAdsMain.mInterListener.onInterstitialClicked();
                }
            }
            
            @Override
            public void onAdHidden(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "插屏广告关闭: " + adUnitId + ", 层级: " + tierNumber);
                
                // 更新最后展示层级
                if (tierNumber > 0) {
                    lastShowTier = tierNumber;
                }
                
                if (hwAdsMain.mInterListener != null) {
                    boolean isFborAdmob = false;
                    // On dismissal, the listener is told whether the network name contains either
                    // of the two checked substrings.
                    if (ad.getNetworkName().contains("Google") || ad.getNetworkName().contains("Facebook")){
                        isFborAdmob = true;
                        Log.i("HwAdsMain", "onAdHidden: isFborAdmob is true");
                    }
                    hwAdsMain.mInterListener.onInterstitialDismissed(isFborAdmob);
                }
                
                // 记录插屏关闭时间
                hwAdsMain.setLastShowAdTime();

                // 广告关闭时，检查兜底插屏广告状态，不存在或未加载则重新请求
                ensureFallbackAdAvailable();
                
                // 低价值用户不进行重新加载和补量逻辑
                if (isLowValueUser) {
                    // Low-value users stop after the fallback check, with no reload of the shown
                    // unit and no further refill.
                    return;
                }
                
                // 判断展示的插屏广告是否需要重新加载
                if (tierNumber > 0 && shouldReloadDisplayedAd(adUnitId, tierNumber)) {
                    // 重新加载刚展示完的广告
                    reloadDisplayedAd(adUnitId, tierNumber);
                }
                
                // 恢复机制：如果缓存完全耗尽，触发自动补量
                if (!isRequestingNewAds && getReadyAdsCount() < 1) {
                    // Runs only when no unit is ready and no refill is in progress. Passing null
                    // as the unit to keep means a paid unit reloaded just above is destroyed too,
                    // unless it is reserved or the group "a" N-1 unit, and it is requested again
                    // if it is in the new plan.
                    HwLogManager.i("HwAdsMain", "插屏广告关闭时发现缓存严重不足，紧急补充");
                        // 调用checkAdsAvailabilityAndRequest进行完整的补量流程
                        checkAdsAvailabilityAndRequest(tierNumber, adUnitId, null);
                }
                
            }
        });
        
        // 存储广告实例和状态
        interstitialAdMap.put(adUnitId, interstitialAd);
        interstitialLoadedMap.put(adUnitId, false);
        interstitialRevenueMap.put(adUnitId, 0.0);
        retryAttemptMap.put(adUnitId, 0);
        
        // 加载广告
        interstitialAd.loadAd();
    }

    /**
     * 获取指定广告单元对应的底价
     * @param adUnitId 广告单元ID
     * @return 底价，兜底广告或未找到时返回0.0
     */
    public final double getAdUnitMinPrice(String adUnitId) {
        // 兜底广告没有底价
        if (adUnitId.equals(fallbackAdUnitId)) {
            // The fallback has no configured minimum, so the zero-revenue estimates never apply to
            // it.
            return 0.0;
        }
        
        // 在普通价格层级中查找
        for (PriceTier tier : activePriceTiers) {
            // Normal tiers are searched before supplement tiers, so a unit listed in both returns
            // its normal minimum.
            if (tier.getAdUnitId().equals(adUnitId)) {
                return tier.getMinPrice();
            }
        }
        
        // 在补充层级中查找
        for (PriceTier tier : supplementPriceTiers) {
            if (tier.getAdUnitId().equals(adUnitId)) {
                return tier.getMinPrice();
            }
        }
        
        Log.w("HwAdsMain", "未找到插屏广告单元对应的底价: " + adUnitId);
        return 0.0;
    }

    // 可用插屏广告数量
    public final int getReadyAdsCount() {
        int totalCount = 0;
        
        for (Map.Entry<String, MaxInterstitialAd> entry : interstitialAdMap.entrySet()) {
            MaxInterstitialAd ad = entry.getValue();
            String tierKey = entry.getKey();
            
            // The same three-part readiness test as checkAdsAvailabilityAndRequest, so the two
            // counts agree.
            if (ad != null && ad.isReady() && Boolean.TRUE.equals(interstitialLoadedMap.get(tierKey))) {
                totalCount++;
            }
        }
        
        return totalCount;
    }

    /**
     * 计算插屏广告层级级别
     * 用于统计不同插屏广告的展示数据
     * 
     * @param adUnitId 广告单元ID
     * @param tierNumber 层级号
     * @return 计算后的层级级别：补充层级-4，兜底-2，次高价缓存-3，N层0，N+1层1，N-1层-1，其他0
     */
    public final int calculateTierLevel(String adUnitId, int tierNumber) {
        // Supplement membership is checked by unit ID first, so a supplement ad reports -4 even if
        // it is also the reserved second-highest unit.
        for (PriceTier tier : supplementPriceTiers) {
            if (tier.getAdUnitId().equals(adUnitId)) {
                HwLogManager.i("HwAdsMain", "展示插屏补充层级广告，层级代码: -4");
                return -4;
            }
        }
        
        // 兜底广告标识
        if (tierNumber == 0 || adUnitId.equals(fallbackAdUnitId)) {
            HwLogManager.i("HwAdsMain", "展示插屏兜底广告，层级代码: -2");
            return -2;
        }
        
        // 次高价缓存广告
        if ("cached_second_highest".equals(displayedAdSource)) {
            HwLogManager.i("HwAdsMain", "展示插屏次高价缓存广告，层级代码: -3");
            return -3;
        }
        
        // 使用当前请求目标层级进行判断
        int currentRequestTargetLevel = currentRequestTargetTier;
        // Neighbours are judged by number alone here, without the configured bounds
        // isAdInTargetTierRange applies. With target 2, tier 3 gives 1, tier 1 gives -1, and tier
        // 5 falls to the default 0.
        if (currentRequestTargetLevel > 0) {
            if (tierNumber == currentRequestTargetLevel) {
                HwLogManager.i("HwAdsMain", "展示插屏目标层级广告 (N)，层级代码: 0");
                return 0;
            } else if (tierNumber == currentRequestTargetLevel + 1) {
                HwLogManager.i("HwAdsMain", "展示插屏目标层级+1广告 (N+1)，层级代码: 1");
                return 1;
            } else if (tierNumber == currentRequestTargetLevel - 1) {
                HwLogManager.i("HwAdsMain", "展示插屏目标层级-1广告 (N-1)，层级代码: -1");
                return -1;
            }
        }
        
        // 默认返回0
        HwLogManager.i("HwAdsMain", "展示插屏其他层级广告，层级代码: 0 (默认)");
        return 0;
    }
    
    /**
     * 记录当前展示广告来源信息
     * @param adUnitId 展示的广告单元ID
     */
    public final void recordAdDisplaySource(String adUnitId) {
        // 检查是否为次高价缓存广告
        if (secondHighestCacheMap.containsKey(adUnitId) && Boolean.TRUE.equals(secondHighestCacheMap.get(adUnitId))) {
            // The reserve mark takes precedence over supplement membership. Anything else, the
            // fallback included, is recorded as normal.
            displayedAdSource = "cached_second_highest";
            HwLogManager.i("HwAdsMain", "记录插屏展示广告来源: 次高价缓存");
            return;
        }
        
        // 检查是否为补充层级
        for (PriceTier tier : supplementPriceTiers) {
            if (tier.getAdUnitId().equals(adUnitId)) {
                displayedAdSource = "supplement";
                HwLogManager.i("HwAdsMain", "记录插屏展示广告来源: 补充层级");
                return;
            }
        }
        
        // 默认为正常层级
        displayedAdSource = "normal";
        HwLogManager.i("HwAdsMain", "记录插屏展示广告来源: 正常层级");
    }
}
