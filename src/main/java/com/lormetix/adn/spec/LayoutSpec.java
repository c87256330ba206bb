package com.lormetix.adn.spec;

import com.lormetix.adn.node.Insets;

/**
 * A node's size, size limits, aspect ratio and margins, in pixels.
 */
public interface LayoutSpec {
    boolean update(Insets insets);

    int getWidth();

    int getHeight();

    float getAspectRatio();

    int getMinWidth();

    int getMaxWidth();

    int getMinHeight();

    int getMaxHeight();

    int getLeftMargin();

    int getTopMargin();

    int getRightMargin();

    int getBottomMargin();

    boolean isChanged();

    void clearChanged();
}
