package com.lormetix.adn.bus;

import com.lormetix.adn.proxy.CallbackProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callback events by key: each method of a callback interface, for one key, is one event that
 * whoever fires it (through CallbackProxy on the same key) delivers to its observers.
 */
public final class CallbackRegistry {
    private static final Map<List<Object>, Event> EVENTS = new HashMap<>();

    public static <T> T get(Object key, Class<T> type) {
        return CallbackProxy.create(key, type);
    }

    public static synchronized Event event(Object key, Class<?> type, String method) {
        return EVENTS.computeIfAbsent(Arrays.asList(key, type, method), k -> new Event());
    }

    public static synchronized void remove(Object key, Class<?> type) {
        EVENTS.keySet().removeIf(k -> k.get(0).equals(key) && k.get(1) == type);
    }

    public static class Event {
        public final List<CallbackObserver> observers = new ArrayList<>();

        public synchronized void subscribe(CallbackObserver observer) {
            observers.add(observer);
        }

        public void call(Object value) {
            List<CallbackObserver> list;
            synchronized (this) {
                list = new ArrayList<>(observers);
            }
            for (CallbackObserver o : list) {
                o.onEvent(value);
            }
        }
    }
}
