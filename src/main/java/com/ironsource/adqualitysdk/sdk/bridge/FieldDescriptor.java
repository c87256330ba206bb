package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;

// Describes the field a script looks for: its name, its type, or both (null: any).
public final class FieldDescriptor {
    private final String name;
    private final Class<?> type;

    public FieldDescriptor(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    boolean accept(Field field) {
        return (this.name == null || this.name.equals(field.getName()))
                && (this.type == null || this.type.isAssignableFrom(field.getType()));
    }

    // Picks the fields a look-up keeps
    public interface FieldFilter {
        boolean accept(Field field);
    }
}
