package com.lormetix.adn.payload;

import android.os.Handler;

import com.lormetix.adn.event.ActionEvent;

import org.json.JSONObject;

/**
 * The card handlers' way to the ad's template: its state, commands and events.
 */
public interface Bridge {
    void update(JSONObject payload);

    void forceUpdate(JSONObject payload);

    void sendCommand(String command);

    void sendEvent(ActionEvent event);

    void postEvent(ActionEvent event);

    Handler getHandler();
}
