/*
 * Collects the methods of a class and its superclasses that pass a MethodFilter and makes them
 * accessible. findMethod takes the first one found.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class MethodFinder {
    static Method findMethod(Class<?> cls, MethodFilter filter) {
        List<Method> methods = findMethods(cls, filter);
        // Returns null when nothing matches. The class's own methods come before inherited ones,
        // but Java gives no fixed order within one class.
        return methods.isEmpty() ? null : methods.get(0);
    }

    // The methods of cls and its superclasses that pass filter, made accessible
    static List<Method> findMethods(Class<?> cls, MethodFilter filter) {
        List<Method> methods = new ArrayList<>();
        // Walks up through Object. Methods declared only in interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (filter.accept(method)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }
}
