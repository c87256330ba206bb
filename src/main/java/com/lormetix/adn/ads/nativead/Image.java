package com.lormetix.adn.ads.nativead;

/**
 * An image of the ad: its address and width / height.
 */
public class Image {
    public final String url;
    public final float aspectRatio;

    public Image(String url, float aspectRatio) {
        this.url = url;
        this.aspectRatio = aspectRatio;
    }
}
