package com.lormetix.adn.node;

import com.lormetix.adn.util.Dimension;

import java.util.Arrays;

/**
 * A node's padding: template lengths resolved to pixels against the parent's size.
 */
public class Padding {
    public Dimension left, top, right, bottom;
    public int[] px = new int[4];
    public boolean changed;

    /** Resolves the lengths; true when the pixels changed. */
    public boolean update(Insets insets) {
        int[] next = {insets.resolve(left, true, 0), insets.resolve(top, false, 0),
                insets.resolve(right, true, 0), insets.resolve(bottom, false, 0)};
        if (Arrays.equals(next, px)) {
            return false;
        }
        px = next;
        changed = true;
        return true;
    }

    public int getLeft() {
        return px[0];
    }

    public int getTop() {
        return px[1];
    }

    public int getRight() {
        return px[2];
    }

    public int getBottom() {
        return px[3];
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }
}
