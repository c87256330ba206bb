package com.lormetix.adn.tracking;

import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.event.ReportEvent;
import com.lormetix.adn.util.JsonBuilder;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Records an ad's analytics event with its params; it goes out with the next request's user_action_batch.
 */
public final class AdTracker {
    public static void track(int eventId, ScreenTracker tracker) {
        track(eventId, tracker, new EventParams());
    }

    // reason: what went wrong, by the caller's own numbers
    public static void trackError(int eventId, ScreenTracker tracker, int reason) {
        EventParams params = new EventParams();
        params.params.put("reason", reason);
        track(eventId, tracker, params);
    }

    public static void track(int eventId, ScreenTracker tracker, EventParams params) {
        JsonBuilder b = new JsonBuilder(new ReportEvent(eventId, ClockManager.getInstance().now()).toJson());
        b.put("placement_id", tracker.placementId);
        b.put("placement_type", tracker.adType);
        JSONObject p = params.params.build();
        for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
            String k = keys.next();
            b.put(k, p.opt(k));
        }
        UserActionTracker.getInstance().add(b.build());
    }
}
