package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

// Finds methods and classes by name for ReceiverBridge.
final class ReflectionHelper {
    // The method of cls (or a superclass) with that name whose parameters take args, made accessible; null if none
    static Method findMethod(Class<?> cls, String name, List<Object> args) {
        // The first overload in MethodFinder's order that accepts the arguments wins. When several
        // fit, that order decides which one is returned.
        for (Method method : MethodFinder.findMethods(cls, new MethodFilter(name, null))) {
            if (accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    static Method findMethod(Object target, String name, List<Object> args) {
        return findMethod(target.getClass(), name, args);
    }

    // The class of that name (null if there is none), initialized if asked
    static Class loadClass(String name, boolean initialize) {
        try {
            // Only classes visible to this class's loader are found. With initialize false, static
            // initializers are not run yet.
            return Class.forName(name, initialize, ReflectionHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean accepts(Class<?>[] types, List<Object> args) {
        if (types.length != args.size()) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches every parameter type, primitive ones included.
            if (args.get(i) != null && !boxed(types[i]).isInstance(args.get(i))) {
                return false;
            }
        }
        return true;
    }

    // The wrapper class of a primitive type (the class of its boxed default value), else the type itself
    private static Class<?> boxed(Class<?> type) {
        // For int.class the new array's element is 0, which boxes to Integer, so Integer.class is
        // used. isInstance on int.class itself would never match.
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
