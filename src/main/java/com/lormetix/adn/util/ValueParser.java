package com.lormetix.adn.util;

/**
 * Reads a raw template value (string or number) as a typed value.
 */
public class ValueParser {
    public final Object value;

    public ValueParser(Object value) {
        this.value = value;
    }

    public static ValueParser wrap(Object value) {
        return new ValueParser(value);
    }

    public Dimension toDimension() {
        return Dimension.parse(value == null ? null : value.toString());
    }
}
