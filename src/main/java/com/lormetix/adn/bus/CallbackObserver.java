package com.lormetix.adn.bus;

/**
 * Subscribed to a callback's event on behalf of its owner.
 */
public abstract class CallbackObserver {
    public final Object owner;

    public CallbackObserver(Object owner) {
        this.owner = owner;
    }

    public abstract void onEvent(Object event);
}
