/*
 * Adds child views to the composite node's ViewGroup, using layout params built by a subclass, and
 * switches child clipping on or off. A view is either appended or placed before the view of the
 * next visible sibling. findNextVisibleIndex casts the node to CompositeNode, so the node must be
 * one.
 */
package com.lormetix.adn.layout;

import android.view.View;
import android.view.ViewGroup;

import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.spec.LayoutSpec;

import java.util.List;

public abstract class LayoutAttacher extends ViewMeasurer {

    public abstract ViewGroup.LayoutParams defaultLayoutParams();

    public LayoutAttacher(ViewNode viewNode, ViewGroup viewGroup) {
        super(viewNode, viewGroup);
    }

    public int findNextVisibleIndex(ViewGroup viewGroup, int i) {
        List children = ((CompositeNode) this.node).getChildren();
        int next = i + 1;
        // Example: for child index 1, with sibling 2 hidden and sibling 3 visible at group
        // position 1, this returns 1. If that sibling's view is not in the group, indexOfChild
        // gives -1.
        while (next < children.size()) {
            ViewNode viewNode = (ViewNode) children.get(next);
            if (!viewNode.isVisible()) {
                next++;
            } else {
                return viewGroup.indexOfChild(viewNode.getView());
            }
        }
        return -1;
    }

    public abstract ViewGroup.LayoutParams createLayoutParams(LayoutSpec spec);

    public void attachChild(ViewNode viewNode) {
        View childView;
        // The child and this node must both be visible, and the child must have a view.
        if (viewNode != null && viewNode.isVisible() && this.node.isVisible() && (childView = viewNode.getView()) != null) {
            addChildView(viewNode, childView);
        }
    }

    public void addChildView(ViewNode viewNode, View view) {
        ViewGroup viewGroup = (ViewGroup) this.node.getView();
        if (viewNode.getConfig().getInsertMode() != 1) {
            viewGroup.addView(view, createLayoutParams(viewNode.getLayoutSpec()));
        } else {
            // ViewGroup.addView treats -1 as append, so with no visible later sibling the view
            // goes last.
            viewGroup.addView(view, findNextVisibleIndex(viewGroup, viewNode.getIndex()), createLayoutParams(viewNode.getLayoutSpec()));
        }
    }

    public void setClipChildren(boolean clip) {
        View view = this.view;
        if (view != null) {
            ((ViewGroup) view).setClipChildren(clip);
        }
    }
}
