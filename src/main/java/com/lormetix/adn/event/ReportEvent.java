/*
 * Immutable pair of an event id and its time, serialized by toJson into the keys event_id and
 * event_time.
 */
package com.lormetix.adn.event;

import com.lormetix.adn.util.JsonBuilder;

import org.json.JSONObject;

/**
 * 上报事件：事件 id 与发生时间
 */
public class ReportEvent {
    public final int eventId;
    public final long time;

    public ReportEvent(int eventId, long time) {
        this.eventId = eventId;
        this.time = time;
    }

    public JSONObject toJson() {
        return new JsonBuilder().put("event_id", eventId).put("event_time", time).build();
    }
}
