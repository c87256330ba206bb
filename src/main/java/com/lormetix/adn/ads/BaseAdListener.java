package com.lormetix.adn.ads;

/**
 * What every ad listener of the app is.
 */
public interface BaseAdListener {
}
