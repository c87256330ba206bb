/*
 * Finds fields through one loop in collectFields, which walks a class and optionally its
 * superclasses and keeps the fields that pass a filter. The single-field finders cap the result at
 * 1 and return the first field or null. findFields sets no cap.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Field look-ups for the bridge functions (ReflectionManager's field finder).
public class ReflectionUtils {
    /**
     * Drops synthetic fields, so only fields declared in the class's source are kept.
     */
    private static final FieldDescriptor.FieldFilter defaultFieldFilter = field -> !field.isSynthetic();

    public static FieldDescriptor.FieldFilter getDefaultFieldFilter() {
        return defaultFieldFilter;
    }

    // The fields of cls (and its superclasses) that pass filter (null: the default filter),
    // at most limit of them (-1: all), made accessible
    public static Field[] collectFields(Class<?> cls, boolean searchInSuperClasses, int limit,
                                        FieldDescriptor.FieldFilter filter) {
        FieldDescriptor.FieldFilter accepted = filter != null ? filter : defaultFieldFilter;
        List<Field> fields = new ArrayList<>();
        // A limit of -1 never equals the size, so there is no cap. A limit of 0 skips the loop and
        // returns an empty array. With searchInSuperClasses false, the loop stops after cls
        // itself.
        for (Class<?> c = cls; c != null && fields.size() != limit; c = searchInSuperClasses ? c.getSuperclass() : null) {
            for (Field field : c.getDeclaredFields()) {
                // Checking the limit again stops adding fields partway through a class. With limit
                // 1, only the first match is kept.
                if (fields.size() != limit && accepted.accept(field)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }

    public Field findFieldByType(Class<?> cls, Class<?> type) {
        // Matches by isAssignableFrom, so a search for CharSequence finds a String field. Fields
        // of cls are checked before inherited ones.
        return first(collectFields(cls, true, 1, new FieldDescriptor(null, type)::accept));
    }

    public Field findFieldByName(Class<?> cls, String name) {
        return first(collectFields(cls, true, 1, new FieldDescriptor(name, null)::accept));
    }

    public Field findField(Class<?> cls, FieldDescriptor descriptor) {
        return first(collectFields(cls, true, 1, descriptor::accept));
    }

    public List<Field> findFields(Class<?> cls, FieldDescriptor descriptor) {
        // The returned list has a fixed size, so calling add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(collectFields(cls, true, -1, descriptor::accept));
    }

    private static Field first(Field[] fields) {
        return fields.length > 0 ? fields[0] : null;
    }
}
