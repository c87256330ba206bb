/*
 * Finds Method objects for bridge calls through MethodFinder. The MethodFilter comes from index 1,
 * and the target class comes from index 0, either as a Class or as an instance whose runtime class
 * is used. createMethodFilterBuilder gives callers a fresh builder for making those filters.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Method;
import java.util.List;

public final class MethodBridgeFunctions extends BridgeFunctionBase {
    public static Method findMethod(List<Object> args) {
        // The filter is read before the class check, so a wrong filter type fails with
        // ClassCastException before any lookup.
        MethodFilter filter = getArg(args, 1, MethodFilter.class);

        if (args.get(0) instanceof Class<?>) {
            return MethodFinder.findMethod(getArg(args, 0, Class.class), filter);
        } else {
            // A null first argument throws NullPointerException from getClass() here.
            return MethodFinder.findMethod(getArg(args, 0, Object.class).getClass(), filter);
        }
    }

    public static List<Method> findMethods(List<Object> args) {
        MethodFilter filter = getArg(args, 1, MethodFilter.class);
        if (args.get(0) instanceof Class<?>) {
            return MethodFinder.findMethods(getArg(args, 0, Class.class), filter);
        } else {
            return MethodFinder.findMethods(getArg(args, 0, Object.class).getClass(), filter);
        }
    }

    public static MethodFilter.MethodFilterBuilder createMethodFilterBuilder() {
        return new MethodFilter.MethodFilterBuilder();
    }
}
