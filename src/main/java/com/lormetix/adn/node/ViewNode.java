package com.lormetix.adn.node;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lormetix.adn.bounds.SizeBounds;
import com.lormetix.adn.layout.CompositeNode;
import com.lormetix.adn.layout.ViewMeasurer;
import com.lormetix.adn.message.Message;
import com.lormetix.adn.spec.AnimationSpec;
import com.lormetix.adn.spec.LayoutSpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A node of an ad template: it makes its view, sizes it through its measurer and takes data,
 * attributes, events and animated properties.
 */
public abstract class ViewNode {
    public Context context;
    public final Drawer drawer = new Drawer();
    public final Config config = new Config();
    public final Padding padding = new Padding();
    public View view;
    public ViewMeasurer measurer;
    public LayoutSpec layoutSpec;
    public CompositeNode parent;
    public Listener listener;
    public JSONObject data;
    public boolean visible = true;
    public boolean outOfBounds;

    public abstract View createView(Context context);

    public abstract ViewMeasurer createMeasurer(View view);

    /** Makes the view, its measurer and layout spec. */
    public View inflate(Context context) {
        this.context = context;
        view = createView(context);
        measurer = createMeasurer(view);
        // Order matters: the measurer needs the view, and the metrics need both. onViewCreated
        // runs last so overrides can use view, measurer and layoutSpec.
        layoutSpec = measurer.createMetrics(view);
        onViewCreated();
        return view;
    }

    public void onViewCreated() {
    }

    // Called after the measurer applied a new layout; nodes whose content depends on it override this.
    public void onLayoutApplied() {
    }

    /**
     * Drops only the listener and view. Data, measurer, layout spec and parent stay; clear() drops
     * only data.
     */
    public void release() {
        listener = null;
        view = null;
    }

    public void clear() {
        data = null;
    }

    public void bindData(JSONObject data) {
        this.data = data;
    }

    // Leaf nodes handle no events unless they override this.
    public void dispatchEvent(String name, JSONObject data) {
    }

    /** Applies a template attribute; false when the node has no such attribute. */
    public boolean applyAttribute(String name, Message message) {
        return false;
    }

    /** The spec's values, with each string that names a key of the bound data replaced by its value. */
    public JSONArray resolveValues(AnimationSpec spec) {
        JSONArray raw = spec.rawValues();
        JSONArray out = new JSONArray();
        for (int i = 0; i < raw.length(); i++) {
            Object v = raw.opt(i);
            // Only strings that are keys of the bound data are replaced; other values pass
            // through. Example: raw ["w", 10] with data {"w": 50} gives [50, 10]. With no data
            // bound the values come back unchanged.
            out.put(v instanceof String && data != null && data.has((String) v) ? data.opt((String) v) : v);
        }
        return out;
    }

    /** Sets a gradient background from GradientParser's {colors, orientation, stops}. */
    public void applyGradient(Object[] gradient) {
        // One drawable is made on first use and reused, so later calls change it in place.
        if (drawer.gradient == null) {
            drawer.gradient = new GradientDrawable();
        }
        // The array is [int[] colors, Orientation, float[] stops]; other element types throw
        // ClassCastException.
        drawer.gradient.setOrientation((GradientDrawable.Orientation) gradient[1]);
        drawer.gradient.setColors((int[]) gradient[0], (float[]) gradient[2]);
        // Skips reassigning a background the view already has. Without a view the gradient is only
        // stored, and it reaches a view only through a later call made after inflate.
        if (view != null && view.getBackground() != drawer.gradient) {
            view.setBackground(drawer.gradient);
        }
    }

    public void setHeight(int height) {
        // Ignored before inflate, since there is no measurer yet; the view setters below likewise
        // do nothing before inflate.
        if (measurer != null) {
            measurer.setHeight(height);
        }
    }

    public void setRotation(float value) {
        if (view != null) {
            view.setRotation(value);
        }
    }

    public void setRotationX(float value) {
        if (view != null) {
            view.setRotationX(value);
        }
    }

    public void setRotationY(float value) {
        if (view != null) {
            view.setRotationY(value);
        }
    }

    public void setScale(Float x, Float y) {
        // A null factor leaves that axis as it is.
        if (view != null && x != null) {
            view.setScaleX(x);
        }
        if (view != null && y != null) {
            view.setScaleY(y);
        }
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    /** The root of the node's tree. */
    public ViewNode getOwner() {
        // Walks up the parents; the node with no parent is the root.
        return parent == null ? this : parent.getOwner();
    }

    public CompositeNode getParent() {
        return parent;
    }

    public void setParent(CompositeNode parent) {
        this.parent = parent;
    }

    public int getIndex() {
        // The root gives 0. The result is -1 if the parent's children do not contain this node.
        return parent == null ? 0 : parent.getChildren().indexOf(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        // Shown only when visible and within bounds.
        return visible && !outOfBounds;
    }

    /** Hides the node while the ad's bounds are outside the sizes it may be shown at. */
    public void setOutOfBounds(boolean outOfBounds) {
        // Acts only on a change. GONE also removes the view from layout. Without a view only the
        // flag is recorded.
        if (this.outOfBounds != outOfBounds) {
            this.outOfBounds = outOfBounds;
            if (view != null) {
                view.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Size of the ad's area: the size its root node is being measured at. */
    public SizeBounds getSizeBounds() {
        ViewMeasurer root = getOwner().getMeasurer();
        // Gives 0×0 while the root has no measurer.
        return root == null ? new SizeBounds(0, 0) : new SizeBounds(root.getWidth(), root.getHeight());
    }

    public int getContentWidth() {
        // Needs an inflated view, and stays 0 until that view has been measured.
        return view.getMeasuredWidth();
    }

    public int getContentHeight() {
        return view.getMeasuredHeight();
    }

    public ViewMeasurer getMeasurer() {
        return measurer;
    }

    public LayoutSpec getLayoutSpec() {
        return layoutSpec;
    }

    public Padding getPadding() {
        return padding;
    }

    public Config getConfig() {
        return config;
    }

    /** Receives what happens on the node. */
    public interface Listener {
    }

    /** Paints the node's background gradient; enabled once there is one. */
    public static class Drawer {
        public GradientDrawable gradient;

        public boolean isEnabled() {
            return gradient != null;
        }
    }

    /** How the node joins its parent and takes data. */
    public static class Config {
        // 1: insert the view before the next visible sibling's view, else append it.
        public int insertMode;
        // Key of the bound data that the node's subtree shows; updates without it are skipped.
        public String dataKey;

        public int getInsertMode() {
            return insertMode;
        }

        public boolean shouldSkip(JSONObject data) {
            // With no dataKey set, nothing is skipped.
            return dataKey != null && !data.has(dataKey);
        }
    }
}
