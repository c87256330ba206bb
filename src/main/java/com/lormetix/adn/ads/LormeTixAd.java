package com.lormetix.adn.ads;

/**
 * An ad the app holds; listeners are told which one an event is about.
 */
public interface LormeTixAd {
}
