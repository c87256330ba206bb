package com.lormetix.adn.bounds;

/**
 * Size in pixels of the area the ad is shown in.
 */
public class SizeBounds {
    public final int width;
    public final int height;

    public SizeBounds(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
