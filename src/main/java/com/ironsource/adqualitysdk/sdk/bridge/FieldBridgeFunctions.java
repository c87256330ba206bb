/*
 * Resolves java.lang.reflect.Field objects for bridge calls. The first argument is either a Class
 * to search or an instance whose runtime class is used. The second argument selects the search: a
 * Class matches by field type, a FieldDescriptor goes through findField or findFields, a String
 * matches by name, and an optional Boolean widens the search to superclasses. Lookups go through
 * the field finder from the ReflectionManager singleton or through ReflectionUtils.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FieldBridgeFunctions extends BridgeFunctionBase {
    public static Field lookupField(List<Object> args) {
        // A Class argument is searched as given; any other object is searched through getClass().
        if (args.get(0) instanceof Class<?>) {
            Class<?> clazz = getArg(args, 0, Class.class);
            if (args.get(1) instanceof Class<?>) {
                Class<?> type = getArg(args, 1, Class.class);
                return ReflectionManager.getInstance().getFieldFinder().findFieldByType(clazz, type);
            } else {
                FieldDescriptor desc =
                        getArg(args, 1, FieldDescriptor.class);
                return ReflectionManager.getInstance().getFieldFinder().findField(clazz, desc);
            }
        } else {
            // On the instance path the second argument must be a Class, and a null first argument
            // makes obj.getClass() throw NullPointerException.
            Object obj = getArg(args, 0, Object.class);
            Class<?> type = getArg(args, 1, Class.class);
            return ReflectionManager.getInstance().getFieldFinder().findFieldByType(obj.getClass(), type);
        }
    }

    public static Field findField(List<Object> args) {
        Class<?> clazz = getArg(args, 0, Class.class);
        FieldDescriptor desc = getArg(args, 1, FieldDescriptor.class);
        return ReflectionManager.getInstance().getFieldFinder().findField(clazz, desc);
    }

    public static List<Field> findFields(List<Object> args) {
        if (args.get(0) instanceof Class<?>) {
            // With a Class and no descriptor, neither branch returns, so control reaches the
            // empty-list return.
            if (args.size() > 1) {
                Class<?> clazz = getArg(args,
                                        0,
                                        Class.class);
                FieldDescriptor desc =
                        getArg(args,
                               1,
                               FieldDescriptor.class);
                return ReflectionManager.getInstance().getFieldFinder().findFields(clazz, desc);
            }
        } else {
            Object obj = getArg(args, 0, Object.class);
            // The size check short-circuits, so a missing flag means false. A null Boolean present
            // at index 1 would throw NullPointerException on unboxing.
            boolean searchInSuperClasses =
                    (args.size() > 1) && getArg(args, 1, Boolean.class);
            ReflectionManager.getInstance().getFieldFinder();
            Field[] fields = ReflectionUtils.collectFields(obj.getClass(), searchInSuperClasses, -1, null);
            // A null result from collectFields becomes an empty list, so callers never receive
            // null here.
            if (fields != null) {
                // Arrays.asList is fixed-size and backed by the array, so callers cannot add or
                // remove fields.
                return Arrays.asList(fields);
            }
        }
        // This fallback is a new, modifiable empty list, unlike the fixed-size list above.
        return new ArrayList<Field>();
    }

    public static Field findFieldByName(List<Object> args) {
        // Both arguments are required: a Class at index 0 and a String name at index 1.
        Class<?> clazz = getArg(args, 0, Class.class);
        String name = getArg(args, 1, String.class);
        return ReflectionManager.getInstance().getFieldFinder().findFieldByName(clazz, name);
    }

    public static FieldDescriptor.FieldFilter getFieldCache() {
        ReflectionManager.getInstance().getFieldFinder();
        return ReflectionUtils.getDefaultFieldFilter();
    }
}
