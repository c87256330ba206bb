/*
 * Turns template lengths for size and margins into pixels against the current Insets, and keeps
 * the last resolved array to detect changes. The limits and the aspect ratio are passed through as
 * set. update stores the new Insets and sets the change flag only when some pixel differs. The
 * flag stays set until clearChanged. The size and margin getters resolve again from the stored
 * insets on each call, so they reflect length fields changed after the last update, even though px
 * does not.
 */
package com.lormetix.adn.spec;

import android.view.ViewGroup;

import com.lormetix.adn.node.Insets;
import com.lormetix.adn.util.Dimension;

import java.util.Arrays;

/**
 * Layout spec from template lengths: no width/height means wrap content, "0" takes the size from
 * the aspect ratio and the other side; limits are in pixels (0: none).
 */
public class DefaultLayoutSpec implements LayoutSpec {
    public Dimension width, height, leftMargin, topMargin, rightMargin, bottomMargin;
    public float aspectRatio;
    public int minWidth, maxWidth, minHeight, maxHeight;
    public Insets insets = new Insets(0, 0, 0, 0);
    /**
     * Resolved at construction while every length is still null, which gives wrap-content width
     * and height and zero margins. It depends on insets being initialised on the line above.
     */
    public int[] px = resolve(insets);
    public boolean changed;

    public final int[] resolve(Insets in) {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Slot order is width, height, left, top, right, bottom, and the getters read these
        // indexes. Width and the left and right margins resolve on the horizontal axis.
        return new int[]{in.resolve(width, true, wrap), in.resolve(height, false, wrap),
                in.resolve(leftMargin, true, 0), in.resolve(topMargin, false, 0),
                in.resolve(rightMargin, true, 0), in.resolve(bottomMargin, false, 0)};
    }

    @Override
    public boolean update(Insets insets) {
        this.insets = insets;
        int[] next = resolve(insets);
        if (Arrays.equals(next, px)) {
            return false;
        }
        px = next;
        changed = true;
        return true;
    }

    @Override
    public int getWidth() {
        return resolve(insets)[0];
    }

    @Override
    public int getHeight() {
        return resolve(insets)[1];
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public int getMinWidth() {
        return minWidth;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public int getLeftMargin() {
        return resolve(insets)[2];
    }

    @Override
    public int getTopMargin() {
        return resolve(insets)[3];
    }

    @Override
    public int getRightMargin() {
        return resolve(insets)[4];
    }

    @Override
    public int getBottomMargin() {
        return resolve(insets)[5];
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void clearChanged() {
        changed = false;
    }
}
