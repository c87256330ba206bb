/*
 * Assembles JSON request bodies for the ad service. Each instance fills its JsonBuilder with
 * top-level sections in the constructor. The static factories choose those sections through
 * PayloadOptions and may then add extra fields. Device static info and app info are computed once,
 * when the class is first initialized, and are shared by every payload. User ids, consent strings,
 * volatile device readings, city and impression data are rebuilt for each payload. toJson produces
 * the final object from whatever has been put so far.
 */
package com.lormetix.adn.request;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebSettings;

import com.lormetix.adn.util.AdIdUtil;
import com.lormetix.adn.util.AppSetIdUtil;
import com.lormetix.adn.util.DeviceStats;
import com.lormetix.adn.util.JsonBuilder;
import com.lormetix.adn.util.NetworkUtil;
import com.lormetix.adn.util.PrefsStore;
import com.lormetix.adn.util.SdkInfo;
import com.lormetix.adn.util.TabletUtil;
import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.tracking.UserActionTracker;
import com.lormetix.adn.event.ReportEvent;
import com.lormetix.adn.feature.FeatureFlags;
import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.consent.ConsentManager;
import com.lormetix.adn.consent.TcfConsent;
import com.lormetix.adn.time.LocalTimeManager;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.data.LocationManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPayload {

    // 静态字段初始化
    public static final JSONObject deviceStaticInfo = buildDeviceStaticInfo();
    public static final JSONObject appInfo = buildAppInfo();

    /**
     * Sections switched off by options are still put, with a null value; whether the key appears
     * in the output is decided by JsonBuilder.
     */
    public final JsonBuilder payload = new JsonBuilder();

    // 加载广告 request
    public static RequestPayload forAdLoad(AdConfig adConfig, LormeTixAdFormat adFormat, String placementId) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.token)) {
            RequestPayload payload = new RequestPayload(adConfig, adFormat, placementId, 1);
            payload.addField("user_action_batch", UserActionTracker.getInstance().getPendingActions());
            return payload;
        }
        // 有 token 时不携带 app_info 和 device_info
        PayloadOptions options = new PayloadOptions();
        options.includeAppInfo = false;
        options.includeDeviceInfo = false;
        options.dataType = 4;
        options.adConfig = adConfig;
        options.adFormat = adFormat;
        options.placementId = placementId;
        return new RequestPayload(options);
    }

    /**
     * Uses all default sections except city_info, then attaches the tracker's pending actions.
     */
    public static RequestPayload userActionBatch() {
        PayloadOptions options = new PayloadOptions();
        options.includeCity = false;
        RequestPayload payload = new RequestPayload(options);
        return payload.addField("user_action_batch", UserActionTracker.getInstance().getPendingActions());
    }

    // 用户上报评分
    public static RequestPayload feedbackScore(AdTrace trace, Object score) {
        PayloadOptions options = new PayloadOptions();
        options.includeAppInfo = false;
        options.includeDeviceInfo = false;
        options.includeUserInfo = false;
        RequestPayload payload = new RequestPayload(options);
        payload.payload
                .put("score", score)
                .put("trace_id", trace.getTraceId())
                .put("cid", trace.getCid());
        return payload;
    }

    // 用户上报反馈原因
    public static RequestPayload feedbackReasons(AdTrace trace, String feeling, JSONArray reasons) {
        PayloadOptions options = new PayloadOptions();
        RequestPayload payload = new RequestPayload(options);
        payload.payload.put("feeling", feeling)
                .put("reasons", reasons)
                .put("trace_id", trace.getTraceId())
                .put("cid", trace.getCid())
                .put("tid", trace.getTid());
        return payload;
    }

    // 上传 installations 信息
    public static RequestPayload installationsInfo(String data) {
        PayloadOptions options = new PayloadOptions();
        RequestPayload payload = new RequestPayload(options);
        payload.payload.put("installations_info", data);
        return payload;
    }

    /**
     * The extra key is put after all default sections have been written.
     */
    public static RequestPayload forKeyValue(String key, Object value) {
        PayloadOptions options = new PayloadOptions();
        RequestPayload payload = new RequestPayload(options);
        payload.payload.put(key, value);
        return payload;
    }

    public static RequestPayload omniChannelComp(JSONObject data) {
        PayloadOptions options = new PayloadOptions();
        RequestPayload payload = new RequestPayload(options);
        payload.payload.put("omni_channel_comp_info", data);
        return payload;
    }

    /**
     * All flags default to true, so a bare PayloadOptions gives every section. Leaving adConfig,
     * adFormat or placementId unset makes buildImpInfo return null for imp_info.
     */
    public static class PayloadOptions {

        public boolean includeTimestamp = true;
        public boolean includeUserInfo = true;
        /**
         * Any negative value makes get_data_type null; zero or above is sent as given.
         */
        public int dataType = -1;
        public boolean includeAuthority = true;
        public boolean includeAppInfo = true;
        public boolean includeSupportFeature = true;
        public boolean includeDeviceInfo = true;
        public boolean includeImpInfo = true;
        public boolean includeCity = true;

        // 广告信息，用于构造 imp_info
        public AdConfig adConfig = null;
        public LormeTixAdFormat adFormat = null;
        public String placementId = null;
    }

    public static RequestPayload withDefaults() {
        PayloadOptions options = new PayloadOptions();
        return new RequestPayload(options);
    }

    /**
     * Sections are written in a fixed order. A disabled flag writes null under the key instead of
     * skipping it, so every payload starts with the same eight keys.
     */
    public RequestPayload(PayloadOptions options) {
        payload.put("req_time_stamp", options.includeTimestamp ? ClockManager.getInstance().now() : null);
        payload.put("imp_info", options.includeImpInfo ? buildImpInfo(options.adConfig, options.adFormat, options.placementId) : null);
        payload.put("user_info", options.includeUserInfo ? buildUserInfo() : null);
        payload.put("device_info", options.includeDeviceInfo ? buildDeviceInfo(options) : null);
        payload.put("app_info", options.includeAppInfo ? appInfo : null);
        payload.put("authority_info", options.includeAuthority ? buildAuthorityInfo() : null);
        payload.put("get_data_type", options.dataType < 0 ? null : options.dataType);
        payload.put("city_info", options.includeCity ? LocationManager.getInstance().getCityInfo() : null);
    }

    // 构造包含全部通用数据的请求
    public RequestPayload(AdConfig config, LormeTixAdFormat format, String placementId, int dataType) {
        payload.put("req_time_stamp", ClockManager.getInstance().now());
        payload.put("imp_info", buildImpInfo(config, format, placementId));
        payload.put("user_info", buildUserInfo());
        payload.put("device_info", buildDeviceInfo(new PayloadOptions()));
        payload.put("app_info", appInfo);
        payload.put("authority_info", buildAuthorityInfo());
        payload.put("get_data_type", dataType);
        payload.put("city_info", LocationManager.getInstance().getCityInfo());
    }

    // 构造不含时间戳和用户信息的 payload
    public static RequestPayload basic() {
        PayloadOptions options = new PayloadOptions();
        options.includeTimestamp = false;
        options.includeUserInfo = false;
        return new RequestPayload(options);
    }

    /**
     * Keeps user_info, device_info and app_info, but device info carries a null support_feature.
     * imp_info, city, authority and timestamp are null.
     */
    public static RequestPayload withUserDevice() {
        PayloadOptions options = new PayloadOptions();
        options.includeTimestamp = false;
        options.includeAuthority = false;
        options.includeCity = false;
        options.includeImpInfo = false;
        options.includeSupportFeature = false;
        return new RequestPayload(options);
    }

    /**
     * The consent check runs when this factory is called, so device_info follows the current
     * consent state at that moment.
     */
    public static RequestPayload forDeviceStatus() {
        PayloadOptions options = new PayloadOptions();
        options.includeTimestamp = false;
        options.includeUserInfo = false;
        options.includeCity = false;
        options.includeSupportFeature = false;
        options.includeDeviceInfo = ConsentManager.getInstance().isDeviceInfoAllowed();
        return new RequestPayload(options);
    }

    /**
     * The events field holds a one-element array serialized to a string, not a nested JSON array.
     * The event is stamped with the same clock used for req_time_stamp.
     */
    public static RequestPayload reportEvents() {
        PayloadOptions options = new PayloadOptions();
        options.includeCity = false;
        options.includeUserInfo = false;
        options.includeDeviceInfo = false;
        options.includeAuthority = false;
        RequestPayload payload = new RequestPayload(options);
        ReportEvent event = new ReportEvent(6001402, ClockManager.getInstance().now());
        JSONArray array = new JSONArray();
        array.put(event.toJson());
        payload.payload.put("events", array.toString());
        payload.payload.put("report_stage", 1);
        return payload;
    }

    /**
     * Builds on forKeyValue, so all default sections are present before session_id is added.
     */
    public static RequestPayload withSession(String key, Object value) {
        RequestPayload payload = forKeyValue(key, value);
        payload.payload.put("session_id", SdkRuntime.getInstance().getAppInfo().getSessionId());
        return payload;
    }

    /**
     * The builder is seeded from the static snapshot, then volatile readings are added on each
     * call. The battery pair supplies the remaining percentage from first and the charging flag
     * from second. support_feature is null when the option is off, otherwise 1 or 0.
     */
    public static JSONObject buildDeviceInfo(PayloadOptions options) {
        JsonBuilder b = new JsonBuilder(deviceStaticInfo);
        Pair<?, ?> battery = DeviceStats.getBatteryInfo();
        b.put("connection_type", SdkRuntime.getInstance().getDeviceState().getNetworkState().getConnectionType());
        b.put("cell_network_type", NetworkUtil.getCellNetworkType());
        b.put("carrier", SdkRuntime.getInstance().getDeviceState().getCarrier());
        b.put("memory_size_bytes", DeviceStats.getMemorySize());
        // Only the exact string "p" maps to 1. Any other orientation value, including null, is
        // reported as 2.
        b.put("orientation", TextUtils.equals("p", SdkRuntime.getInstance().getDeviceState().getOrientation()) ? 1 : 2);
        b.put("is_airplane_mode", DeviceStats.isAirplaneMode());
        b.put("battery_remaining_pct", battery.first);
        b.put("is_dark_mode", DeviceStats.isDarkMode());
        b.put("font_size", DeviceStats.getFontSize());
        b.put("is_charging", battery.second);
        b.put("is_screen_off", DeviceStats.isScreenOff());

        b.put("support_feature", options.includeSupportFeature ? (FeatureFlags.isFeatureSupported() ? 1 : 0) : null);

        b.put("is_low_power_mode", DeviceStats.isLowPowerMode());
        b.put("screen_bright", DeviceStats.getScreenBrightness());
        b.put("app_running_time", SdkRuntime.getInstance().getAppInfo().getRunningTime());

        // 本地时间有值时才放入
        String tzLocalT = LocalTimeManager.getInstance().getLocalTime();
        if (!TextUtils.isEmpty(tzLocalT)) {
            b.put("local_t", tzLocalT);
        }

        return b.build();
    }

    public static JSONObject buildUserInfo() {
        JsonBuilder b = new JsonBuilder();
        b.put("gaid", AdIdUtil.getGaid());
        b.put("app_set_id", AppSetIdUtil.getAppSetId());
        return b.build();
    }

    /**
     * Width and height are normalized so width is always the shorter side. Both 1080x2400 and
     * 2400x1080 report screen_width 1080 and screen_height 2400.
     */
    public static JSONObject buildDeviceStaticInfo() {
        JsonBuilder b = new JsonBuilder();
        b.put("user_agent", WebSettings.getDefaultUserAgent(SdkRuntime.getInstance().getContext()));
        b.put("manufacturer", Build.MANUFACTURER);
        b.put("brand", Build.BRAND);
        b.put("region_code", Locale.getDefault().getCountry());
        b.put("language", Locale.getDefault().getLanguage());
        b.put("time_zone", TimeZone.getDefault().getID());
        // getRawOffset ignores daylight saving. A zone at +08:00 gives 28,800,000 ms, which
        // becomes 28800.
        b.put("utc_raw_offset", toOffsetSeconds(TimeZone.getDefault()));
        b.put("os_type", 2);
        b.put("os_version", Build.VERSION.RELEASE);
        b.put("device_type", TabletUtil.isTablet() ? 2 : 1);
        b.put("android_api_level", Build.VERSION.SDK_INT);
        b.put("model", Build.MODEL);
        b.put("build_fingerprint", Build.FINGERPRINT);
        b.put("build_product", Build.PRODUCT);
        b.put("update_time", Build.TIME);
        Pair<Integer, Integer> dimensions = DeviceStats.getScreenSize();
        final int longSidePx = dimensions.first > dimensions.second ? dimensions.first : dimensions.second;
        final int shortSidePx = dimensions.first > dimensions.second ? dimensions.second : dimensions.first;
        b.put("screen_width", shortSidePx);
        b.put("screen_height", longSidePx);
        b.put("is_support_h265", false);
        b.put("remain_disk_size", DeviceStats.getRemainingDiskSize());
        b.put("disk_size_bytes", DeviceStats.getDiskSize());
        b.put("dpi", SdkRuntime.getInstance().getDeviceState().getDpi());
        b.put("scale", SdkRuntime.getInstance().getDeviceState().getScale());
        b.put("kernel_version", System.getProperty("os.version"));
        b.put("cpu_num", Runtime.getRuntime().availableProcessors());
        b.put("rom_version", Build.DISPLAY);
        b.put("app_open_cnt", SdkRuntime.getInstance().getAppInfo().getOpenCount());
        // 开机时间每次开机只计算一次，按本次开机的 id 缓存
        String bootId = SdkRuntime.getInstance().getDeviceState().getBootId();
        // A value of -1 marks no cached entry for this boot id. The computed boot time is wall
        // clock minus time since boot: 1,000,000 ms now minus 400,000 ms elapsed stores 600,000.
        // Reusing the stored value keeps boot_time fixed across processes within one boot.
        long lastKnownBootTime = PrefsStore.getLong("boott" + bootId, -1L);
        if (lastKnownBootTime < 0) {
            lastKnownBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            PrefsStore.putLong("boott" + bootId, lastKnownBootTime);
        }
        b.put("boot_time", lastKnownBootTime);
        b.put("boot_id", bootId);
        return b.build();
    }

    public static JSONObject buildAppInfo() {
        JsonBuilder b = new JsonBuilder();
        b.put("app_id", SdkRuntime.getInstance().getAppInfo().getAppId());
        b.put("app_name", SdkRuntime.getInstance().getAppInfo().getAppName());
        b.put("bundle_name", SdkRuntime.getInstance().getAppInfo().getBundleName());
        b.put("app_version", SdkRuntime.getInstance().getAppInfo().getAppVersion());
        b.put("sdk_version", SdkInfo.getSdkVersion());
        b.put("target_sdk_version", SdkRuntime.getInstance().getAppInfo().getTargetSdkVersion());
        return b.build();
    }

    /**
     * A gdprApplies value of 0 or below is sent as null; only positive values are passed through.
     */
    public static JSONObject buildAuthorityInfo() {
        JsonBuilder b = new JsonBuilder();
        TcfConsent consent = TcfConsent.getInstance();
        b.put("iabtcf_tcstr", consent.getTcString());
        b.put("gpp_str", consent.getGppString());
        b.put("manual_config", ConsentManager.getInstance().getManualConfig());
        int gdprApplies = consent.getGdprApplies();
        b.put("iabtcf_gdpr_applies", gdprApplies > 0 ? gdprApplies : null);
        return b.build();
    }

    /**
     * Returns null unless both a format and a non-empty placement id are given. The token is null
     * when no config is supplied.
     */
    public static JSONObject buildImpInfo(AdConfig adConfig, LormeTixAdFormat adFormat, String placementId) {
        // Placement id, ad count, type, token, dev ext info
        if (adFormat == null || TextUtils.isEmpty(placementId)) {
            return null;
        }
        String devExtInfo = null;
        if (adConfig != null && adConfig.extra != null && !adConfig.extra.isEmpty()) {
            // The extra map is serialized to a string, so dev_ext_info is sent as JSON text rather
            // than a nested object.
            devExtInfo = new JSONObject(adConfig.extra).toString();
        }
        // ad_count comes from ClockManager.getCount, keyed by "adco", the placement and the
        // format, with 1 passed as the final argument.
        int count = ClockManager.getInstance().getCount("adco", placementId, adFormat, 1);
        JsonBuilder b = new JsonBuilder();
        b.put("placement_id", placementId);
        b.put("ad_count", count);
        b.put("placement_type", adFormat.type);
        b.put("token", adConfig != null ? adConfig.token : null);
        b.put("dev_ext_info", devExtInfo);
        return b.build();
    }

    /**
     * Integer division truncates milliseconds to whole seconds; a negative offset such as -5:00
     * gives -18000.
     */
    public static int toOffsetSeconds(TimeZone t) {
        return t.getRawOffset() / 1000;
    }

    /**
     * Returns this so factories can chain it. A key that is already present is handled by
     * JsonBuilder's own put.
     */
    public final RequestPayload addField(String key, Object value) {
        payload.put(key, value);
        return this;
    }

    /**
     * Builds from the current builder state, so fields added with addField before this call are
     * included.
     */
    public JSONObject toJson() {
        return payload.build();
    }
}
