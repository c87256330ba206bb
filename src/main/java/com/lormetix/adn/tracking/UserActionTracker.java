/*
 * A process-wide queue of JSON action records. add appends a record, and getPendingActions returns
 * the whole array and swaps in an empty one. Both lock the instance, so each added record lands in
 * exactly one returned batch.
 */
package com.lormetix.adn.tracking;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待上报的用户行为，随下一个请求的 user_action_batch 发出
 */
public class UserActionTracker {
    private static final UserActionTracker INSTANCE = new UserActionTracker();
    private JSONArray pending = new JSONArray();

    public static UserActionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void add(JSONObject action) {
        pending.put(action);
    }

    // 取出并清空待上报的行为
    public synchronized JSONArray getPendingActions() {
        JSONArray actions = pending;
        pending = new JSONArray();
        return actions;
    }
}
