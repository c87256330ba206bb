package com.lormetix.adn.content;

/**
 * The text parts of a native ad.
 */
public interface NativeAdContent {
    String getHeadline();

    String getBody();

    String getCallToAction();
}
