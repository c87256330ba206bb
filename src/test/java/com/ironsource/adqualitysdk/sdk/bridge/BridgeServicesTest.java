/*
 * Tests services of the bridge package under Robolectric. StorageManager is an encrypted key-value
 * store over shared preferences, and AdQualityManager chains the default crash handler and tracks
 * the resumed activity. The file also checks the device OS version and the timing report task. Its
 * last test checks which SDK class each descriptor and provider names.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.draratix.android.sdk.placement.PlacementType;
import com.facebook.ads.AdSettings;
import com.fyber.FairBid;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import io.presage.common.PresageSdk;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// What the bridge package does in spite of its blank encoded strings.
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    @Test
    public void storeKeepsValuesEncryptedUnderItsKey() {
        Application app = RuntimeEnvironment.getApplication();
        // Values go into the shared preferences file "aq"; the third argument, p1, decides the key
        // the values are encrypted under.
        StorageManager store = new StorageManager(app, "aq", "p1");
        store.saveRaw("ev.1", "{\"a\":1}");
        store.saveRaw("ev.2", "two");
        store.saveRaw("other", "x");

        assertEquals("two", store.get("ev.2"));
        // The raw preference does not hold the plaintext, so get is what decrypts it.
        assertNotEquals("two", app.getSharedPreferences("aq", 0).getString("ev.2", null));
        // count and query match keys by prefix, so "other" is left out and the count is 2.
        assertEquals(2, store.count("ev."));
        Map<String, String> events = new HashMap<>();
        events.put("ev.1", "{\"a\":1}");
        events.put("ev.2", "two");
        assertEquals(events, store.query("ev.", 10));
        // The second argument caps how many entries come back.
        assertEquals(1, store.query("ev.", 1).size());
        // another prefix makes another key: the value can't be read under it
        assertEquals("", new StorageManager(app, "aq", "p2").get("ev.2"));

        store.remove("ev.1");
        // After removal, get returns null, whereas a value read under the wrong key comes back as
        // an empty string.
        assertNull(store.get("ev.1"));
        assertEquals(1, store.count("ev."));
    }

    @Test
    public void resumedActivityBecomesTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager installs its own default handler, so the one in place before is saved here
        // and put back in finally, keeping other tests unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AdQualityManager manager = new AdQualityManager(app, new EventClient("k", "p", new StorageManager(app, "aq", "p")));
            // The manager keeps the handler that was set before it, so crashes can be passed on to
            // it.
            assertSame(previous, AdQualityManager.previousHandlerOf(manager));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Lifecycle callbacks are posted to the main looper; idling lets the manager record
            // the resumed activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(activity, SdkBridgeFunctions.getCurrentActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void osVersion() {
        // The version comes straight from Build.VERSION.RELEASE.
        assertEquals(Build.VERSION.RELEASE, DeviceInfoCollector.getOsVersion());
    }

    @Test
    public void timingReportsTheMeasure() {
        TimeMeasure measure = SdkManager.getInstance().getTimeMeasure();
        measure.measuredTime = 1500L;
        measure.endTime = 2000L;
        measure.count = 3;
        TimingReporter reporter = new TimingReporter(1000L, 400L);
        // The task copies the measured flag, count and end time from the shared TimeMeasure into
        // the reporter; sinceStart and sinceInit come from these times and the reporter's two
        // constructor values.
        new TimingReportTask(reporter).run();
        assertEquals(Boolean.TRUE, reporter.measured);
        assertEquals(3, reporter.count);
        assertEquals(2000L, reporter.endTime);
        assertEquals(500L, reporter.sinceStart);
        assertEquals(1100L, reporter.sinceInit);
    }

    @Test
    public void descriptorsAndProvidersNameTheirSdk() {
        // Each descriptor and provider is checked by identity against the class of the SDK it
        // handles.
        AppLovinDescriptor appLovin = new AppLovinDescriptor();
        assertTrue(appLovin.createInfo() instanceof AppLovinAdapter);
        assertSame(AppLovinSdk.class, appLovin.getTargetClass());
        assertSame(IronSourceAdQuality.class, new AdQualityDescriptor().getTargetClass());
        assertSame(IronSourceAdQuality.class, new AdQualityKeyDescriptor().getTargetClass());
        assertSame(IronSourceAdQuality.class, new AdQualityTextDescriptor().getTargetClass());
        assertSame(Chartboost.class, new ChartboostProvider().getSdkClass());
        assertSame(FairBid.class, new FairBidProvider().getSdkClass());
        assertSame(InMobiSdk.class, new InMobiProvider().getSdkClass());
        assertSame(InneractiveAdManager.class, new InneractiveProvider().getSdkClass());
        assertSame(AdSettings.class, new AdSettingsProvider().getSdkClass());
        assertSame(PlacementType.class, new DraraTixProvider().getSdkClass());
        // Presage's version look-up by name rests on blank encoded strings; it falls back to the SDK's own answer
        assertEquals(PresageSdk.getAdsSdkVersion(), new PresageAdapter("ogury").getSdkVersion());
    }
}
