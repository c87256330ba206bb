package com.lormetix.adn.node;

import com.lormetix.adn.util.Dimension;

/**
 * The sizes a node's lengths are resolved against: its parent's size and the ad's bounds.
 */
public class Insets {
    public final int parentWidth;
    public final int parentHeight;
    public final int boundsWidth;
    public final int boundsHeight;

    public Insets(int parentWidth, int parentHeight, int boundsWidth, int boundsHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.boundsWidth = boundsWidth;
        this.boundsHeight = boundsHeight;
    }

    /** Pixels of a length along the horizontal or vertical axis; unset when there is no length. */
    public int resolve(Dimension d, boolean horizontal, int unset) {
        if (d == null) {
            return unset;
        }
        return d.resolve(horizontal ? parentWidth : parentHeight, parentWidth);
    }
}
