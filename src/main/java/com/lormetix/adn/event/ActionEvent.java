package com.lormetix.adn.event;

import org.json.JSONObject;

/**
 * An event between the template and its handler: type, name and the template's extras.
 */
public class ActionEvent {
    public final int type;
    public final String name;
    public JSONObject extras;

    public ActionEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
