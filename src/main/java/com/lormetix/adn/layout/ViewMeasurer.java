/*
 * Turns Android measure specs into sizes for a node, using the node's LayoutSpec. resolveSpecs
 * applies the aspect ratio and the min/max limits, records width and height, and may push them
 * down to the children. measure then rebuilds the specs from the node's content size. applyLayout
 * and applyPadding copy the node's spec and padding into the view. fixedWidth is set by
 * resolveSpecs and read by measure, and width, height, lastWidth and lastHeight are read by
 * propagateSizes.
 */
package com.lormetix.adn.layout;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.lormetix.adn.bounds.SizeBounds;
import com.lormetix.adn.node.Insets;
import com.lormetix.adn.node.Padding;
import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.spec.DefaultLayoutSpec;
import com.lormetix.adn.spec.LayoutSpec;
import com.lormetix.adn.display.DisplayUtils;

public class ViewMeasurer {
    /**
     * Stays null until resolveSpecs derives one side from the aspect ratio. It is true when width
     * came from height and false when height came from width.
     */
    public Boolean fixedWidth;
    public int height;
    /**
     * A dp range read as minimum at index 0 and maximum at index 1. Null turns the check off.
     */
    public int[] heightBounds;
    /**
     * lastWidth and lastHeight hold the node's size bounds as last seen by updateLastSize.
     * propagateSizes passes them to the children as bounds.
     */
    public int lastHeight;
    public int lastWidth;
    public final ViewNode node;
    public final View view;
    public int width;
    public int[] widthBounds;

    /**
     * When true, resolveSpecs pushes size changes down to the children of a CompositeNode.
     */
    public boolean propagate = false;
    /**
     * applyLayout does nothing until this is enabled.
     */
    public boolean layoutEnabled = false;


    public ViewMeasurer(ViewNode viewNode, View view) {
        this.node = viewNode;
        this.view = view;
    }

    public static int clampSpec(int max, int min, int spec) {
        // Max is applied while keeping the mode, and min is checked against the original size and
        // forces EXACTLY; a limit of zero or less is ignored. Example with max 200 and min 50:
        // AT_MOST 300 becomes AT_MOST 200, and AT_MOST 30 becomes EXACTLY 50.
        int size = View.MeasureSpec.getSize(spec);
        if (max > 0 && size > max) {
            spec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.getMode(spec));
        }
        if (min <= 0 || size >= min) {
            return spec;
        }
        return View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
    }

    public static int clampSpecWithMin(int max, int min, int current, int spec) {
        int size = View.MeasureSpec.getSize(spec);
        int mode = View.MeasureSpec.getMode(spec);
        // For AT_MOST, max applies if either the spec size or the current content size is above
        // it, and min applies if either is below it. Example: max 200, spec AT_MOST 150 and
        // content 250 give AT_MOST 200.
        if (mode == View.MeasureSpec.AT_MOST) {
            if (max > 0 && Math.max(size, current) > max) {
                spec = View.MeasureSpec.makeMeasureSpec(max, mode);
            }
            if (min <= 0 || Math.min(current, size) >= min) {
                return spec;
            }
            return View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
        }
        if (max > 0 && size > max) {
            spec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.getMode(spec));
        }
        if (min <= 0 || size >= min) {
            return spec;
        }
        return View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
    }

    public Pair measure(int widthSpec, int heightSpec) {
        Pair pair;
        int contentHeight = this.node.getContentHeight();
        int contentWidth = this.node.getContentWidth();
        if (this.fixedWidth != null) {
            if (this.fixedWidth) {
                // Width was derived from height. When the parent offers an AT_MOST height other
                // than the content height, the width is rebuilt from the content height. Example:
                // content 100 and ratio 1.5 give width EXACTLY 150 with height AT_MOST 100.
                if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.AT_MOST || View.MeasureSpec.getSize(heightSpec) == contentHeight) {
                    pair = null;
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec((int) (contentHeight * this.node.getLayoutSpec().getAspectRatio() + 0.5), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.AT_MOST);
                    pair = new Pair(widthSpec, heightSpec);
                }
            } else if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.AT_MOST || View.MeasureSpec.getSize(widthSpec) == contentWidth) {
                pair = null;
            } else {
                // Mirror case, height derived from width: content width 300 and ratio 1.5 give
                // height EXACTLY 200.
                heightSpec = View.MeasureSpec.makeMeasureSpec((int) (contentWidth / this.node.getLayoutSpec().getAspectRatio() + 0.5), View.MeasureSpec.EXACTLY);
                widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
                pair = new Pair(widthSpec, heightSpec);
            }
        } else {
            pair = null;
        }
        // pair only signals that the specs were rewritten. Its values equal the reassigned
        // widthSpec and heightSpec.
        Pair computeMeasure = computeMeasure(widthSpec, heightSpec, pair, contentHeight, contentWidth, this.node.getLayoutSpec());
        if (computeMeasure != null) {
            // A null result leaves the stored width and height as they were.
            updateSize((Integer) computeMeasure.first, (Integer) computeMeasure.second);
        }
        return computeMeasure;
    }

    public Pair computeMeasure(int widthSpec, int heightSpec, Pair pair, int contentHeight, int contentWidth, LayoutSpec spec) {
        int maxWidth = spec.getMaxWidth();
        int minWidth = spec.getMinWidth();
        int maxHeight = spec.getMaxHeight();
        int minHeight = spec.getMinHeight();
        // Null is returned only when there is no aspect pair and the content width and height lie
        // within every positive limit. Otherwise both specs are clamped.
        if (pair == null && ((maxWidth <= 0 || contentWidth <= maxWidth) && ((minWidth <= 0 || contentWidth >= minWidth) && ((maxHeight <= 0 || contentHeight <= maxHeight) && (minHeight <= 0 || contentHeight >= minHeight))))) {
            return pair;
        }
        return new Pair(clampSpecWithMin(maxWidth, minWidth, contentWidth, widthSpec), clampSpecWithMin(maxHeight, minHeight, contentHeight, heightSpec));
    }

    public Pair computeSpecs(LayoutSpec spec, int widthSpec, int heightSpec) {
        return new Pair(Integer.valueOf(clampSpec(spec.getMaxWidth(), spec.getMinWidth(), widthSpec)), Integer.valueOf(clampSpec(spec.getMaxHeight(), spec.getMinHeight(), heightSpec)));
    }

    public LayoutSpec createMetrics(View view) {
        return new DefaultLayoutSpec();
    }

    public void propagateSizes() {
        // Each child gets this measurer's resolved size as its parent size and the last seen
        // bounds as its bounds.
        CompositeNode composite = (CompositeNode) this.node;
        int size = composite.childCount();
        for (int i = 0; i < size; i++) {
            ViewMeasurer measurer = composite.getChild(i).getMeasurer();
            int parentWidth = this.width;
            int parentHeight = this.height;
            if (measurer != null) {
                measurer.applyLayout(parentWidth, parentHeight, this.lastWidth, this.lastHeight);
            }
        }
    }

    public void setHeight(int i) {
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = i;
            this.view.setLayoutParams(layoutParams);
        }
    }

    public void applyLayout(int parentWidth, int parentHeight, int boundsWidth, int boundsHeight) {

        if (!layoutEnabled) {
            return;
        }
        LayoutSpec spec = this.node.getLayoutSpec();
        View nodeView = this.node.getView();
        if (nodeView != null) {
            // spec.update reports whether the resolved values changed for these insets. Only then
            // are size and margins copied, and only into MarginLayoutParams.
            if (spec.update(new Insets(parentWidth, parentHeight, boundsWidth, boundsHeight))) {
                ViewGroup.LayoutParams layoutParams = nodeView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.width = spec.getWidth();
                    marginLayoutParams.height = spec.getHeight();
                    marginLayoutParams.leftMargin = spec.getLeftMargin();
                    marginLayoutParams.rightMargin = spec.getRightMargin();
                    marginLayoutParams.topMargin = spec.getTopMargin();
                    marginLayoutParams.bottomMargin = spec.getBottomMargin();
                }
            }
            Padding padding = this.node.getPadding();
            // Padding is set on the view only when its update reports a change. onLayoutApplied
            // runs whenever a view exists.
            if (padding.update(new Insets(parentWidth, parentHeight, boundsWidth, boundsHeight))) {
                nodeView.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
            }
            this.node.onLayoutApplied();
        }
    }

    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    public void setHeightBounds(int[] bounds) {
        this.heightBounds = bounds;
    }

    public final boolean isOutOfBounds(int value, int[] bounds) {
        // A size of zero or less never counts as out of bounds. Otherwise the pixel value is
        // converted to dp and tested against bounds[0] and bounds[1], both ends included.
        if (value <= 0) {
            return false;
        }
        if (bounds != null && bounds.length <= 2) {
            int converted = DisplayUtils.pxToDp(value);
            if (converted < bounds[0] || converted > bounds[1]) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int getHeight() {
        return this.height;
    }

    public Pair resolveSpecs(int widthSpec, int heightSpec) {
        // When the size bounds fall outside the dp ranges, the specs come back untouched, and no
        // aspect ratio, limits or propagation are applied.
        boolean updateBounds = updateBounds();
        if (updateBounds) {
            return new Pair(widthSpec, heightSpec);
        }
        LayoutSpec spec = this.node.getLayoutSpec();
        float aspectRatio = spec.getAspectRatio();
        boolean changed = false;
        if (aspectRatio > 0.0f) {
            // The aspect ratio fills in only the side whose spec value is zero, and only while the
            // other side is set. Example: a height spec of size 200 with ratio 0.5 gives width
            // EXACTLY 100.
            if (spec.getWidth() == 0 && spec.getHeight() != 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightSpec) * aspectRatio + 0.5), View.MeasureSpec.EXACTLY);
                this.fixedWidth = true;
            } else if (spec.getWidth() != 0 && spec.getHeight() == 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthSpec) / aspectRatio + 0.5), View.MeasureSpec.EXACTLY);
                this.fixedWidth = false;
            }
        }
        Pair computeSpecs = computeSpecs(spec, widthSpec, heightSpec);
        // updateSize reads the sizes out of the clamped specs, so width and height hold the
        // limited values.
        boolean updateSize = updateSize((Integer) computeSpecs.first, (Integer) computeSpecs.second);
        boolean updateLastSize = updateLastSize();
        if (updateBounds || updateSize) {
            changed = true;
        }
        // Children are updated when the resolved size or the node's size bounds changed,
        // propagation is on and this node is a composite.
        if ((changed || updateLastSize) && this.propagate && (this.node instanceof CompositeNode)) {
            propagateSizes();
        }
        return computeSpecs;
    }

    public void setWidth(int i) {
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = i;
            this.view.setLayoutParams(layoutParams);
        }
    }

    public void setLayoutEnabled(boolean enabled) {
        this.layoutEnabled = enabled;
    }

    public void setWidthBounds(int[] bounds) {
        this.widthBounds = bounds;
    }

    public int getWidth() {
        return this.width;
    }

    public final boolean updateSize(int widthSpec, int heightSpec) {
        int oldWidth = this.width;
        this.width = View.MeasureSpec.getSize(widthSpec);
        int oldHeight = this.height;
        this.height = View.MeasureSpec.getSize(heightSpec);
        // Reports whether either dimension changed, which decides whether resolveSpecs propagates.
        if (oldWidth == this.width && oldHeight == this.height) {
            return false;
        }
        return true;
    }

    public int getViewHeight() {
        return this.view.getMeasuredHeight();
    }

    public int getViewWidth() {
        return this.view.getMeasuredWidth();
    }

    public final boolean updateBounds() {
        ViewNode viewNode = this.node;
        boolean outOfBounds = false;
        if (viewNode == null) {
            return false;
        }
        // With no dp range set, the node's out-of-bounds flag is left as it was.
        if (this.widthBounds == null && this.heightBounds == null) {
            return false;
        }
        SizeBounds bounds = viewNode.getSizeBounds();
        if (bounds == null) {
            return false;
        }
        boolean widthOutOfBounds = isOutOfBounds(bounds.getWidth(), this.widthBounds);
        boolean heightOutOfBounds = isOutOfBounds(bounds.getHeight(), this.heightBounds);
        if (widthOutOfBounds || heightOutOfBounds) {
            outOfBounds = true;
        }
        // The flag is written on every full check, so it is cleared once the size is back in
        // range.
        this.node.setOutOfBounds(outOfBounds);
        return outOfBounds;
    }

    public void applyPadding() {
        Padding padding = this.node.getPadding();
        // Padding and layout params are written only when flagged as changed. The flags are then
        // cleared so the next call does not apply them again.
        if (padding.isChanged()) {
            this.view.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
            padding.clearChanged();
        }
        CompositeNode parent = this.node.getParent();
        if (parent != null && this.view.getLayoutParams() != null) {
            LayoutSpec spec = this.node.getLayoutSpec();
            if (spec.isChanged()) {
                // The parent's createLayoutParams rebuilds the params, and it requires the
                // parent's measurer to be a LayoutAttacher.
                this.view.setLayoutParams(parent.createLayoutParams(spec));
                spec.clearChanged();
            }
        }
    }

    public final boolean updateLastSize() {
        int boundsWidth = this.node.getSizeBounds().getWidth();
        int boundsHeight = this.node.getSizeBounds().getHeight();
        // Records the node's current size bounds and reports whether they differ from the previous
        // call.
        if (this.lastWidth == boundsWidth && this.lastHeight == boundsHeight) {
            return false;
        }
        this.lastWidth = boundsWidth;
        this.lastHeight = boundsHeight;
        return true;
    }
}
