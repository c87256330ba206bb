/*
 * Manages a pool of AppLovin MAX rewarded ads spread over numbered price tiers, choosing which
 * units to load from the user's recent ad value and showing the ready ad with the highest stored
 * revenue. Callbacks attached in createRewardedAd write load state, revenue and retry counts into
 * shared concurrent maps that the selection, refill and rebuild methods read. Each display records
 * its value, updates the low-value and catfish flags, and usually triggers
 * clearNonFallbackAdsAndRequestNew, which destroys most of the pool and requests a new target tier
 * with neighbours. Value history, rotation count and daily flags persist in SharedPreferences;
 * setPriceTiers must run before tier requests resolve any unit.
 */
package com.hw.hwadssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwAdvancedRewardAdManager {

    // 广告实例、收益、加载状态、重试次数
    public final Map<String, MaxRewardedAd> rewardAdMap = new ConcurrentHashMap<>();
    /**
     * Holds per-impression revenue as getRevenue reports it, or, for zero-revenue networks whose
     * name contains facebook, meta or audience network, the unit's per-thousand floor divided by
     * 1000; 0.0 from creation until the first revenue or load callback.
     */
    public final Map<String, Double> rewardRevenueMap = new ConcurrentHashMap<>();
    /**
     * Every reader compares with == Boolean.TRUE, so a missing key counts as not loaded; only
     * onAdLoaded sets TRUE, while creation, load failure, showBestRewardAd and reloadDisplayedAd
     * set false.
     */
    public final Map<String, Boolean> rewardLoadedMap = new ConcurrentHashMap<>();
    /**
     * Counts consecutive load failures per unit; reset to 0 on creation and on each successful
     * load, and removed once the retry limit is hit so the next failure sequence starts again at
     * 1.
     */
    public final Map<String, Integer> retryAttemptMap = new ConcurrentHashMap<>();
    // 价格层级、用户价值历史等
    public List<PriceTier> activePriceTiers = new ArrayList<>();
    /**
     * Values are per-thousand amounts (revenue × 1000); addUserValueRecord keeps at most two, and
     * checkAndResetUserValue clears the list on a new calendar day.
     */
    public List<Double> userValueHistory = new ArrayList<>();
    /**
     * Tier number of the last displayed or closed ad with a tier above 0, or the target tier set
     * by the latest clearNonFallbackAdsAndRequestNew; 0 means none yet.
     */
    public int lastShowTier = 0;
    // 首次请求标记、兜底广告状态
    public boolean isFirstRequest = true;
    public boolean hasFallbackAdRequested = false;
    // A/B测试和用户状态相关字段
    public boolean hasRemoveAds = false;
    public String firebaseAbTestGroup = "a";
    /**
     * Read from prefs after the day check, so it is true on the first construction of each day;
     * the constructor then writes false for later launches that day.
     */
    public boolean isFirstLaunchToday = true;
    /**
     * Per-thousand value of the most recent displayed ad with revenue above zero; when positive it
     * takes priority over userValueHistory in every target-tier choice.
     */
    public double latestAdRevenue = 0.0;
    public List<PriceTier> supplementPriceTiers = new ArrayList<>(); // 补充层级列表
    public List<String> lastRequestedAdUnitIds = new ArrayList<>(); // 记录上次请求的广告ID

    public HwAdsMain hwAdsMain;
    public SharedPreferences pref;
    public String fallbackAdUnitId;
    /**
     * Set by recordAdDisplaySource to normal, supplement or cached_second_highest;
     * calculateTierLevel checks for the last one to report code -3.
     */
    public String displayedAdSource = "normal"; // 记录展示广告的来源
    // 次高价缓存管理
    public final Map<String, Boolean> secondHighestCacheMap = new ConcurrentHashMap<>(); // 次高价缓存标记
    // 广告点击记录，格式为：adUnitId_creativeId，用于去重
    public final Set<String> clickedAdIds = new HashSet<>();
    /**
     * Persisted under request_rotation_count, incremented by incrementAndTrackRequestRotation and
     * reset to 0 on a new day.
     */
    public int requestRotationCount = 0;
    public int currentRequestTargetTier = 0; // 当前请求轮次的目标层级

    /**
     * Read by onAdHidden before an emergency refill; checkAdsAvailabilityAndRequest sets it for
     * the duration of its body and clears it in finally.
     */
    public volatile boolean isRequestingNewAds = false;
    public boolean isLowValueUser = false; // 是否为低价值用户
    /**
     * Shared by isAnyRewardAdLoaded and showBestRewardAd, so a recovery post from either one
     * throttles the other for 10 seconds.
     */
    public long lastRecoveryCheckTime = 0; // 上次触发兜底补量的时间戳
    public final Map<String, Long> adDisplayStartTimeMap = new ConcurrentHashMap<>(); // 广告展示开始时间映射
    //=======================核心博弈状态追踪======================
    public String admobCatfishAdUnitId = "";     //这个ID需要在初始化的时候或者从配置里传进来
    //内部记录 平台胜出 状态
    public String lastWinningNetworkInGroupB = "";    //内部记录  胜出状态
    /**
     * Counted only for wins of at least 10 per thousand by a non-admob network; reaching 2 sets
     * shouldTriggerCatfishNextRound and resets the count to 0.
     */
    public int consecutiveWinCountInGroupB = 0;    // 内部记录 胜出次数
    /**
     * Cleared by clearNonFallbackAdsAndRequestNew after it adds the catfish unit, but stays set
     * while admobCatfishAdUnitId is empty.
     */
    public boolean shouldTriggerCatfishNextRound = false;  //为 true 时，下一轮请求会带上 Catfish 广告位
    //滑窗记录当前胜者的价格
    public LinkedList<Double> recentWinningPricesGroupB = new LinkedList<>();
    /**
     * Lets the first-round probe of higher tiers in onAdLoaded run only once per manager instance,
     * even if the fallback loads again while isFirstRequest is still true.
     */
    public boolean isBGroupFirstFallbackLoaded = false;  // 是否已触发B组首次兜底加载（防重复）

    /**
     * Restores persisted state in a fixed order: the value history must load before
     * checkAndResetUserValue can clear it, and is_first_launch_today must be read after that
     * reset, which may have just written true. hwAdsMain must already provide supplement levels,
     * since parseSupplementLevels reads them here; normal price tiers stay empty until
     * setPriceTiers runs.
     */
    public HwAdvancedRewardAdManager(HwAdsMain hwAdsMain, Context context, String fallbackAdUnitId) {
        this.hwAdsMain = hwAdsMain;
        this.fallbackAdUnitId = fallbackAdUnitId;

        // This preferences file holds the value history, its save timestamp, the rotation count
        // and the first-launch flag.
        pref = context.getSharedPreferences("HwAdvancedAdManager", Context.MODE_PRIVATE);
        requestRotationCount = pref.getInt("request_rotation_count", 0);

        loadUserValueFromPrefs(); // 加载用户价值历史

        boolean isNewDay = checkAndResetUserValue();
        isFirstLaunchToday = pref.getBoolean("is_first_launch_today", true);

        // 根据是否新的一天和历史数据设置低价值用户状态
        if (isNewDay || userValueHistory.isEmpty()) {
            // 新的一天或没有历史记录，按正常用户处理
            isLowValueUser = false;
            HwLogManager.i("HwAdsMain", "初始化用户状态为正常用户 (新的一天: " + isNewDay + ", 无历史记录: " + userValueHistory.isEmpty() + ")");
        } else {
            // 有历史记录，按历史价值判断
            double currentValue = getCurrentUserValue() / 1000.0 ;
            isLowValueUser = checkIfLowValueUser(currentValue);
            HwLogManager.i("HwAdsMain", "根据历史价值初始化用户状态: " + (isLowValueUser ? "低价值" : "正常") + ", 历史价值: " + currentValue);
        }


        // 判断是否为当天首次启动
        if (isFirstLaunchToday) {
            // Written only after reading, so the first construction each day sees true and every
            // later one that day sees false until checkAndResetUserValue writes true again.
            pref.edit().putBoolean("is_first_launch_today", false).apply();
            Log.i("HwAdsMain", "当天首次启动应用");
        } else {
            Log.i("HwAdsMain", "当天二次启动应用");
        }

        parseSupplementLevels();

        // Any of the three conditions makes initializeAdRequest start with the fallback unit alone
        // instead of tier-based requests.
        isFirstRequest = userValueHistory.isEmpty() || isNewDay || isFirstLaunchToday;
        HwLogManager.i("HwAdsMain", "初始化广告管理器 - 历史记录数: " + userValueHistory.size() + ", 是否新的一天: " + isNewDay + ", 是否为首次请求: " + isFirstRequest);

    }

    /**
     * Non-positive values are ignored; the window keeps two entries, e.g. [3.0, 5.0] plus 4.0
     * becomes [5.0, 4.0] with mean 4.5, and each change is saved together with the current time.
     */
    public final void addUserValueRecord(double value) {
        if (value <= 0) return;

        // 限制历史记录数量
        if (userValueHistory.size() >= 2) {
            userValueHistory.remove(0); // 移除最旧的一条
        }

        userValueHistory.add(value);

        // 保存到本地
        saveUserValueToPrefs();

        HwLogManager.i("HwAdsMain", "添加用户价值记录: " + value + ", 最近两次均值: " + getCurrentUserValue());
    }

    /**
     * Inputs are clamped to 1..10 and the exponent to at most 6, so the delay is 2^n seconds: 1
     * gives 2000 ms, 3 gives 8000 ms, anything from 6 up gives 64000 ms; scheduleAdRetry further
     * caps delays at five minutes.
     */
    public final long calculateRetryDelay(int retryCount) {
        // 参数验证
        if (retryCount <= 0) retryCount = 1;
        if (retryCount > 10) retryCount = 10; // 限制最大重试次数

        // 使用指数退避策略
        try {
            // 重试1次: 2秒, 重试2次: 4秒, 重试3次: 8秒, 重试4次: 16秒, 重试5次: 32秒, 重试6次: 64秒
            long delaySeconds = (long) Math.pow(2, Math.min(6, retryCount));
            return TimeUnit.SECONDS.toMillis(delaySeconds);
        } catch (Exception e) {
            Log.i("HwAdsMain", "计算重试延迟时发生异常，使用默认延迟", e);
            return TimeUnit.SECONDS.toMillis(5); // 默认5秒
        }
    }

    /**
     * Maps a displayed ad to the tier_level code of the adStart event, in priority order:
     * supplement unit -4, fallback or tier 0 -2, cached second-highest -3, then relative to
     * currentRequestTargetTier. With target 3, tier 4 gives 1, tier 2 gives -1, and tier 3 or tier
     * 7 gives 0.
     */
    public final int calculateTierLevel(String adUnitId, int tier) {
        // 首先检查是否为补充层级
        for (PriceTier supplementTier : supplementPriceTiers) {
            if (supplementTier.getAdUnitId().equals(adUnitId)) {
                // 展示补充层级广告，返回-4
                HwLogManager.i("HwAdsMain", "展示补充层级广告，层级代码: -4");
                return -4;
            }
        }
        // Tier 0 is the tier every caller shown here passes when creating the fallback unit.
        if (tier == 0 || adUnitId.equals(fallbackAdUnitId)) {
            // 展示兜底广告，返回-2
            HwLogManager.i("HwAdsMain", "展示兜底广告，层级代码: -2");
            return -2;
        }
        // 识别次高价缓存广告
        if ("cached_second_highest".equals(displayedAdSource)) {
            HwLogManager.i("HwAdsMain", "展示次高价缓存广告，层级代码: -3");
            return -3;
        }
        // While no target tier has been set (0), every remaining case falls through to the default
        // 0.
        if (currentRequestTargetTier > 0) {
            if (tier == currentRequestTargetTier) {
                HwLogManager.i("HwAdsMain", "展示目标层级广告 (N)，层级代码: 0");
                return 0;
            } else if (tier == currentRequestTargetTier + 1) {
                HwLogManager.i("HwAdsMain", "展示目标层级+1广告 (N+1)，层级代码: 1");
                return 1;
            } else if (tier == currentRequestTargetTier - 1) {
                HwLogManager.i("HwAdsMain", "展示目标层级-1广告 (N-1)，层级代码: -1");
                return -1;
            }
        }
        // 其他情况，返回默认值0
        HwLogManager.i("HwAdsMain", "展示其他层级广告，层级代码: 0 (默认)");
        return 0;

    }

    /**
     * Decides what to load after a display or an emergency refill; currentTier -10 marks the
     * catfish unit. Low-value users only get the fallback. Otherwise a high-tier or catfish
     * display rebuilds the pool, a fallback display either makes the first value-based request or
     * rebuilds, and any other display only tops up when fewer than two ads are ready or the
     * fallback is missing.
     */
    public final void checkAdsAvailabilityAndRequest(int currentTier, String currentAdUnitId, String displayedAdUnitId) {
        // 防止无限循环
        if (isRequestingNewAds) {
            HwLogManager.i("HwAdsMain", "已在请求新广告中，跳过重复请求");
            return;
        }
        if (isLowValueUser) {
            HwLogManager.i("HwAdsMain", "低价值用户，只处理兜底广告逻辑");
            // 确保兜底广告存在
            ensureFallbackAdAvailable();
            return;
        }

        isRequestingNewAds = true;  // 开始请求，设置标志位

        try {
            // 统计当前可用的广告数量和各层级广告
            int readyAdsCount = 0;
            boolean hasFallbackAd = false;
            boolean hasTargetTierAd = false;

            for (Map.Entry<String, MaxRewardedAd> entry : rewardAdMap.entrySet()) {
                String adUnitId = entry.getKey();
                MaxRewardedAd rewardedAd = entry.getValue();

                // Counts an ad only when the instance reports ready and its loaded flag is TRUE,
                // the same test getReadyAdsCount uses.
                if (rewardedAd != null && rewardedAd.isReady() &&
                        rewardLoadedMap.get(adUnitId) == Boolean.TRUE) {
                    readyAdsCount++;

                    // 检查是否为兜底广告
                    if (adUnitId.equals(fallbackAdUnitId)) {
                        hasFallbackAd = true;
                    }

                    // 检查是否有目标层级的广告
                    if (lastShowTier > 0) {
                        PriceTier tier = findPriceTierByTierNumber(lastShowTier);
                        if (tier != null && adUnitId.equals(tier.getAdUnitId())) {
                            hasTargetTierAd = true;
                        }
                    }
                }
            }

            HwLogManager.i("HwAdsMain", "广告关闭后检查 - 准备好的广告数: " + readyAdsCount +
                    ", 兜底广告就绪: " + hasFallbackAd + ", 目标层级就绪: " + hasTargetTierAd);

            // 检查当前展示的广告层级
            if (currentTier > 0 || currentTier == -10) {
                if (isFirstRequest) {
                    HwLogManager.i("HwAdsMain", "首轮高阶轨展示完成，解除首轮状态锁定！");
                    isFirstRequest = false;
                }
                // 高阶层级或 Catfish 广告展示后，清理旧池并请求新池
                clearNonFallbackAdsAndRequestNew(displayedAdUnitId);
            } else if (currentAdUnitId.equals(fallbackAdUnitId)) {
                // 展示的是兜底广告
                if (isFirstRequest) {
                    HwLogManager.i("HwAdsMain", "首次兜底广告展示完成，请求对应层级广告");
                    isFirstRequest = false;
                    requestAdsBasedOnUserValue();
                } else {
                    HwLogManager.i("HwAdsMain", "非首次兜底广告关闭，清理并请求新广告");
                    clearNonFallbackAdsAndRequestNew(displayedAdUnitId);
                }
            } else {
                // 展示的是其他非兜底广告
                // 检查广告数量是否充足
                if (readyAdsCount < 2 || !hasFallbackAd) {
                    HwLogManager.i("HwAdsMain", "广告不足，补充加载");
                    // 确保兜底广告存在
                    if (!hasFallbackAd) {
                        // createRewardedAd skips the call if the fallback is already loaded, so
                        // the flags around it are set either way.
                        hasFallbackAdRequested = false;
                        createRewardedAd(fallbackAdUnitId, 0);
                        hasFallbackAdRequested = true;
                    }

                    // 如果目标层级广告不存在，补充请求目标层级
                    if (lastShowTier > 0 && !hasTargetTierAd) {
                        requestAdsBasedOnUserValue();
                    }
                }
            }
        } finally {
            // 请求完成，重置标志位
            isRequestingNewAds = false;
        }

    }

    /**
     * Compares the day of last_value_reset_date, which saveUserValueToPrefs rewrites on every
     * save, with today; an unset date reads as 0, so the first run counts as a new day. On a new
     * day it wipes value history, rotation count and click records and marks this launch as the
     * day's first.
     */
    public final boolean checkAndResetUserValue() {
        long lastResetTime = pref.getLong("last_value_reset_date", 0);
        long now = System.currentTimeMillis();

        if (isNewDay(lastResetTime, now)) {
            HwLogManager.i("HwAdsMain", "新的一天，重置用户价值历史");
            userValueHistory.clear();
            saveUserValueToPrefs();
            // Written here so the constructor, reading it right after this method returns, treats
            // this launch as the first of the day.
            pref.edit().putBoolean("is_first_launch_today", true).apply();

            // 重置请求轮转计数并记录
            requestRotationCount = 0;
            pref.edit().putInt("request_rotation_count", requestRotationCount).apply();
            HwLogManager.i("HwAdsMain", "重置请求轮转计数为0");
            clearClickedAdIds();

            return true;
        }
        return false;
    }
    /**
     * adRevenue must be per impression, the unit of the threshold; e.g. 0.0008 against 0.001 is
     * low value, while 0.001 itself is not because the comparison is strict.
     */
    public final boolean checkIfLowValueUser(double adRevenue) {
        double threshold = getLowValueThreshold();
        boolean isLowValue = adRevenue < threshold;
        HwLogManager.i("HwAdsMain", "检查用户价值: 广告收入=" + adRevenue + ", 阈值=" + threshold + ", 是否低价值=" + isLowValue);
        return isLowValue;
    }
    /**
     * Instances are collected first, all four maps are cleared, and only then is each destroyed;
     * an exception from one destroy is logged and does not stop the others.
     */
    public void clearAllRewardAds() {
        HwLogManager.i("HwAdsMain", "清理所有广告实例");

        List<MaxRewardedAd> adsToDestroy = new ArrayList<>();
        for (MaxRewardedAd ad : rewardAdMap.values()) {
            if (ad != null) {
                adsToDestroy.add(ad);
            }
        }
        rewardAdMap.clear();
        rewardRevenueMap.clear();
        rewardLoadedMap.clear();
        retryAttemptMap.clear();

        for (MaxRewardedAd ad : adsToDestroy) {
            try {
                ad.destroy();
            } catch (Exception e) {
                Log.e("HwAdsMain", "销毁广告实例失败", e);
            }
        }
    }
    public final void clearClickedAdIds() {
        clickedAdIds.clear();
        HwLogManager.i("HwAdsMain", "已清理点击广告ID记录");
    }
    /**
     * Rebuilds the pool after a high-tier display: keeps the fallback, the displayed ad and
     * possibly the best remaining ad, destroys everything else, maps the latest value to a new
     * target tier N, and requests N with N+1 and N-1, supplement tiers when the needed IDs overlap
     * the previous request, and the catfish unit when flagged. Finally ensures the fallback
     * exists.
     */
    public final void clearNonFallbackAdsAndRequestNew(String currentlyDisplayedAdUnitId) {
        HwLogManager.i("HwAdsMain", "销毁非兜底层广告并请求新层级，保留N-1层广告，保留正在展示的广告: " + currentlyDisplayedAdUnitId);

        double currentRevenue = 0.0;
        // A null or unknown displayed ID leaves currentRevenue at 0, which passes the reserve test
        // only if the threshold is 0 or below.
        if (currentlyDisplayedAdUnitId != null && rewardRevenueMap.containsKey(currentlyDisplayedAdUnitId)) {
            Double revenue = rewardRevenueMap.get(currentlyDisplayedAdUnitId);
            if (revenue != null) {
                currentRevenue = revenue;
            }
        }

        // 检查是否保留次高价素材
        boolean shouldKeepSecondHighest = shouldReserveSecondHighest(currentRevenue);
        // When the displayed per-impression revenue reaches the reserve threshold (default 0.01),
        // the highest-revenue ready ad other than the displayed one is kept and marked, so a later
        // display of it is reported as cached second-highest.
        String secondHighestAdUnitId = null;
        if (shouldKeepSecondHighest) {
            secondHighestAdUnitId = getSecondHighestRevenueAdUnitId(currentlyDisplayedAdUnitId);
            if (secondHighestAdUnitId != null) {
                HwLogManager.i("HwAdsMain", "展示价格大于阈值，将保留次高价素材: " + secondHighestAdUnitId);
                // 标记为次高价缓存
                secondHighestCacheMap.put(secondHighestAdUnitId, true);
            }
        }

        // 获取最新广告价值
        double latestValue = 0.0;
        // Same value source order as requestAdsBasedOnUserValue and getCurrentTargetTier: the last
        // displayed value, then the history mean on a later launch that day, else 0, which
        // findTierByUserValue maps to the smallest tier number.
        if (latestAdRevenue > 0) {
            // 优先使用最新的广告收入
            latestValue = latestAdRevenue;
            HwLogManager.i("HwAdsMain", "使用最新广告价值: " + latestValue);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            // 如果是当天二次启动，使用历史广告价值
            latestValue = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "当天二次启动，使用历史广告价值: " + latestValue);
        } else {
            // 首次加载或当天首次启动
            latestValue = 0.0;
            HwLogManager.i("HwAdsMain", "无有效价值记录，使用默认值: " + latestValue);
        }

        // 基于最新广告收入重新映射目标层级
        int newTargetTier = findTierByUserValue(latestValue);
        //存储到内存变量中
        currentRequestTargetTier = newTargetTier;
        HwLogManager.i("HwAdsMain", "根据最新价值(" + latestValue + ")重新映射的目标层级: " + newTargetTier);

        // 目标层级及相邻层级的广告ID，用于检测与上次请求是否重合
        List<String> neededAdUnitIds = new ArrayList<>(); // 当前请求任务层级需要的广告ID
        // These needed IDs only feed the overlap test against lastRequestedAdUnitIds; the load
        // list is built separately below. For a value below every tier only the target's ID is
        // gathered.
        boolean isBelowAllTiers = isValueBelowAllTiers(latestValue);

        // 只有在价值大于0且不小于最低层级时，才加入相邻层级
        if (isBelowAllTiers) {
            // 低价值情况，只加入目标层级
            PriceTier targetPriceTier = findPriceTierByTierNumber(newTargetTier);
            if (targetPriceTier != null) {
                neededAdUnitIds.add(targetPriceTier.getAdUnitId());
            }
        }//非低价值，需要加入相邻层级
        else {

            // 加入目标层级广告ID
            PriceTier targetPriceTier = findPriceTierByTierNumber(newTargetTier);
            if (targetPriceTier != null) {
                neededAdUnitIds.add(targetPriceTier.getAdUnitId());
            }

            // 加入N+1层（仅当目标层级未到最低层级时）
            if (newTargetTier < getLowestTier()) {
                // N+1 exists only while N is smaller than the largest tier number, so the last
                // tier has no N+1.
                PriceTier tierPlus1 = findPriceTierByTierNumber(newTargetTier + 1);
                if (tierPlus1 != null) {
                    neededAdUnitIds.add(tierPlus1.getAdUnitId());
                }
            }
            // 加入N-1层（仅当目标层级未到最高层级时）
            if (newTargetTier > getHighestTier()) {
                // N-1 exists only while N exceeds the smallest tier number; e.g. with tiers 1..5
                // and N = 1, only N and N+1 are gathered.
                PriceTier tierMinus1 = findPriceTierByTierNumber(newTargetTier - 1);
                if (tierMinus1 != null) {
                    neededAdUnitIds.add(tierMinus1.getAdUnitId());
                }
            }

        }
        //决策：是否开启补充层级策略
        List<Integer> supplementTiersToRequest = new ArrayList<>();  //准备加入最终加载清单的补充层级
        boolean useSupplementStrategy = false;  //默认不启用
        // Supplement tiers are tried only for a positive value, a non-empty supplement list, and
        // at least one needed ID that was already requested in the previous round.
        if (latestValue > 0 && !supplementPriceTiers.isEmpty() && hasAdUnitIdOverlap(neededAdUnitIds)) //本次目标广告ID是否与上次请求重合
        {
            HwLogManager.i("HwAdsMain", "B组检测到广告ID重合，启用补充层级策略");
            HwLogManager.i("HwAdsMain", "B组策略：从补充层级中选择当前价格(" + latestValue + ")对应层级+向上探索");


            // 简化策略：只选择最适合当前价格的补充层级
            PriceTier bestTier = selectSupplementTierByPrice(latestValue);
            // Example: value 7.5 with supplement tiers 101 at 5.0, 102 at 8.0 and 103 at 12.0
            // picks 101, the closest floor not above 7.5, and then 102, the cheapest floor above
            // 5.0.
            if (bestTier != null) {
                supplementTiersToRequest.add(bestTier.getTier());
                useSupplementStrategy = true;

                HwLogManager.i("HwAdsMain", "B组添加当前价格对应的补充层级: " + bestTier.getTier() +
                        ", 广告ID: " + bestTier.getAdUnitId() + ", 价格: " + bestTier.getMinPrice());

                // 向上探索：在同一组内选择更高价格的补充层级
                PriceTier higherTier = findHigherSupplementTier(bestTier);
                if (higherTier != null) {
                    supplementTiersToRequest.add(higherTier.getTier());
                    HwLogManager.i("HwAdsMain", "B组添加向上探索的补充层级: " + higherTier.getTier() +
                            ", 广告ID: " + higherTier.getAdUnitId() + ", 价格: " + higherTier.getMinPrice());
                } else {
                    HwLogManager.i("HwAdsMain", "当前已是最高价格的补充层级，无法向上探索");
                }
                HwLogManager.i("HwAdsMain", "B组启用补充层级探索策略，将请求层级: " + supplementTiersToRequest);
            }
            else {
                HwLogManager.i("HwAdsMain", "B组未在补充层级中找到适合当前价格的层级，使用常规策略");
            }
        }

        // 检查N-1层广告是否有可用缓存（仅记录日志）
        if (newTargetTier > getHighestTier()) {
            // Only logs the N-1 cache state; this runs before the destroy pass below, which
            // removes N-1 as well unless it is the displayed, fallback or kept ad.
            PriceTier tierMinus1 = findPriceTierByTierNumber(newTargetTier - 1);
            if (tierMinus1 != null) {
                String minusOneAdUnitId = tierMinus1.getAdUnitId();
                if (rewardAdMap.containsKey(minusOneAdUnitId) &&
                        rewardLoadedMap.get(minusOneAdUnitId) == Boolean.TRUE) {

                    MaxRewardedAd rewardedAd = rewardAdMap.get(minusOneAdUnitId);
                    if (rewardedAd != null && rewardedAd.isReady()) {
                        HwLogManager.i("HwAdsMain", "N-1层广告有可用缓存: " + minusOneAdUnitId);
                    } else {
                        HwLogManager.i("HwAdsMain", "N-1层广告状态异常，不保留: " + minusOneAdUnitId);
                    }
                } else {
                    HwLogManager.i("HwAdsMain", "N-1层广告无缓存或未加载: " + minusOneAdUnitId);
                }
            }
        }

        // 销毁策略：销毁除兜底、正在展示和次高价素材以外的所有广告
        List<String> adUnitIdsToRemove = new ArrayList<>();
        // IDs and instances are collected during iteration and removed in separate passes after
        // the loop finishes.
        List<MaxRewardedAd> adsToDestroy = new ArrayList<>();
        for (Map.Entry<String, MaxRewardedAd> entry : rewardAdMap.entrySet()) {
            String adUnitId = entry.getKey();

            // 兜底广告一定要保留，不销毁
            if (adUnitId.equals(fallbackAdUnitId)) {
                // Kept even when not ready; ensureFallbackAdAvailable at the end reloads it if
                // needed.
                HwLogManager.i("HwAdsMain", "保留兜底广告: " + adUnitId);
                continue;
            }

            // 正在展示的广告不销毁
            if (currentlyDisplayedAdUnitId != null && adUnitId.equals(currentlyDisplayedAdUnitId)) {
                HwLogManager.i("HwAdsMain", "保留正在展示的广告: " + adUnitId);
                continue;
            }
            // 检查是否是次高价素材
            if (shouldKeepSecondHighest && adUnitId.equals(secondHighestAdUnitId)) {
                HwLogManager.i("HwAdsMain", "保留次高价素材: " + adUnitId);
                continue;
            }
            // B组策略：如果非兜底广告已经被标记为次高价缓存，但不再是最新的次高价素材，则清理
            if (secondHighestCacheMap.containsKey(adUnitId) && !adUnitId.equals(secondHighestAdUnitId)) {
                // Stale marks are dropped only for units destroyed in this pass; marks on the kept
                // fallback or displayed unit stay in place.
                secondHighestCacheMap.remove(adUnitId);
                HwLogManager.i("HwAdsMain", "移除过期的次高价缓存标记: " + adUnitId);
            }

            // 不保留的广告，销毁
            MaxRewardedAd ad = entry.getValue();
            if (ad != null) {
                adsToDestroy.add(ad);
                HwLogManager.i("HwAdsMain", "标记销毁广告: " + adUnitId);
            }
            // Queued even when the instance is null, so its stale map entries are still cleared.
            adUnitIdsToRemove.add(adUnitId);
        }


        // Removing all four entries makes later checks and createRewardedAd treat these units as
        // new, so the next request builds a fresh instance with the current tier captured.
        for (String adUnitIdToRemove : adUnitIdsToRemove) {
            rewardAdMap.remove(adUnitIdToRemove);
            rewardLoadedMap.remove(adUnitIdToRemove);
            rewardRevenueMap.remove(adUnitIdToRemove);
            retryAttemptMap.remove(adUnitIdToRemove);
        }

        for (MaxRewardedAd ad : adsToDestroy) {
            try {
                ad.destroy();
                HwLogManager.i("HwAdsMain", "成功销毁广告实例");
            } catch (Exception e) {
                Log.e("HwAdsMain", "销毁广告实例失败", e);
            }
        }

        HwLogManager.i("HwAdsMain", "已清理非兜底广告，基于层级 " + newTargetTier + " 请求新广告");

        // lastShowTier now holds the new target, which checkAdsAvailabilityAndRequest uses to look
        // for a ready target-tier ad.
        lastShowTier = newTargetTier;

        // Every rebuild counts as one request rotation, persisted and reported before the loads
        // start.
        incrementAndTrackRequestRotation();

        //所有层级加载
        List<Integer> tierNumbersToLoad = new ArrayList<>();
        List<String> adUnitIdsToLoad = new ArrayList<>();

        // B组策略：如果检测到广告ID重合，使用补充层级
        if (useSupplementStrategy && !supplementTiersToRequest.isEmpty()) {
            // Supplement tier numbers go first, ahead of N and its neighbours.
            HwLogManager.i("HwAdsMain", "使用补充层级探索策略");
            // 使用补充层级策略
            tierNumbersToLoad.addAll(supplementTiersToRequest);
        }

        // 添加当前目标层级
        tierNumbersToLoad.add(newTargetTier);   //这个不管是否是低价值用户，都需要加载

        // 需要时带上 Catfish 广告位参与下一轮竞价
        if (shouldTriggerCatfishNextRound) {
            // The catfish unit is loaded directly with tier -10 and never enters
            // tierNumbersToLoad, so it is left out of lastRequestedAdUnitIds and the overlap
            // check. The flag is cleared only when an ID is configured; with an empty ID it stays
            // set and this warning repeats on each rebuild.
            if (admobCatfishAdUnitId != null && !admobCatfishAdUnitId.isEmpty()) {
                HwLogManager.i("HwAdsMain", "核心博弈：执行指令，强行携带 10美金刺客 (Catfish ID) 入局参与下一战: " + admobCatfishAdUnitId);
                if (!rewardAdMap.containsKey(admobCatfishAdUnitId) || rewardLoadedMap.get(admobCatfishAdUnitId) != Boolean.TRUE) {
                    createRewardedAd(admobCatfishAdUnitId, -10); // -10 为 Catfish 专用层级标记
                }
                // 只触发一次，避免下轮重复
                shouldTriggerCatfishNextRound = false;
            } else {
                HwLogManager.i("HwAdsMain", "警告：本应发起搅局，但10美金刺客ID(admobCatfishAdUnitId)未被外部赋值！");
            }
        }

        // Recomputed from the same value, so it agrees with isBelowAllTiers above; below every
        // tier only N is requested.
        if (isValueBelowAllTiers(latestValue)) {
            HwLogManager.i("HwAdsMain", "低价值情况(" + latestValue + ")，只请求最低层级: " + newTargetTier);
        } else {
            // 正常情况，N+1和N-1策略
            if (newTargetTier < getLowestTier()) {
                // N+1 is queued only when not already loaded, while N-1 is always queued and left
                // to the load loop's cached check.
                int tierPlus1 = newTargetTier + 1;
                PriceTier tierPlus1Config = findPriceTierByTierNumber(tierPlus1);
                if (tierPlus1Config != null) {
                    //如果已经加载
                    if (rewardAdMap.containsKey(tierPlus1Config.getAdUnitId()) &&
                            rewardLoadedMap.get(tierPlus1Config.getAdUnitId()) == Boolean.TRUE) {
                        HwLogManager.i("HwAdsMain", "N+1层广告已存在且已加载，跳过请求: " + tierPlus1);
                    } else {
                        tierNumbersToLoad.add(tierPlus1);
                        HwLogManager.i("HwAdsMain", "添加N+1层请求: " + tierPlus1);
                    }
                }
            }

            if (newTargetTier > getHighestTier()) {
                int tierMinus1 = newTargetTier - 1;
                tierNumbersToLoad.add(tierMinus1);
                HwLogManager.i("HwAdsMain", "添加N-1层请求: " + tierMinus1);
            }
        }


        // 转换为广告ID
        for (Integer tierNumber : tierNumbersToLoad) {
            // Tier numbers with no config, such as a neighbour that does not exist, are dropped
            // here and again in the load loop.
            PriceTier tierConfig = findPriceTierByTierNumber(tierNumber);
            if (tierConfig != null) {
                adUnitIdsToLoad.add(tierConfig.getAdUnitId());
            }
        }

        // 保存当前请求的广告ID
        lastRequestedAdUnitIds.clear();
        // Recorded before loading so the next rebuild can compare its needed IDs against this
        // round; units skipped below as cached still count as requested.
        lastRequestedAdUnitIds.addAll(adUnitIdsToLoad);
        HwLogManager.i("HwAdsMain", "保存当前请求的广告ID列表: " + lastRequestedAdUnitIds);

        // 请求所有层级的所有ID广告
        for (Integer tierNumber : tierNumbersToLoad) {
            PriceTier tierConfig = findPriceTierByTierNumber(tierNumber);
            if (tierConfig != null) {

                if (rewardAdMap.containsKey(tierConfig.getAdUnitId()) &&
                        rewardLoadedMap.get(tierConfig.getAdUnitId()) == Boolean.TRUE) {
                    HwLogManager.i("HwAdsMain", "层级 " + tierNumber + " 广告已缓存，跳过请求: " + tierConfig.getAdUnitId());
                } else {
                    HwLogManager.i("HwAdsMain", "请求层级 " + tierNumber + " 广告: " + tierConfig.getAdUnitId());
                    // createRewardedAd reuses a surviving instance (such as the displayed one) or
                    // builds a new one with this tier.
                    createRewardedAd(tierConfig.getAdUnitId(), tierNumber);
                }

            }
        }

        // Runs last so a fallback kept in the destroy pass, or discarded earlier in onAdDisplayed,
        // is reloaded if missing or not ready.
        ensureFallbackAdAvailable();

    }

    /**
     * Creates or reuses one instance per ad unit and attaches all callbacks, which capture
     * adUnitId and tier; a reused instance keeps the tier from its first creation. IDs shorter
     * than five characters are rejected, and a unit already flagged loaded is left alone.
     */
    public final void createRewardedAd(String adUnitId, int tier) {
        if (adUnitId == null || adUnitId.isEmpty() || adUnitId.length() < 5) {
            Log.w("HwAdsMain", "无效的广告ID: " + adUnitId);
            return;
        }

        if (rewardAdMap.containsKey(adUnitId) && rewardLoadedMap.get(adUnitId) == Boolean.TRUE) {
            HwLogManager.i("HwAdsMain", "广告已加载，跳过创建: " + adUnitId);
            return;
        }

        HwLogManager.i("HwAdsMain", "创建激励广告: " + adUnitId + ", 层级: " + tier);


        // 创建或复用广告实例
        if (rewardAdMap.containsKey(adUnitId)) {
            // Reuse calls loadAd without resetting loaded, revenue or retry entries; the callbacks
            // attached at first creation handle the result.
            MaxRewardedAd existingAd = rewardAdMap.get(adUnitId);
            if (existingAd != null) {
                existingAd.loadAd();
                return;
            }
        }

        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId);
        // Revenue callbacks overwrite the stored revenue used for price comparison and forward it
        // to the host listener and analytics.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onAdRevenuePaid(ad.getRevenue());
                }

                String adSource = ad.getNetworkName();
                double adRevenue = ad.getRevenue();

                HwLogManager.i("HwAdsMain", "激励广告收入: " + adUnitId + ", 层级: " + tier + ", 收入: " + adRevenue);

                // Networks named with facebook, meta or audience network can report 0; the unit's
                // per-thousand floor divided by 1000 is used instead, e.g. 5.0 becomes 0.005. The
                // fallback's floor is 0, so it keeps 0.
                if (adRevenue == 0 && adSource != null && (
                        adSource.toLowerCase().contains("facebook") ||
                                adSource.toLowerCase().contains("meta") ||
                                adSource.toLowerCase().contains("audience network"))) {

                    // 根据广告单元ID在配置中找到对应的底价
                    double minPrice = getAdUnitMinPrice(adUnitId);

                    if (minPrice > 0) {
                        adRevenue = minPrice / 1000;
                    }
                }

                // Stored before the empty-source check, so an ad with no network name still takes
                // part in price comparison but skips analytics.
                rewardRevenueMap.put(adUnitId, adRevenue);
                if (hwAdsMain.analyticsManager != null) {
                    if (TextUtils.isEmpty(adSource)) {
                        HwLogManager.i("HwAdsMain", "onAdRevenuePaid: adSource is empty, skip tracking.");
                        return;
                    }
                    hwAdsMain.analyticsManager.trackAdRevenue(ad.getCreativeId(), "AppLovin", "Reward", ad.getNetworkName(), adRevenue, adUnitId);
                    hwAdsMain.analyticsManager.postAdjustEventMax(ad);
                    hwAdsMain.analyticsManager.postFirebaseAdEvent(ad);
                }
            }
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
                HwLogManager.i("HwAdsMain", "激励广告点击: " + adUnitId + ", 层级: " + tier);
                hwAdsMain.trackAppLovinEvent("ad_clicked", null);
                // Keyed by unit and creative, so the adClicked record event fires once per
                // creative until clearClickedAdIds empties the set on a new day; the host click
                // callback still fires on every click.
                String clickKey = maxAd.getAdUnitId() + "_" + maxAd.getCreativeId();
                boolean isFirstClick = !clickedAdIds.contains(clickKey);
                if (isFirstClick) {
                    clickedAdIds.add(clickKey);
                    if (hwAdsMain.analyticsManager != null) {
                        String eventData = "adType=adClicked" + "&adUnitId=" + adUnitId;
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(eventData);
                    }
                }

                // 回调
                if (hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onRewardedVideoClicked();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e("HwAdsMain", "激励广告播放失败: " + adUnitId + ", 层级: " + tier + ", 错误: " + error.getMessage());
                hwAdsMain.isRewardLoaded = false;
                hwAdsMain.isRewardWatchSuccess = false;

                // When the rewarded ad stood in for an interstitial, only the interstitial
                // listener gets a close; otherwise the reward listener does.
                if (hwAdsMain.flagInterChangeToVideo) {
                    // 插屏转视频展示失败时回调插屏的关闭
                    hwAdsMain.flagInterChangeToVideo = false;
                    if (hwAdsMain.mInterListener != null) {
                        hwAdsMain.mInterListener.onInterstitialDismissed(false);
                    }
                } else if (hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onRewardedVideoClosed();
                }

                // A failed first fallback display still ends the first round and starts
                // value-based requests.
                if (adUnitId.equals(fallbackAdUnitId) && isFirstRequest) {
                    Log.w("HwAdsMain", "首次兜底广告展示失败，尝试请求其他层级");
                    isFirstRequest = false;
                    requestAdsBasedOnUserValue();
                }
                // Reloads through the same instance; showBestRewardAd has already set its loaded
                // flag to false.
                rewardedAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "激励广告开始播放: " + adUnitId + ", 层级: " + tier);
                hwAdsMain.trackAppLovinEvent("ad_view", null);

                // 记录广告展示来源
                recordAdDisplaySource(adUnitId);

                // 获取广告收益，如果为0则使用底价
                double adRevenue = ad.getRevenue();
                if (adRevenue == 0) {
                    String adSource = ad.getNetworkName();
                    if (adSource != null && (
                            adSource.toLowerCase().contains("facebook") ||
                                    adSource.toLowerCase().contains("meta") ||
                                    adSource.toLowerCase().contains("audience network"))) {
                        double minPrice = getAdUnitMinPrice(adUnitId);
                        if (minPrice > 0) {
                            adRevenue = minPrice / 1000;
                        }
                    }
                }

                // 保存最新广告收入（转换为千次展示价值）
                if (adRevenue > 0) {
                    // Converted to a per-thousand value, e.g. 0.004 becomes 4.0, the unit of tier
                    // floors and userValueHistory.
                    latestAdRevenue = adRevenue * 1000;
                    // 添加到用户价值历史
                    addUserValueRecord(latestAdRevenue);
                    HwLogManager.i("HwAdsMain", "广告开始展示，保存最新广告价值: " + adRevenue + ", 转换后价值: " + latestAdRevenue);
                }
                // =================================================================
                // 记录本次胜出的平台，判断下一轮是否需要带上 Catfish 广告位
                // =================================================================
                String currentWinnerNetwork = ad.getNetworkName() == null ? "unknown" : ad.getNetworkName().toLowerCase();

                // Example: 0.012 per impression gives 12.0, enough to count toward a winning
                // streak.
                double adCpmForSet = adRevenue * 1000.0; // 当前这把出价（千次）
                //本次展示的是否为 Catfish 广告位
                boolean isCatfishAdUnit = adUnitId.equals(admobCatfishAdUnitId);
                //本次胜出的是否为 AdMob
                boolean isWinnerAdmob = currentWinnerNetwork.contains("admob");
                // 出价 >= 10 时统计非 AdMob 平台的连胜次数
                if (adCpmForSet >= 10.0) {
                    //非 AdMob 平台且与上次胜出平台相同（即：连续胜出）
                    if (!isWinnerAdmob && currentWinnerNetwork.equals(lastWinningNetworkInGroupB)) {
                        // Two consecutive wins of at least 10 by the same non-admob network, e.g.
                        // network X at 12.0 then 11.0, reach a count of 2, set the flag and reset
                        // the count.
                        consecutiveWinCountInGroupB++; //连赢次数 +1
                        //连赢次数达到2次，下一轮带上 Catfish 广告位
                        if(consecutiveWinCountInGroupB>=2){
                            HwLogManager.i("HwAdsMain", "核心博弈：发现平台 " + currentWinnerNetwork + " 连续强吃高价(>=$10)！下一轮触发强力搅局者(AdMob Catfish)施压！");
                            shouldTriggerCatfishNextRound = true;
                            consecutiveWinCountInGroupB = 0;  //次数重置
                        }
                    } else {
                        //胜出平台变化，重新开始计数
                        lastWinningNetworkInGroupB = currentWinnerNetwork;
                        // An admob win or a different network at or above 10 restarts the count at
                        // 1 and clears any pending catfish flag.
                        consecutiveWinCountInGroupB = 1;
                        shouldTriggerCatfishNextRound = false;
                    }
                } else {
                    // Below 10 the count returns to 0 but the winner is kept, so the same network
                    // needs two more wins of at least 10 to trigger.
                    lastWinningNetworkInGroupB = currentWinnerNetwork;
                    consecutiveWinCountInGroupB = 0; //出价低于 10 时清零
                }

                // 非 Catfish 广告位胜出时，检查出价是否贴近底价以及价格走势
                if (!isCatfishAdUnit && !shouldTriggerCatfishNextRound) {
                    // Judged only for non-catfish displays with no pending trigger; a bid under
                    // 1.1 times the floor triggers, e.g. floor 5.0 is 0.005 per impression and a
                    // 0.0054 win gives 1.08. Units with no floor, including the fallback, skip
                    // this test.
                    if(!isWinnerAdmob) {
                            //当前广告位的底价
                            double safeMinPrice=getAdUnitMinPrice(adUnitId);
                            //比例计算（当前出价 / 底价）
                        if(safeMinPrice>0){
                            double winnerMultiplier=adRevenue/(safeMinPrice/1000);
                            if(winnerMultiplier<1.1){
                                HwLogManager.i("HwAdsMain","核心博弈：当前胜出渠道(" + currentWinnerNetwork + ")出价($" + adRevenue + ")极贴近底线，缺乏诚意，下轮拉入搅局者！");
                                shouldTriggerCatfishNextRound = true;
                            }
                        }
                    }
                    // The price joins the window whenever this block runs, even if the floor test
                    // just set the flag; the decline test below runs only when no flag is set.
                    recentWinningPricesGroupB.addLast(adRevenue);  //先将出价放进滑窗内
                    if(recentWinningPricesGroupB.size()>3){
                        recentWinningPricesGroupB.removeFirst();
                    }
                    //判断
                    if(!shouldTriggerCatfishNextRound){
                        // E.g. 0.020, 0.015, 0.011 falls strictly and triggers, clearing the
                        // window; any equal or rising step does not.
                        if(recentWinningPricesGroupB.size()==3){
                            //判断是否连续下降
                            double first = recentWinningPricesGroupB.get(0);
                            double second = recentWinningPricesGroupB.get(1);
                            double third = recentWinningPricesGroupB.get(2);
                            if(third<second && second<first){
                                HwLogManager.i("HwAdsMain", "核心博弈：底盘价格出现连续3次衰退趋势，下轮拉入搅局者强制抬升水位！");
                                shouldTriggerCatfishNextRound = true;
                                recentWinningPricesGroupB.clear();
                            }
                        }
                    }
                }else if(isCatfishAdUnit){
                    // A catfish display resets the price trend.
                    recentWinningPricesGroupB.clear();
                }
                // ====================================================
                // 兜底价值止损：兜底收益远低于本次胜出价时丢弃兜底
                // ====================================================
                if (!adUnitId.equals(fallbackAdUnitId)) {
                    // When a non-fallback ad wins, a fallback with stored revenue below winner ×
                    // ratio is discarded: a 0.01 win with ratio 0.2 gives 0.002, so a fallback at
                    // 0.0015 is destroyed and its entries removed. ensureFallbackAdAvailable,
                    // which onAdHidden always calls, creates a new one.
                    Double fallbackBaseRevenue = rewardRevenueMap.get(fallbackAdUnitId);
                    if (fallbackBaseRevenue != null && fallbackBaseRevenue > 0) {
                        // 安全线 = 本次胜出价 × 兜底淘汰比例
                        double minSafePercent = getFallbackDiscardRatio();   //获取系统 配置
                        double currentFloorForCheck = adRevenue * minSafePercent;

                        if (fallbackBaseRevenue < currentFloorForCheck) {
                            HwLogManager.i("HwAdsMain", "兜底止损：当前底池太烂($" + fallbackBaseRevenue + ")，大幅低于胜出底线($" + currentFloorForCheck + ")，主动抛弃重新要价！");

                            // 销毁当前兜底广告并清理其记录
                            MaxRewardedAd cheapAd = rewardAdMap.get(fallbackAdUnitId);
                            if (cheapAd != null) {
                                cheapAd.destroy();
                            }
                            rewardAdMap.remove(fallbackAdUnitId);
                            rewardLoadedMap.remove(fallbackAdUnitId);
                            rewardRevenueMap.remove(fallbackAdUnitId);
                            HwLogManager.i("HwAdsMain", "兜底止损：已清理劣质兜底，正在后台静默重建全新兜底...");
                        }
                    }
                }
                // ==========================================

                // 更新当前用户状态（基于展示的广告收入）
                isLowValueUser = checkIfLowValueUser(adRevenue);
                // Recomputed on every display, so a single display below the threshold restricts
                // later requests to the fallback, and one above it lifts that restriction.
                if (isLowValueUser) {
                    HwLogManager.i("HwAdsMain", "展示价值过低(" + adRevenue + ")，标记为低价值用户，仅请求兜底组");
                } else {
                    HwLogManager.i("HwAdsMain", "展示价值正常(" + adRevenue + ")，后续可请求其他层级");
                }

                // First-round displays and low-value fallback displays omit tier_level; the first
                // round also records any positive tier as the baseline.
                boolean isLowValueTier0NoUpload = isLowValueUser && tier == 0; //低价值用户且展示的是兜底

                // 只有非首次且不是低价值层级的兜底广告展示才上报层级
                if (hwAdsMain.analyticsManager != null ) {
                    if (isFirstRequest || isLowValueTier0NoUpload) {
                        // 首轮展示时，不记录层级信息
                        HwLogManager.i("HwAdsMain", "首轮广告展示，不记录层级信息");

                        // 获取首轮基准层级
                        if (tier > 0) {
                            lastShowTier = tier;
                            HwLogManager.i("HwAdsMain", "记录首轮基准层级: " + lastShowTier);
                        }

                        // 上报不带层级信息的事件
                        String adStartEventData = "adType=adStart" + "&adUnitId=" + adUnitId + "&adRevenue=" + adRevenue + "&adNetworkName=" + ad.getNetworkName();
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(adStartEventData);
                    } else {
                        // 其他情况正常上报
                        int tierLevel = calculateTierLevel(adUnitId, tier);
                        // calculateTierLevel reads displayedAdSource, which recordAdDisplaySource
                        // set at the start of this callback.
                        String adStartEventData = "adType=adStart" + "&adUnitId=" + adUnitId + "&adRevenue=" + adRevenue + "&adNetworkName=" + ad.getNetworkName() + "&tier_level=" + String.valueOf(tierLevel);
                        hwAdsMain.analyticsManager.postAdjustAdRecordEvent(adStartEventData);
                    }
                }

                // 更新基准层级
                if (tier > 0) {
                    // Set before the availability check below, so it sees this display's tier as
                    // lastShowTier.
                    lastShowTier = tier;
                }

                // 检查广告数量，必要时补充
                checkAdsAvailabilityAndRequest(tier, adUnitId, adUnitId);

                // 回调
                hwAdsMain.needSendReawardCallBack = true;
                // The flag set just above lets onUserRewarded or onAdHidden, whichever comes
                // first, post the close callback only once per display.
                if (hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onRewardedVideoStarted();
                }
                // 移除已展示的次高价广告缓存标记
                if (secondHighestCacheMap.containsKey(adUnitId)) {
                    // Removed only after the tier-level report, so this display is still reported
                    // as -3.
                    secondHighestCacheMap.remove(adUnitId);
                    HwLogManager.i("HwAdsMain", "移除已展示的次高价缓存标记: " + adUnitId);
                }

                hwAdsMain.setLastShowAdTime();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "激励广告关闭: " + adUnitId + ", 层级: " + tier);

                // 更新基准层级
                if (tier > 0) {
                    // Keeps the baseline in step for the refill and reload checks that follow.
                    lastShowTier = tier;
                }

                // Covers closes with no prior reward callback; onUserRewarded clears the same flag
                // when it posts first.
                if (hwAdsMain.needSendReawardCallBack) {
                    hwAdsMain.postRewardCloseCallBack(ad);
                    hwAdsMain.needSendReawardCallBack = false;
                }
                hwAdsMain.setLastShowAdTime();

                // 确保兜底广告存在
                ensureFallbackAdAvailable();

                // For normal users the closed ad is reloaded at once when its tier is in the
                // current target range, and an empty pool triggers checkAdsAvailabilityAndRequest
                // with no displayed ID, so no ad is kept as displayed.
                if (!isLowValueUser) {
                    // 首先，检查刚展示完的这个广告是否需要立即重新加载
                    if (tier > 0 && shouldReloadDisplayedAd(adUnitId, tier)) {
                        reloadDisplayedAd(adUnitId, tier);
                    }

                    // 然后，执行广告补充检查逻辑
                    if (!isRequestingNewAds && getReadyAdsCount() < 1) {
                        HwLogManager.i("HwAdsMain", "广告关闭时发现缓存严重不足，紧急补充");
                        checkAdsAvailabilityAndRequest(tier, adUnitId, null);
                    }

                }

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {


                HwLogManager.i("HwAdsMain", "激励广告加载失败: " + adUnitId + ", 错误: " + error.getMessage());
                if (adUnitId != null) {
                    rewardLoadedMap.put(adUnitId, false);
                }
                // The callback's adUnitId parameter shadows the captured one. With a limit of 6,
                // failures 1 to 6 retry after 2, 4, 8, 16, 32 and 64 seconds; the seventh calls
                // handleMaxRetryReached, which drops the counter so a later reload starts again
                // from 1.
                int maxRetry = getMaxRetryAttempts(adUnitId);
                int currentRetryCount = retryAttemptMap.get(adUnitId) != null ? retryAttemptMap.get(adUnitId) : 0;
                int nextRetryCount = currentRetryCount + 1;
                // 计数溢出时重置为1
                if (nextRetryCount < 0) {
                    // Guards against an int wrap to a negative count, which would otherwise pass
                    // the limit test forever.
                    HwLogManager.i("HwAdsMain", "重试次数异常，重置为1: " + adUnitId);
                    nextRetryCount = 1;
                }

                retryAttemptMap.put(adUnitId, nextRetryCount);
                HwLogManager.i("HwAdsMain", "广告加载失败重试: " + adUnitId + ", 当前重试次数: " + nextRetryCount + ", 最大重试次数: " + maxRetry + ", 错误信息: " + error.getMessage());

                if (nextRetryCount <= maxRetry) {
                    long delayMillis = calculateRetryDelay(nextRetryCount);
                    HwLogManager.i("HwAdsMain", "准备重试广告: " + adUnitId + ", 第" + nextRetryCount + "次重试, 延迟" + delayMillis + "ms");
                    scheduleAdRetry(adUnitId, delayMillis);
                } else {
                    // 达到最大重试次数，处理最终失败
                    HwLogManager.i("HwAdsMain", "广告重试次数已达上限: " + adUnitId + ", 重试次数: " + nextRetryCount + ", 上限: " + maxRetry);
                    handleMaxRetryReached(adUnitId, error);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                HwLogManager.i("HwAdsMain", "激励广告加载成功: " + adUnitId + ", 收入: " + ad.getRevenue() + ", 网络: " + ad.getNetworkName());

                // 获取广告收益，如果为0则使用底价
                double adRevenue = ad.getRevenue();
                if (adRevenue == 0) {
                    String adSource = ad.getNetworkName();
                    if (adSource != null && (
                            adSource.toLowerCase().contains("facebook") ||
                                    adSource.toLowerCase().contains("meta") ||
                                    adSource.toLowerCase().contains("audience network"))) {
                        double minPrice = getAdUnitMinPrice(adUnitId);
                        if (minPrice > 0) {
                            adRevenue = minPrice / 1000;
                        }
                    }
                }

                // Stored before the probe below, so this unit is already ready and priced for
                // comparisons made during it.
                rewardLoadedMap.put(adUnitId, true);
                rewardRevenueMap.put(adUnitId, adRevenue);
                // 首轮：兜底加载成功后，按兜底价格并发请求更高价的层级
                if (isFirstRequest && !isBGroupFirstFallbackLoaded && adUnitId.equals(fallbackAdUnitId)) {
                    // Runs once, on the fallback's first load during the first round: its
                    // per-thousand value maps to a base tier N, and units for N-1, N-2 and N-3
                    // that are not above the smallest tier number and not yet created are
                    // requested. E.g. fallback 0.003 gives 3.0; if that maps to tier 5, tiers 4, 3
                    // and 2 are loaded.
                    isBGroupFirstFallbackLoaded = true;
                    double fallbackValue = adRevenue * 1000.0;
                    int baseTierN = findTierByUserValue(fallbackValue);

                    HwLogManager.i("HwAdsMain", "核心策略[首轮提前]：兜底响应！底价($" + fallbackValue + ")映射基准层 N=" + baseTierN + "。开始并发高阶层...");
                    for (int i = 1; i <= 3; i++) {
                        int probeTier = baseTierN - i;
                        if (probeTier >= getHighestTier()) {
                            PriceTier probeConfig = findPriceTierByTierNumber(probeTier);
                            if (probeConfig != null && !rewardAdMap.containsKey(probeConfig.getAdUnitId())) {
                                HwLogManager.i("HwAdsMain", "首轮并发探索层级: " + probeTier + "，ID: " + probeConfig.getAdUnitId());
                                createRewardedAd(probeConfig.getAdUnitId(), probeTier);
                            }
                        }
                    }
                }
                // A success clears the failure count, so the next failure sequence starts again at
                // a 2-second delay.
                retryAttemptMap.put(adUnitId, 0);

                if (hwAdsMain.analyticsManager != null) {
                    String adLoadedEventData = "adType=adLoaded" + "&adUnitId=" + adUnitId + "&adNetworkName=" + ad.getNetworkName() + "&adRevenue=" + adRevenue;
                    hwAdsMain.analyticsManager.postAdjustAdRecordEvent(adLoadedEventData);
                }

                if (hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onRewardedVideoLoadSuccess();
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                HwLogManager.i("HwAdsMain", "激励广告奖励: " + adUnitId + ", 层级: " + tier);
                // Set on every reward callback; the close callback is posted here only if
                // onAdHidden has not already posted it.
                hwAdsMain.isRewardWatchSuccess = true;

                if (hwAdsMain.needSendReawardCallBack) {
                    hwAdsMain.postRewardCloseCallBack(ad);
                    hwAdsMain.needSendReawardCallBack = false;
                }
            }
        });

        // 保存并加载
        rewardAdMap.put(adUnitId, rewardedAd);
        // A new unit starts unloaded with zero revenue and zero retries, so ready counts and price
        // comparison ignore it until onAdLoaded.
        rewardLoadedMap.put(adUnitId, false);
        rewardRevenueMap.put(adUnitId, 0.0);
        retryAttemptMap.put(adUnitId, 0);
        rewardedAd.loadAd();
    }

    /**
     * Reloads the fallback when it is absent, flagged not loaded, or present but not ready,
     * checked in that order; createRewardedAd reuses an existing instance or builds a new one. For
     * low-value users, whose requests consist of the fallback alone, each reload counts as a
     * request rotation.
     */
    public final void ensureFallbackAdAvailable() {
        boolean needReload = false;
        String reason = "";

        // 检查1: 兜底广告实例是否存在
        if (!rewardAdMap.containsKey(fallbackAdUnitId)) {
            reason = "兜底广告不存在";
            needReload = true;
        }
        // 检查2: 广告标记为未加载
        else if (rewardLoadedMap.get(fallbackAdUnitId) != Boolean.TRUE) {
            reason = "兜底广告未加载";
            needReload = true;
        }
        // 检查3: 广告状态异常
        else {
            MaxRewardedAd fallbackAd = rewardAdMap.get(fallbackAdUnitId);
            if (fallbackAd == null || !fallbackAd.isReady()) {
                reason = "兜底广告状态异常";
                needReload = true;
            }
        }

        if (needReload) {
            HwLogManager.i("HwAdsMain", reason + "，重新请求兜底广告: " + fallbackAdUnitId);
            hasFallbackAdRequested = false;
            createRewardedAd(fallbackAdUnitId, 0);
            hasFallbackAdRequested = true;
            if(isLowValueUser) {
                incrementAndTrackRequestRotation();
            }
        } else {
            HwLogManager.i("HwAdsMain", "兜底广告状态正常: " + fallbackAdUnitId);
        }
    }

    /**
     * Returns the supplement tier with the smallest floor strictly above the given one, or null;
     * e.g. from 5.0 among 3.0, 8.0 and 12.0 it returns the 8.0 tier. Equal floors never qualify.
     */
    public final PriceTier findHigherSupplementTier(PriceTier currentTier) {
        if (currentTier == null || supplementPriceTiers.isEmpty()) {
            return null;
        }

        double currentPrice = currentTier.getMinPrice();
        PriceTier higherTier = null;

        for (PriceTier tier : supplementPriceTiers) {
            if (tier.getMinPrice() > currentPrice) {
                if (higherTier == null || tier.getMinPrice() < higherTier.getMinPrice()) {
                    higherTier = tier;
                }
            }
        }
        if (higherTier != null) {
            HwLogManager.i("HwAdsMain", "找到更高价格的补充层级: " + higherTier.getTier() +
                    ", 价格: " + higherTier.getMinPrice() + " (当前价格: " + currentPrice + ")");
        } else {
            HwLogManager.i("HwAdsMain", "未找到更高价格的补充层级 (当前价格: " + currentPrice + ")");
        }

        return higherTier;
    }

    /**
     * Normal tiers are searched first, supplement tiers only for numbers of 100 or more. Tier 0
     * (fallback) and -10 (catfish) match nothing unless a normal tier uses those numbers, so
     * callers create those units directly.
     */
    public final PriceTier findPriceTierByTierNumber(int tierNumber) {
        // 1. 首先在普通层级中查找
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() == tierNumber) {
                return tier;
            }
        }
        // 2. 只有在是补充层级的情况下，才在补充层级里面找
        // 如果 tierNumber 小于 100，它就是正常层级（比如 1, 2, 3），
        // 已经在上面找过了，找不到就是真的找不到，不需要再去其它地方找。
        if (isSupplementTierNumber(tierNumber)) {
            for (PriceTier tier : supplementPriceTiers) {
                if (tier.getTier() == tierNumber) {
                    HwLogManager.i("HwAdsMain", "在补充层级中找到: tier=" + tierNumber + ", adUnitId=" + tier.getAdUnitId());
                    return tier;
                }
            }
        }
        // 3. 都找不到就返回 null
        return null;
    }

    /**
     * Maps a per-thousand value to a tier number. With tiers 1 at 20.0, 2 at 10.0 and 3 at 5.0: 0
     * or no tiers gives the smallest number (1); 3.0 is below every tier and gives 3; 31.0 exceeds
     * 1.5 × 20.0 and gives 1; 12.0 walks tier 1 (12 < 20), then tier 2 (12 ≥ 10) and gives 2.
     */
    public final int findTierByUserValue(double userValue) {
        if (userValue <= 0 || activePriceTiers.isEmpty()) {
            int defaultTier = getHighestTier();
            HwLogManager.i("HwAdsMain", "无价值记录，返回最高层级: " + defaultTier);
            return defaultTier;
        }

        // 检查是否低于所有层级
        if (isValueBelowAllTiers(userValue)) {
            int lowestTier = getLowestTier();
            HwLogManager.i("HwAdsMain", "价值低于所有层级(" + userValue + ")，返回最低层级: " + lowestTier);
            return lowestTier;
        }

        // 检查是否高于所有层级
        if (isValueAboveAllTiers(userValue)) {
            int highestTier = getHighestTier();
            HwLogManager.i("HwAdsMain", "价值高于所有层级(" + userValue + ")，返回最高层级: " + highestTier);
            return highestTier;
        }

        // Sorting a copy guarantees ascending tier order for the walk even if activePriceTiers was
        // changed directly.
        List<PriceTier> sortedTiers = new ArrayList<>(activePriceTiers);
        Collections.sort(sortedTiers, new Comparator<PriceTier>() {
            @Override
            public int compare(PriceTier o1, PriceTier o2) {
                return Integer.compare(o1.getTier(), o2.getTier());
            }
        });

        for (int i = 0; i < sortedTiers.size(); i++) {
            PriceTier currentTier = sortedTiers.get(i);
            if (userValue >= currentTier.getMinPrice()) {
                HwLogManager.i("HwAdsMain", "找到匹配层级: 用户价值=" + userValue + ", 层级=" + currentTier.getTier() + ", 最低价=" + currentTier.getMinPrice());
                return currentTier.getTier();
            }
        }

        int defaultTier = getLowestTier();
        HwLogManager.i("HwAdsMain", "未找到匹配层级，返回最低层级: " + defaultTier);
        return defaultTier;
    }

    /**
     * Returns the per-thousand floor used to price zero-revenue ads and to judge near-floor bids:
     * 0 for the fallback, a fixed 10 for the catfish unit, otherwise the first matching normal
     * tier, then supplement tier, and 0 with a warning when nothing matches.
     */
    public final double getAdUnitMinPrice(String adUnitId) {
        // 1. 如果是兜底广告，底价为0
        if (adUnitId.equals(fallbackAdUnitId)) {
            return 0.0;
        }

        if (admobCatfishAdUnitId != null && !admobCatfishAdUnitId.isEmpty() && adUnitId.equals(admobCatfishAdUnitId)) {
            return 10.0; // Catfish 广告位底价固定为 10
        }

        // 2. 在普通层级中查找
        for (PriceTier tier : activePriceTiers) {
            if (tier.getAdUnitId().equals(adUnitId)) {
                return tier.getMinPrice();
            }
        }

        // 3. 在补充层级中查找
        for (PriceTier tier : supplementPriceTiers) {
            if (tier.getAdUnitId().equals(adUnitId)) {
                return tier.getMinPrice();
            }
        }

        // 4. 如果都找不到，返回0
        Log.w("HwAdsMain", "未找到广告单元对应的底价: " + adUnitId);
        return 0.0;
    }

    /**
     * Returns null when ads are removed or nothing is ready. Among ads flagged loaded and
     * reporting ready, the highest stored revenue wins; the start value -1 lets an ad with 0
     * revenue still be chosen, and ties go to whichever the map iteration reaches first.
     */
    public String getBestRewardAdUnitId() {
        if (hasRemoveAds) return null;

        // 收集所有已加载且准备就绪的广告
        List<String> readyAdUnitIds = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : rewardLoadedMap.entrySet()) {
            String adUnitId = entry.getKey();
            Boolean loaded = entry.getValue();

            if (loaded == Boolean.TRUE && rewardAdMap.containsKey(adUnitId)) {
                MaxRewardedAd ad = rewardAdMap.get(adUnitId);
                if (ad != null && ad.isReady()) {
                    readyAdUnitIds.add(adUnitId);
                }
            }
        }

        if (readyAdUnitIds.isEmpty()) {
            Log.w("HwAdsMain", "没有可用的广告");
            return null;
        }

        // 如果只有一个广告，直接返回
        if (readyAdUnitIds.size() == 1) {
            return readyAdUnitIds.get(0);
        }

        HwLogManager.i("HwAdsMain", "检测到 " + readyAdUnitIds.size() + " 个可用广告，开始比价");

        // 进行价格比较
        String bestAdUnitId = null;
        double highestRevenue = -1;

        for (String adUnitId : readyAdUnitIds) {
            Double revenue = rewardRevenueMap.get(adUnitId);
            double currentRevenue = revenue != null ? revenue : 0;

            HwLogManager.i("HwAdsMain", "比价检查广告: " + adUnitId + ", 收入: " + currentRevenue);

            if (currentRevenue > highestRevenue) {
                highestRevenue = currentRevenue;
                bestAdUnitId = adUnitId;
            }
        }

        // The tier lookup below only affects logging; supplement and catfish winners match no
        // normal tier and get no result line.
        if (bestAdUnitId != null) {
            if (bestAdUnitId.equals(fallbackAdUnitId)) {
                HwLogManager.i("HwAdsMain", "比价结果 - 选择兜底广告: " + bestAdUnitId + ", 收入: " + highestRevenue);
            } else {
                // 找到对应的层级
                for (PriceTier tier : activePriceTiers) {
                    if (tier.getAdUnitId().equals(bestAdUnitId)) {
                        HwLogManager.i("HwAdsMain", "比价结果 - 选择层级 " + tier.getTier() + " 广告: " + bestAdUnitId + ", 收入: " + highestRevenue);
                        break;
                    }
                }
            }
        } else {
            Log.w("HwAdsMain", "比价完成但未找到合适的广告");
        }

        return bestAdUnitId;
    }

    /**
     * Used by shouldReloadDisplayedAd. A target set by the latest request round takes precedence;
     * the value-based tier is still computed and logged even when it is then discarded.
     */
    public final int getCurrentTargetTier() {
        // 优先使用最新的广告价值
        double valueToUse = latestAdRevenue;
        if (valueToUse > 0) {
            HwLogManager.i("HwAdsMain", "使用最新广告价值计算目标层级: " + valueToUse);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            valueToUse = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "使用历史广告价值计算目标层级: " + valueToUse);
        } else {
            valueToUse = 0.0;
            HwLogManager.i("HwAdsMain", "无有效价值记录，使用默认值计算目标层级: " + valueToUse);
        }

        int currentUserTier = findTierByUserValue(valueToUse);

        // 如果已经有请求轮次的目标层级，使用它
        int targetTier = currentUserTier;
        if (currentRequestTargetTier > 0) {
            targetTier = currentRequestTargetTier;
            HwLogManager.i("HwAdsMain", "使用当前请求目标层级: " + targetTier);
        }

        return targetTier;
    }

    /**
     * Mean of the stored per-thousand values; since addUserValueRecord keeps two, this is the mean
     * of the last two displays, e.g. 4.0 and 6.0 give 5.0.
     */
    public double getCurrentUserValue() {
        if (userValueHistory.isEmpty()) {
            return 0.0;
        } else if (userValueHistory.size() == 1) {
            return userValueHistory.get(0);
        }

        double sum = 0;
        for (Double value : userValueHistory) {
            sum += value;
        }

        return sum / userValueHistory.size();
    }

    /**
     * 获取兜底淘汰比例（通过HwAdsMain转发），获取失败时使用默认值0.2
     */
    public final double getFallbackDiscardRatio() {
        // Null, empty and unparsable server values all fall back to 0.2; a parsed value is used as
        // it is.
        try {
            String discardRatio = hwAdsMain.getFallbackDiscardRatio();
            if (discardRatio != null && !discardRatio.isEmpty()) {
                return Double.parseDouble(discardRatio);
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "获取服务端兜底淘汰比例失败，使用默认值 0.2", e);
        }
        return 0.2;
    }

    /**
     * The top tier is the smallest tier number; tiers {2, 3, 4} give 2 and an empty list gives 1.
     */
    public final int getHighestTier() {
        int highest = Integer.MAX_VALUE;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() < highest) {
                highest = tier.getTier();
            }
        }
        return highest == Integer.MAX_VALUE ? 1 : highest;
    }

    /**
     * 获取低价值用户阈值（通过HwAdsMain转发）
     */
    public final double getLowValueThreshold() {
        // Non-numeric server values fall back to 0.001 per impression.
        try {
            return Double.parseDouble(hwAdsMain.getLowValueThreshold());
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "解析低价值阈值失败，使用默认值0.001", e);
            return 0.001; // 默认值
        }
    }

    /**
     * Largest tier number, never below 1; tiers {2, 3, 4} give 4, and an empty list gives 1, equal
     * to getHighestTier, so no N+1 or N-1 is added then.
     */
    public final int getLowestTier() {
        int lowest = 1;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() > lowest) {
                lowest = tier.getTier();
            }
        }
        return lowest;
    }

    /**
     * 根据广告单元ID获取最大重试次数
     * @param adUnitId 广告ID
     * @return 最大重试次数
     */
    public final int getMaxRetryAttempts(String adUnitId) {
        // The limit is clamped to 0..6, so a server value of 9 becomes 6 and -1 becomes 0, meaning
        // no retries; a missing ID, a missing host or any exception yields 6.
        try {
// 防御性检查：广告ID为空时使用默认值
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                HwLogManager.i("HwAdsMain", "广告ID为空，使用默认重试次数: 6");
                return 6;
            }
// 防御性检查：系统未初始化时使用默认值
            if (hwAdsMain == null) {
                HwLogManager.i("HwAdsMain", "hwAdsMain为null，使用默认重试次数: 6");
                return 6;
            }
// 从服务端配置获取重试频率
            int retryFrequency = hwAdsMain.getAdRetryFrequency(adUnitId);
// 确保返回值在合理范围内
            if (retryFrequency < 0) {
                HwLogManager.i("HwAdsMain", "服务端配置重试次数小于0，使用0: " + adUnitId);
                return 0;
            }
            if (retryFrequency > 6) {
                HwLogManager.i("HwAdsMain", "服务端配置重试次数过大，限制为6: " + adUnitId);
                return 6;
            }
            HwLogManager.i("HwAdsMain", "使用服务端配置重试次数: " + adUnitId + " -> " + retryFrequency);
            return retryFrequency;
        } catch (Exception e) {
// 异常防护：任何异常都返回默认值，确保广告逻辑不中断
            Log.i("HwAdsMain", "获取重试次数时发生异常，使用默认值: " + adUnitId, e);
            return 6;
        }
    }

    /**
     * Counts ads passing the same three checks as the availability scan: non-null instance, ready,
     * and loaded flag TRUE.
     */
    public final int getReadyAdsCount() {
        int count = 0;
        for (Map.Entry<String, MaxRewardedAd> entry : rewardAdMap.entrySet()) {
            MaxRewardedAd ad = entry.getValue();
            String adUnitId = entry.getKey();
            if (ad != null && ad.isReady() && rewardLoadedMap.get(adUnitId) == Boolean.TRUE) {
                count++;
            }
        }
        return count;
    }
    /**
     * 获取保留次高价的阈值（通过HwAdsMain转发）
     */
    public final double getReserveSecondHighest() {
        // Non-numeric values fall back to 0.01, compared against per-impression revenue in
        // shouldReserveSecondHighest.
        try {
            String reserveValue = hwAdsMain.getReserveSecondHighest();
            return Double.parseDouble(reserveValue);
        } catch (NumberFormatException e) {
            Log.e("HwAdsMain", "解析保留次高价阈值失败，使用默认值0.01", e);
            return 0.01; // 默认值
        }
    }

    /**
     * 获取除当前展示广告外收益最高的广告ID（即次高价广告）
     */
    public final String getSecondHighestRevenueAdUnitId(String currentlyDisplayedAdUnitId) {
        // Ranks only ready, loaded units other than the displayed one by stored revenue,
        // descending, and returns the first, i.e. the best remaining ad. A null displayed ID
        // excludes nothing; any exception returns null, so nothing extra is kept.
        List<Map.Entry<String, Double>> revenueList = new ArrayList<>();
        try {
            // 收集所有可用广告的key和收益，排除当前展示的广告
            for (Map.Entry<String, MaxRewardedAd> entry : rewardAdMap.entrySet()) {
                String adUnitId = entry.getKey();
                MaxRewardedAd ad = entry.getValue();

                // 排除当前展示的广告
                if (adUnitId.equals(currentlyDisplayedAdUnitId)) {
                    HwLogManager.i("HwAdsMain", "排除当前展示的广告: " + adUnitId);
                    continue;
                }

                if (ad != null && ad.isReady()) {
                    Boolean loaded = rewardLoadedMap.get(adUnitId);
                    if (loaded == Boolean.TRUE) {
                        Double revenue = rewardRevenueMap.get(adUnitId);
                        double adRevenue = revenue != null ? revenue : 0;
                        revenueList.add(new AbstractMap.SimpleEntry<>(adUnitId, adRevenue));
                    }
                }
            }

            HwLogManager.i("HwAdsMain", "找到 " + revenueList.size() + " 个候选广告进行最高价排序");

            // 检查是否有候选广告
            if (revenueList.isEmpty()) {
                HwLogManager.i("HwAdsMain", "无候选广告，无法确定最高价");
                return null; // 如果没有候选广告，返回null
            }
            // 按收益降序排序 - 从大到小排序
            Collections.sort(revenueList, new Comparator<Map.Entry<String, Double>>() {
                @Override
                public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                    // 降序排列：o2的收益 - o1的收益
                    return Double.compare(o2.getValue(), o1.getValue());
                }
            });
            return revenueList.get(0).getKey(); // 总是返回价格最高的广告
        } catch (Exception e) {
            Log.e("HwAdsMain", "getSecondHighestRevenueAdUnitId 发生异常", e);
            return null; // 发生异常时返回null
        }
    }
    /**
     * Only the fallback's final failure is reported to the host as a load failure; for every unit
     * the retry counter is dropped and no further retry is scheduled here.
     */
    public final void handleMaxRetryReached(String adUnitId, MaxError error) {
        try {
            // 特殊处理兜底广告
            if (adUnitId != null && adUnitId.equals(fallbackAdUnitId)) {
                Log.e("HwAdsMain", "兜底广告重试失败，通知监听器: " + adUnitId);
                if (hwAdsMain != null && hwAdsMain.mRewardListener != null) {
                    hwAdsMain.mRewardListener.onRewardedVideoLoadFailure();
                }
            }

            // 清理重试计数，为下次刷新做准备
            if (adUnitId != null) {
                retryAttemptMap.remove(adUnitId);
            }

            HwLogManager.i("HwAdsMain", "广告加载最终失败处理完成: " + adUnitId);
            // 其他广告单元不需要特殊处理
        } catch (Exception e) {
            // 异常防护：处理过程中出现异常不应影响主流程
            Log.e("HwAdsMain", "处理最大重试次数时发生异常: " + adUnitId, e);
        }
    }
    /**
     * True when any needed ID was also in the last round's request list; an empty list on either
     * side, as before the first rebuild, means no overlap.
     */
    public final boolean hasAdUnitIdOverlap(List<String> newAdUnitIds) {
        if (lastRequestedAdUnitIds.isEmpty() || newAdUnitIds.isEmpty()) {
            return false;
        }

        for (String newId : newAdUnitIds) {
            if (lastRequestedAdUnitIds.contains(newId)) {
                HwLogManager.i("HwAdsMain", "检测到广告ID重合: " + newId);
                return true;
            }
        }

        return false;
    }

    /**
     * The counter is incremented and persisted even without analytics; only the event is skipped.
     */
    public final void incrementAndTrackRequestRotation() {
        requestRotationCount++;
        pref.edit().putInt("request_rotation_count", requestRotationCount).apply();

        if (hwAdsMain.analyticsManager != null) {
            String adRecordEventData = "adType=requestRotationCount" + "&request_rotation=" + String.valueOf(requestRotationCount);
            hwAdsMain.analyticsManager.postAdjustAdRecordEvent(adRecordEventData);
            HwLogManager.i("HwAdsMain", "记录广告请求轮转: " + requestRotationCount);
        }
    }

    /**
     * Entry point for the first load. A first request loads only the fallback, and onAdLoaded then
     * probes up to three higher tiers from its price; later requests go straight to value-based
     * tier loading.
     */
    public void initializeAdRequest() {
        if (hasRemoveAds) {
            HwLogManager.i("HwAdsMain", "用户已购买去广告，跳过广告初始化");
            return;
        }

        if (isFirstRequest) {
            // 记录为首次请求
            incrementAndTrackRequestRotation();
            HwLogManager.i("HwAdsMain", "首次请求，加载兜底广告: " + fallbackAdUnitId);
            createRewardedAd(fallbackAdUnitId, 0);
            hasFallbackAdRequested = true;
        } else {
            // 非首次请求，不记录
            HwLogManager.i("HwAdsMain", "非首次请求，根据历史价值请求广告");
            requestAdsBasedOnUserValue();
        }
    }

    /**
     * With target 3 and tiers 1..5, tiers 2, 3 and 4 are in range; with target 1 only 1 and 2,
     * because N-1 does not exist at the smallest tier number.
     */
    public final boolean isAdInTargetTierRange(int adTier, int targetTier) {
        // 广告层级正好等于目标层级
        if (adTier == targetTier) {
            HwLogManager.i("HwAdsMain", "广告属于目标层级: " + adTier);
            return true;
        }

        // 广告层级等于目标层级+1，并且目标层级小于最低层级
        if (adTier == targetTier + 1 && targetTier < getLowestTier()) {
            HwLogManager.i("HwAdsMain", "广告属于目标层级+1: " + adTier + " (目标: " + targetTier + ")");
            return true;
        }

        // 广告层级等于目标层级-1，并且目标层级大于最高层级
        if (adTier == targetTier - 1 && targetTier > getHighestTier()) {
            HwLogManager.i("HwAdsMain", "广告属于目标层级-1: " + adTier + " (目标: " + targetTier + ")");
            return true;
        }

        HwLogManager.i("HwAdsMain", "广告不在目标层级范围内: 广告层级=" + adTier +
                ", 目标层级=" + targetTier + " (范围: " +
                Math.max(targetTier - 1, getHighestTier()) + " - " +
                Math.min(targetTier + 1, getLowestTier()) + ")");
        return false;
    }

    /**
     * Besides answering, starts recovery when nothing is ready: at most once per 10 seconds,
     * shared with showBestRewardAd, ensureFallbackAdAvailable is posted to the main thread instead
     * of running on the caller's thread.
     */
    public boolean isAnyRewardAdLoaded() {
        if (hasRemoveAds) return false;

        boolean isAnyLoaded = false;
        for (Map.Entry<String, Boolean> entry : rewardLoadedMap.entrySet()) {
            if (entry.getValue() == Boolean.TRUE) {
                String adUnitId = entry.getKey();
                MaxRewardedAd ad = rewardAdMap.get(adUnitId);
                if (ad != null && ad.isReady()) {
                    isAnyLoaded = true;
                    break;
                }
            }
        }

        // =====================================================================
        // 无可用广告时触发兜底补量
        // =====================================================================
        if (!isAnyLoaded) {
            long currentTime = System.currentTimeMillis();
            // 节流：10 秒内最多触发一次
            if (currentTime - lastRecoveryCheckTime > 10000) {
                lastRecoveryCheckTime = currentTime;
                HwLogManager.i("HwAdsMain", "isAnyRewardAdLoaded被调用：检测到当前无可用广告(可能因断网导致)，触发自动补量拦截...");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 检查并在需要时重新请求兜底广告
                        ensureFallbackAdAvailable();
                    }
                });
            }
        }

        return isAnyLoaded;
    }

    /**
     * Compares calendar year and day of year in the default time zone; a stored 0 falls in 1970,
     * so an unset date counts as a new day.
     */
    public final boolean isNewDay(long lastTime, long nowTime) {
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTime);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(nowTime);

        return lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR) ||
                lastCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * parseSupplementLevels adds 100 to configured supplement tiers, e.g. configured 2 becomes
     * 102, keeping them apart from normal tier numbers.
     */
    public final boolean isSupplementTierNumber(int tierNumber) {
        // 补充层级编号大于等于100
        return tierNumber >= 100;
    }

    /**
     * Uses the floor of the smallest tier number; e.g. a top floor of 20.0 means values above 30.0
     * count as above all tiers, while 25.0 does not.
     */
    public final boolean isValueAboveAllTiers(double userValue) {
        if (activePriceTiers.isEmpty() || userValue <= 0) {
            return false;
        }

        // 找到最高层级（层级编号最小）的底价
        double lowestTierMinPrice = 0;
        int lowestTierNumber = Integer.MAX_VALUE;

        for (PriceTier tier : activePriceTiers) {
            if (tier.getTier() < lowestTierNumber) {
                lowestTierNumber = tier.getTier();
                lowestTierMinPrice = tier.getMinPrice();
            }
        }

        // 如果用户价值高于该底价的1.5倍，认为高于所有层级
        return userValue > lowestTierMinPrice * 1.5;
    }

    /**
     * True for no tiers or a value of 0 or less, otherwise when the value is under the cheapest
     * floor; e.g. floors 20, 10 and 5 make 4.9 below all tiers and 5.0 not.
     */
    public final boolean isValueBelowAllTiers(double userValue) {
        // 无层级或价值不大于0时视为低于所有层级
        if (activePriceTiers.isEmpty() || userValue <= 0) {
            return true;
        }

        double lowestMinPrice = Double.MAX_VALUE;
        for (PriceTier tier : activePriceTiers) {
            if (tier.getMinPrice() < lowestMinPrice) {
                lowestMinPrice = tier.getMinPrice();
            }
        }

        return userValue < lowestMinPrice;
    }

    /**
     * Reads the comma-separated list written by saveUserValueToPrefs; entries that fail to parse
     * are skipped and the rest kept.
     */
    public final void loadUserValueFromPrefs() {
        userValueHistory.clear();
        String savedValues = pref.getString("reward_user_value", "");

        if (!savedValues.isEmpty()) {
            String[] valueArray = savedValues.split(",");
            for (String value : valueArray) {
                try {
                    double doubleValue = Double.parseDouble(value);
                    userValueHistory.add(doubleValue);
                } catch (NumberFormatException e) {
                    Log.e("HwAdsMain", "解析用户价值失败", e);
                }
            }
        }

        HwLogManager.i("HwAdsMain", "从本地加载用户价值历史: " + userValueHistory.size() + " 条记录");
    }

    /**
     * Parses a JSON array of objects with ad_unit_id, min_price and tier, shifting tier numbers by
     * 100 and sorting ascending. A missing key or bad JSON stops parsing; entries added before the
     * error stay in the list.
     */
    public final void parseSupplementLevels() {
        supplementPriceTiers.clear();

        String supplementJson = hwAdsMain.getSupplementLevels();
        if (supplementJson == null || supplementJson.trim().isEmpty()) {
            HwLogManager.i("HwAdsMain", "补充层级配置为空");
            return;
        }

        try {
            JSONArray array = new JSONArray(supplementJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String adUnitId = obj.getString("ad_unit_id");
                double minPrice = obj.getDouble("min_price");
                int tier = obj.getInt("tier") + 100; // 补充层级编号加100

                supplementPriceTiers.add(new PriceTier(adUnitId, minPrice, tier));
            }

            // 按层级排序
            Collections.sort(supplementPriceTiers, new Comparator<PriceTier>() {
                @Override
                public int compare(PriceTier o1, PriceTier o2) {
                    return Integer.compare(o1.getTier(), o2.getTier());
                }
            });

            HwLogManager.i("HwAdsMain", "解析补充层级配置成功，共 " + supplementPriceTiers.size() + " 个层级");
            for (PriceTier tier : supplementPriceTiers) {
                HwLogManager.i("HwAdsMain", "补充层级: " + tier.getTier() +
                        ", ID: " + tier.getAdUnitId() +
                        ", 价格: " + tier.getMinPrice());
            }
        } catch (Exception e) {
            Log.e("HwAdsMain", "解析补充层级配置失败", e);
        }
    }


    /**
     * Checked in priority order: an active second-highest mark wins over supplement membership,
     * and everything else counts as normal.
     */
    public final void recordAdDisplaySource(String adUnitId) {
        // 首先检查是否是次高价缓存广告
        if (secondHighestCacheMap.containsKey(adUnitId) &&
                secondHighestCacheMap.get(adUnitId) == Boolean.TRUE) {
            displayedAdSource = "cached_second_highest";
            HwLogManager.i("HwAdsMain", "记录展示广告来源: 次高价缓存");
            return;
        }

        // 检查是否是补充层级广告
        for (PriceTier supplementTier : supplementPriceTiers) {
            if (supplementTier.getAdUnitId().equals(adUnitId)) {
                displayedAdSource = "supplement";
                HwLogManager.i("HwAdsMain", "记录展示广告来源: 补充层级");
                return;
            }
        }

        // 其他情况记录为普通层级
        displayedAdSource = "normal";
        HwLogManager.i("HwAdsMain", "记录展示广告来源: 正常层级");
    }

    /**
     * Clearing the loaded flag first stops createRewardedAd from skipping the unit, so it reuses
     * the existing instance and reloads it.
     */
    public final void reloadDisplayedAd(String adUnitId, int tier) {
        HwLogManager.i("HwAdsMain", "重新加载刚展示完的广告: " + adUnitId + ", 层级: " + tier);
        rewardLoadedMap.put(adUnitId, false);
        createRewardedAd(adUnitId, tier);
    }

    /**
     * Loads target tier N and its neighbours without destroying anything; low-value users only get
     * the fallback. The value source is the last displayed value, then the history mean on a later
     * launch that day, else 0. Each call counts as a request rotation, and units already loaded
     * are skipped.
     */
    public final void requestAdsBasedOnUserValue() {
        if (hasRemoveAds) return;

        // 低价值用户只请求兜底广告
        if (isLowValueUser) {
            HwLogManager.i("HwAdsMain", "低价值用户，只请求兜底广告");
            ensureFallbackAdAvailable();
            return;
        }

        // 确保兜底广告存在
        ensureFallbackAdAvailable();

        // 优先使用最新的广告价值
        double valueToUse = latestAdRevenue;
        if (valueToUse > 0) {
            HwLogManager.i("HwAdsMain", "使用最新广告价值: " + valueToUse);
        } else if (!isFirstLaunchToday && !userValueHistory.isEmpty()) {
            valueToUse = getCurrentUserValue();
            HwLogManager.i("HwAdsMain", "当天二次启动，使用历史广告价值: " + valueToUse);
        } else {
            valueToUse = 0.0;
            HwLogManager.i("HwAdsMain", "无有效价值记录，使用默认值: " + valueToUse);
        }

        // 根据用户价值映射本轮的目标层级
        int targetTier = findTierByUserValue(valueToUse);
        currentRequestTargetTier = targetTier; // 存储到类变量中


        HwLogManager.i("HwAdsMain", "根据用户价值请求广告 - 当前价值: " + valueToUse +
                ", 目标层级: " + targetTier + ", 上次展示层级: " + lastShowTier);

        // 标记为新的请求轮次
        incrementAndTrackRequestRotation();

        // 确定需要加载的层级
        List<Integer> tierNumbersToLoad = new ArrayList<>();

        // 总是加载目标层级
        tierNumbersToLoad.add(targetTier);

        // 只有在价值大于0且不小于最低层级时，才考虑相邻层级
        // 检查是否低于所有层级（任何价值都低于所有层级的最小值）
        if (isValueBelowAllTiers(valueToUse)) {
            // 低价值情况，只保留最低层级
            HwLogManager.i("HwAdsMain", "低价值情况(" + valueToUse + ")，只请求最低层级: " + targetTier);
        } else {
            // 正常情况，N+1和N-1策略
            if (targetTier < getLowestTier()) {
                // Unlike the rebuild path, N+1 is queued without a cached check; the load loop
                // below skips it if already loaded.
                int tierPlus1 = targetTier + 1;
                tierNumbersToLoad.add(tierPlus1);
                HwLogManager.i("HwAdsMain", "添加N+1层请求: " + tierPlus1);
            }
            if (targetTier > getHighestTier()) {
                int tierMinus1 = targetTier - 1;
                tierNumbersToLoad.add(tierMinus1);
                HwLogManager.i("HwAdsMain", "添加N-1层请求: " + tierMinus1);
            }
        }

        // 转换为广告ID并加载
        for (Integer tierNumber : tierNumbersToLoad) {
            PriceTier tierConfig = findPriceTierByTierNumber(tierNumber);
            if (tierConfig != null) {
                if (rewardAdMap.containsKey(tierConfig.getAdUnitId()) &&
                        rewardLoadedMap.get(tierConfig.getAdUnitId()) == Boolean.TRUE) {
                    HwLogManager.i("HwAdsMain", "层级 " + tierNumber + " 广告已缓存: " + tierConfig.getAdUnitId());
                } else {
                    HwLogManager.i("HwAdsMain", "请求层级 " + tierNumber + " 广告: " + tierConfig.getAdUnitId());
                    createRewardedAd(tierConfig.getAdUnitId(), tierNumber);
                }
            }
        }
    }

    /**
     * Also stamps last_value_reset_date with the current time, so the new-day check compares
     * against the last save rather than the last reset.
     */
    public final void saveUserValueToPrefs() {
        StringBuilder sb = new StringBuilder();
        for (Double value : userValueHistory) {
            if (value != null) {
                sb.append(value).append(",");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        pref.edit().putString("reward_user_value", sb.toString())
                .putLong("last_value_reset_date", System.currentTimeMillis())
                .apply();
    }

    //延迟重试调度方法
    public final void scheduleAdRetry(final String adUnitId, long delayMillis) {
        // Delays are clamped to 1 second for negatives and 5 minutes at most. new Handler() binds
        // to the calling thread's Looper and throws on a thread without one; that lands in the
        // catch below, which reloads at once.
        try {
            // 异常防护：参数验证
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                HwLogManager.i("HwAdsMain", "重试调度: 广告ID为空");
                return;
            }

            // 限制最大延迟时间，避免过长等待
            if (delayMillis < 0) {
                delayMillis = 1000; // 默认1秒
            } else if (delayMillis > 300000) { // 最大5分钟
                delayMillis = 300000;
            }

            final String finalAdUnitId = adUnitId; // 为了在内部类中使用

            // 异常防护：使用try-catch确保Handler创建不会崩溃
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 异常防护：检查用户是否购买了去广告功能
                        if (hasRemoveAds) {
                            HwLogManager.i("HwAdsMain", "用户已购买去广告，取消重试: " + finalAdUnitId);
                            return;
                        }

                        // 异常防护：检查广告实例是否存在
                        MaxRewardedAd rewardedAd = rewardAdMap.get(finalAdUnitId);
                        // State is checked when the runnable fires, not when it is posted, so a
                        // unit destroyed or loaded in the meantime, or ads removed, cancels the
                        // retry.
                        if (rewardedAd != null) {
                            // 异常防护：检查广告是否未加载状态
                            Boolean isLoaded = rewardLoadedMap.get(finalAdUnitId);
                            if (isLoaded != Boolean.TRUE) {
                                HwLogManager.i("HwAdsMain", "执行延迟重试: " + finalAdUnitId);
                                rewardedAd.loadAd();
                            } else {
                                HwLogManager.i("HwAdsMain", "广告已加载成功，取消重试: " + finalAdUnitId);
                            }
                        } else {
                            HwLogManager.i("HwAdsMain", "广告实例不存在，取消重试: " + finalAdUnitId);
                        }
                    } catch (Exception e) {
                        // 异常防护：捕获重试过程中的任何异常
                        Log.e("HwAdsMain", "执行延迟重试时发生异常: " + finalAdUnitId, e);
                    }
                }
            }, delayMillis);

        } catch (Exception e) {
            // 异常防护：捕获Handler创建和调度过程中的异常
            Log.e("HwAdsMain", "调度延迟重试时发生异常: " + adUnitId, e);

            // 异常防护：任何异常情况下都立即重试，避免广告加载中断
            try {
                MaxRewardedAd rewardedAd = rewardAdMap.get(adUnitId);
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            } catch (Exception retryEx) {
                Log.e("HwAdsMain", "立即重试也失败: " + adUnitId, retryEx);
            }
        }
    }

    /**
     * Picks the supplement tier with the largest floor not above the price; e.g. price 7.5 with
     * floors 5.0, 8.0 and 12.0 picks 5.0, and a price below every floor returns null.
     */
    public final PriceTier selectSupplementTierByPrice(double currentPrice) {
        if (supplementPriceTiers.isEmpty()) {
            HwLogManager.i("HwAdsMain", "补充层级配置为空，无法选择补充层级");
            return null;
        }

        PriceTier bestTier = null;
        double smallestDifference = Double.MAX_VALUE;

        for (PriceTier tier : supplementPriceTiers) {
            // 只考虑价格不高于当前价格的层级（保守策略）
            if (tier.getMinPrice() <= currentPrice) {
                double difference = currentPrice - tier.getMinPrice();
                if (difference < smallestDifference) {
                    smallestDifference = difference;
                    bestTier = tier;
                }
            }
        }

        if (bestTier != null) {
            HwLogManager.i("HwAdsMain", "选择补充层级: 层级=" + bestTier.getTier() +
                    ", 价格=" + bestTier.getMinPrice() + ", 目标价格=" + currentPrice);
        } else {
            HwLogManager.i("HwAdsMain", "未找到合适的补充层级，目标价格: " + currentPrice);
        }

        return bestTier;
    }

    /**
     * Replaces the normal tiers with the given ones, sorted by tier number; the elements are
     * copied into activePriceTiers, so later additions to the argument list are not seen.
     */
    public void setPriceTiers(List<PriceTier> tierList) {
        activePriceTiers.clear();
        activePriceTiers.addAll(tierList);

        Collections.sort(activePriceTiers, new Comparator<PriceTier>() {
            @Override
            public int compare(PriceTier o1, PriceTier o2) {
                return Integer.compare(o1.getTier(), o2.getTier());
            }
        });

        HwLogManager.i("HwAdsMain", "设置价格层级: " + activePriceTiers.size() + " 个层级");
    }

    /**
     * Turning it on destroys every instance; turning it off only clears the flag, so loading
     * resumes with the next initializeAdRequest or request call.
     */
    public void setRemoveAdsStatus(boolean removeAds) {
        this.hasRemoveAds = removeAds;

        if (removeAds) {
            HwLogManager.i("HwAdsMain", "用户已购买去广告，将不再加载广告");
            clearAllRewardAds();
        }
    }

    /**
     * Tier 0 always reloads and supplement tiers (100 and up) never do; otherwise the tier must be
     * the target, N+1 or N-1 under isAdInTargetTierRange. onAdHidden calls this only for tiers
     * above 0.
     */
    public final boolean shouldReloadDisplayedAd(String adUnitId, int tier) {
        // 1. 兜底广告总是重新加载
        if (tier == 0) {
            HwLogManager.i("HwAdsMain", "兜底广告总是重新加载: " + adUnitId);
            return true;
        }

        // 2. 补充层级广告总是不重新加载
        if (isSupplementTierNumber(tier)) {
            HwLogManager.i("HwAdsMain", "补充层级广告不重新加载: " + adUnitId + ", 层级: " + tier);
            return false;
        }

        // 3. 检查是否属于目标层级范围
        int currentTargetTier = getCurrentTargetTier();
        if (isAdInTargetTierRange(tier, currentTargetTier)) {
            HwLogManager.i("HwAdsMain", "展示的广告属于目标层级范围，重新加载: " +
                    adUnitId + ", 展示层级: " + tier + ", 目标层级: " + currentTargetTier);
            return true;
        }

        HwLogManager.i("HwAdsMain", "展示的广告不在目标层级范围，不重新加载: " +
                adUnitId + ", 展示层级: " + tier + ", 目标层级: " + currentTargetTier);
        return false;
    }
    /**
     * Both values are per impression; revenue equal to the threshold still keeps the second-best
     * ad.
     */
    public final boolean shouldReserveSecondHighest(double displayRevenue) {
        double reserveThreshold = getReserveSecondHighest();
        boolean shouldKeep = displayRevenue >= reserveThreshold;

        HwLogManager.i("HwAdsMain", "Firebase AB测试B组 - 展示价格: " + displayRevenue +
                ", 阈值: " + reserveThreshold +
                ", 是否保留次高价: " + shouldKeep);

        return shouldKeep;
    }

    /**
     * Chooses the best ready ad and flags it not loaded before showing, so the same unit is not
     * picked again while its display is pending. Shows directly on the main thread, otherwise
     * posts to the activity's UI thread. When nothing is ready, a throttled fallback reload is
     * posted to the main looper.
     */
    public boolean showBestRewardAd(String placementId) {
        if (hasRemoveAds) return false;

        String bestAdUnitId = getBestRewardAdUnitId();
        if (bestAdUnitId != null) {
            MaxRewardedAd rewardedAd = rewardAdMap.get(bestAdUnitId);
            if (rewardedAd != null && rewardedAd.isReady()) {
                HwLogManager.i("HwAdsMain", "展示广告: " + bestAdUnitId + ", 标签: " + placementId);

                // 立即标记为未加载，避免重复展示
                rewardLoadedMap.put(bestAdUnitId, false);

                // 然后才展示广告
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    rewardedAd.showAd(placementId, hwAdsMain.mActivity);
                } else {
                    // 如果 hwAdsMain 或 mActivity 为空，则不执行展示
                    if (hwAdsMain != null && hwAdsMain.mActivity != null) {
                        hwAdsMain.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rewardedAd.showAd(placementId, hwAdsMain.mActivity);
                            }
                        });
                    }
                }
                return true;
            }
        } else {
            Log.w("HwAdsMain", "没有可用的广告可展示");
            long currentTime = System.currentTimeMillis();
            // 节流：10 秒内最多触发一次兜底补量
            if (currentTime - lastRecoveryCheckTime > 10000) {
                lastRecoveryCheckTime = currentTime;
                HwLogManager.i("HwAdsMain", "showBestRewardAd被调用但无可用广告，触发用户主动点击补量机制...");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ensureFallbackAdAvailable();
                    }
                });
            }
        }
        return false;
    }

}
