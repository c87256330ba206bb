/*
 * Builds one analytics record from a report event stamped with the clock manager's current time.
 * It adds a single caller-named value and the placement's id and type, then queues the record in
 * the shared user-action tracker.
 */
package com.lormetix.adn.payload;

import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.event.ReportEvent;
import com.lormetix.adn.tracking.ScreenTracker;
import com.lormetix.adn.tracking.UserActionTracker;
import com.lormetix.adn.util.JsonBuilder;

/**
 * Records analytics events; they go out with the next request's user_action_batch.
 */
public final class Analytics {
    public static void track(int eventId, long value, String key, ScreenTracker tracker) {
        JsonBuilder b = new JsonBuilder(new ReportEvent(eventId, ClockManager.getInstance().now()).toJson());
        b.put(key, value);
        b.put("placement_id", tracker.placementId);
        b.put("placement_type", tracker.adType);
        UserActionTracker.getInstance().add(b.build());
    }
}
