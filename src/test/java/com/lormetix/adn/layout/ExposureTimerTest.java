/*
 * Checks that an ExposureTimer watching a view in a resumed activity reports its four exposure
 * events to UserActionTracker, each once and with its placement id.
 */
package com.lormetix.adn.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.tracking.ScreenTracker;
import com.lormetix.adn.tracking.UserActionTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExposureTimerTest {
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reportsExposureTimesOnce() throws Exception {
        SdkRuntime.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // Drains any pending actions so only the timer's events are counted.
        UserActionTracker.getInstance().getPendingActions();

        ExposureTimer timer = new ExposureTimer(view, new ScreenTracker().setPlacementId("p1").setAdType(1));
        timer.setHidden(false);
        // The timer runs 100 ms, pauses 50, then runs 30, for 180 ms of running exposure; the 50
        // ms pause shows up as its own event.
        timer.start();
        idle(100);
        timer.pause();
        idle(50);
        timer.resume();
        idle(30);
        timer.stop();
        // Hiding and showing the view after stop adds no events, so exactly four remain pending.
        timer.setVisible(false);
        idle(10);
        timer.setVisible(true);
        idle(10);

        JSONArray events = UserActionTracker.getInstance().getPendingActions();
        assertEquals(4, events.length());
        // Each row pairs an event id with its expected milliseconds, checked to within 1 ms.
        long[][] expected = {{2230111, 180}, {2230112, 180}, {2230113, 50}, {2230114, 180}};
        for (int i = 0; i < 4; i++) {
            JSONObject e = events.getJSONObject(i);
            assertEquals(expected[i][0], e.getLong("event_id"));
            assertEquals(expected[i][1], e.getLong("exposure_ms"), 1);
            assertEquals("p1", e.getString("placement_id"));
        }
    }
}
