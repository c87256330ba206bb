package com.lormetix.adn.message;

/**
 * The value of a template attribute sent to a node.
 */
public class Message {
    public final Object value;

    public Message(Object value) {
        this.value = value;
    }

    public int getIntValue() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
