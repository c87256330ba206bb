package com.lormetix.adn.proxy;

import com.lormetix.adn.bus.CallbackRegistry;

import java.lang.reflect.Proxy;

/**
 * A callback interface on a target: each method gives the target's event of that name in CallbackRegistry.
 */
public final class CallbackProxy {
    @SuppressWarnings("unchecked")
    public static <T> T create(Object target, Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> CallbackRegistry.event(target, type, method.getName()));
    }
}
