/*
 * Robolectric checks that each RequestPayload factory puts the right sections into its JSON, and
 * leaves the wrong ones out. setUp starts SdkRuntime under "app-1" and fakes a battery at 42% that
 * is charging, so device_info has known values. keys asserts a comma list of keys that must be
 * present and another that must be absent; an empty absent list is skipped. otherRequests also
 * fakes a location and IAB consent preferences, to show how they change what goes into the
 * payloads.
 */
package com.lormetix.adn.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lormetix.adn.ads.AdConfig;
import com.lormetix.adn.ads.LormeTixAdFormat;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.tracking.UserActionTracker;
import com.lormetix.adn.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RequestPayloadTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkRuntime.getInstance().init(app, "app-1");
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        shadowOf(bm).setIsCharging(true);
    }

    static void keys(JSONObject json, String present, String absent) {
        for (String k : present.split(",")) {
            assertTrue(k + " in " + json, json.has(k));
        }
        // An empty absent string would split into one empty key, so it is turned into no keys.
        for (String k : absent.isEmpty() ? new String[0] : absent.split(",")) {
            assertFalse(k + " in " + json, json.has(k));
        }
    }

    @Test
    public void adLoadRequest() throws Exception {
        // An action queued before the build turns up in the request's user_action_batch.
        UserActionTracker.getInstance().add(new JSONObject().put("event_id", 7));
        JSONObject json = RequestPayload.forAdLoad(null, LormeTixAdFormat.NATIVE, "p1").toJson();
        keys(json, "req_time_stamp,imp_info,device_info,app_info,authority_info,get_data_type,user_action_batch", "");
        // Without an AdConfig the request asks for data type 1 and sends one ad for the placement.
        assertEquals(1, json.getInt("get_data_type"));
        assertEquals(7, json.getJSONArray("user_action_batch").getJSONObject(0).getInt("event_id"));
        JSONObject imp = json.getJSONObject("imp_info");
        assertEquals("p1", imp.getString("placement_id"));
        assertEquals(1, imp.getInt("ad_count"));
        assertEquals(LormeTixAdFormat.NATIVE.type, imp.getInt("placement_type"));

        JSONObject device = json.getJSONObject("device_info");
        assertEquals(Build.VERSION.SDK_INT, device.getInt("android_api_level"));
        assertEquals(42, device.getInt("battery_remaining_pct"));
        assertTrue(device.getBoolean("is_charging"));
        // The Robolectric screen is portrait: width no larger than height, and orientation 1.
        assertTrue(device.getInt("screen_width") <= device.getInt("screen_height"));
        assertEquals(app.getResources().getDisplayMetrics().densityDpi, device.getInt("dpi"));
        assertEquals(1, device.getInt("orientation"));
        keys(device, "user_agent,memory_size_bytes,boot_time,local_t,support_feature,app_running_time", "");
        PrefsStore.putLong("boott", 1L); // stored on an earlier boot
        // Even with a stored boott, boot_time is wall time minus elapsed realtime, to within 1 s.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(),
                RequestPayload.buildDeviceStaticInfo().getLong("boot_time"), 1000);
        JSONObject appInfo = json.getJSONObject("app_info");
        assertEquals("app-1", appInfo.getString("app_id"));
        assertEquals(app.getPackageName(), appInfo.getString("bundle_name"));

        AdConfig config = new AdConfig();
        config.token = "tok";
        config.extra = Collections.<String, Object>singletonMap("k", "v");
        // With a config the data type is 4, and app_info, device_info and user_action_batch are
        // left out, while user_info is added.
        json = RequestPayload.forAdLoad(config, LormeTixAdFormat.NATIVE, "p1").toJson();
        keys(json, "imp_info,user_info", "app_info,device_info,user_action_batch");
        assertEquals(4, json.getInt("get_data_type"));
        assertEquals("tok", json.getJSONObject("imp_info").getString("token"));
        // The extra map is sent as a JSON string in dev_ext_info, not as a nested object.
        assertEquals("{\"k\":\"v\"}", json.getJSONObject("imp_info").getString("dev_ext_info"));
    }

    @Test
    public void otherRequests() throws Exception {
        AdTrace trace = new AdTrace(new JSONObject("{trace_id:'t1',cid:'c1',tid:'d1'}"));
        JSONObject score = RequestPayload.feedbackScore(trace, 5).toJson();
        // A feedback score carries only the score and the trace's ids, without the common
        // sections.
        keys(score, "score,trace_id,cid,req_time_stamp", "app_info,device_info,user_info,imp_info");
        JSONObject reasons = RequestPayload.feedbackReasons(trace, "bad", new JSONArray().put(2)).toJson();
        assertEquals("d1", reasons.getString("tid"));
        keys(reasons, "feeling,reasons,device_info,app_info", "city_info");

        // With coarse location granted and a passive fix at latitude 1.5, withDefaults includes
        // city_info with that latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(1.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        assertEquals(1.5, RequestPayload.withDefaults().toJson().getJSONObject("city_info").getDouble("lat"), 0);
        keys(RequestPayload.userActionBatch().toJson(), "user_action_batch,device_info", "city_info");
        assertEquals("x", RequestPayload.installationsInfo("x").toJson().getString("installations_info"));
        assertEquals(3, RequestPayload.forKeyValue("k", 3).toJson().getInt("k"));
        keys(RequestPayload.omniChannelComp(new JSONObject()).toJson(), "omni_channel_comp_info", "");
        keys(RequestPayload.withDefaults().toJson(), "req_time_stamp,user_info,device_info,app_info,authority_info", "get_data_type");
        keys(RequestPayload.basic().toJson(), "device_info", "req_time_stamp,user_info");
        JSONObject userDevice = RequestPayload.withUserDevice().toJson();
        keys(userDevice, "user_info,device_info", "req_time_stamp,authority_info");
        // withUserDevice's device_info leaves out support_feature, which the ad load request
        // includes.
        assertFalse(userDevice.getJSONObject("device_info").has("support_feature"));
        assertEquals(SdkRuntime.getInstance().getAppInfo().getSessionId(),
                RequestPayload.withSession("k", 1).toJson().getString("session_id"));

        // reportEvents sends its events as a JSON string, not a JSONArray.
        JSONObject report = RequestPayload.reportEvents().toJson();
        keys(report, "events,report_stage", "device_info,user_info,authority_info");
        assertEquals(6001402, new JSONArray(report.getString("events")).getJSONObject(0).getInt("event_id"));

        keys(RequestPayload.forDeviceStatus().toJson(), "device_info", "");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0").putString("IABTCF_TCString", "tc").commit();
        JSONObject status = RequestPayload.forDeviceStatus().toJson();
        keys(status, "authority_info", "device_info");
        assertEquals("tc", status.getJSONObject("authority_info").getString("iabtcf_tcstr"));
        assertEquals(1, status.getJSONObject("authority_info").getInt("iabtcf_gdpr_applies"));
    }
}
