package com.lormetix.adn.spec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timing and values of one animation, read from the template's JSON:
 * {"group": name, "duration": ms, "delay": ms, "repeat": count (-1: forever), "repeat_delay": ms,
 * "alternate": true|false, "args": [...]}.
 */
public class AnimationSpec {
    public final String groupName;
    public final int duration;
    public final int startDelay;
    public final int repeatCount;
    public final int repeatDelay;
    public final boolean alternating;
    public final JSONArray args;
    // Derived times, in ms from the start of the timeline.
    public final int firstCycleEnd;
    public final int cycleLength;
    public final int endTime;

    public AnimationSpec(JSONObject json) {
        groupName = json.optString("group", null);
        duration = json.optInt("duration");
        startDelay = json.optInt("delay");
        repeatCount = json.optInt("repeat");
        repeatDelay = json.optInt("repeat_delay");
        alternating = json.optBoolean("alternate");
        JSONArray a = json.optJSONArray("args");
        args = a != null ? a : new JSONArray();
        firstCycleEnd = startDelay + duration;
        cycleLength = duration + repeatDelay;
        endTime = repeatCount < 0 ? -1 : firstCycleEnd + repeatCount * cycleLength;
    }

    public boolean isAlternating() {
        return alternating;
    }

    /** An alternating animation with an odd repeat count ends where it started. */
    public boolean isReversedAtEnd() {
        return alternating && repeatCount % 2 == 1;
    }

    public JSONArray rawValues() {
        return args;
    }
}
