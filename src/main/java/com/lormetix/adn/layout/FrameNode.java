/*
 * Container node whose FrameLayout hands measuring to the node's measurer: the measurer first
 * rewrites the parent's specs, the children refresh their bounds, and the measurer may then demand
 * a second pass. Its Attacher turns each child's LayoutSpec into FrameLayout params, wrap-content
 * when there is none.
 */
package com.lormetix.adn.layout;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.spec.LayoutSpec;

/**
 * A container node whose children are stacked in a FrameLayout, measured through its measurer.
 */
public class FrameNode extends CompositeNode {

    @Override
    public View createView(Context context) {
        return new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Specs holds the width and height MeasureSpecs to use in place of the ones the
                // parent passed.
                Pair specs = measurer.resolveSpecs(widthMeasureSpec, heightMeasureSpec);
                // Hidden (GONE) children are not measured: their bounds are judged here.
                for (Object child : children) {
                    ((ViewNode) child).getMeasurer().updateBounds();
                }
                // This first pass sets the children's sizes, which measurer.measure may read.
                super.onMeasure((Integer) specs.first, (Integer) specs.second);
                Pair measured = measurer.measure((Integer) specs.first, (Integer) specs.second);
                // Null keeps the first result; otherwise the layout and its children are measured
                // again with the returned specs.
                if (measured != null) {
                    super.onMeasure((Integer) measured.first, (Integer) measured.second);
                }
            }
        };
    }

    @Override
    public ViewMeasurer createMeasurer(View view) {
        return new Attacher(this, (ViewGroup) view);
    }

    public static class Attacher extends LayoutAttacher {
        public Attacher(ViewNode viewNode, ViewGroup viewGroup) {
            super(viewNode, viewGroup);
        }

        @Override
        public ViewGroup.LayoutParams defaultLayoutParams() {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public ViewGroup.LayoutParams createLayoutParams(LayoutSpec spec) {
            if (spec == null) {
                return defaultLayoutParams();
            }
            // No gravity is set, so each child sits at the top start corner, offset by its
            // margins.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(spec.getWidth(), spec.getHeight());
            lp.setMargins(spec.getLeftMargin(), spec.getTopMargin(), spec.getRightMargin(), spec.getBottomMargin());
            return lp;
        }
    }
}
