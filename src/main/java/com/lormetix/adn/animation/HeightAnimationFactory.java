package com.lormetix.adn.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewParent;

import com.lormetix.adn.spec.AnimationSpec;
import com.lormetix.adn.util.Dimension;
import com.lormetix.adn.util.ValueParser;
import com.lormetix.adn.node.ViewNode;

import org.json.JSONArray;

public class HeightAnimationFactory extends AnimationEntry.HolderFactory {
  public final Property<ViewNode, Float> heightProperty = new Property<ViewNode, Float>(Float.class, "height") {
    @Override
    public void set(ViewNode object, Float value) {
      if (value != null) {
        // intValue drops fractional pixels.
        object.setHeight(value.intValue());
      }
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      return v == null ? 0 : (float) v.getHeight();
    }
  };

  /**
   * Expects two dimension args. If both are absolute, the height animates in pixels. Otherwise it
   * animates as a fraction of the parent: 0 to 50 percent of a 400 px parent dimension gives
   * heights 0 to 200.
   */
  public final PropertyValuesHolder buildHolder(JSONArray args) {
    Dimension am = ValueParser.wrap(args.opt(0)).toDimension();
    Dimension bm = ValueParser.wrap(args.opt(1)).toDimension();

    Boolean usePercentages = null;
    Boolean useWidth = null;

    // The non-short-circuit & makes both assignments run. Each flag ends up null for an absolute
    // value, or holds whether the proportional value is width-based.
    if ((usePercentages = am.isProportional() ? am.isWidthBased() : null) == null & (useWidth = bm.isProportional() ? bm.isWidthBased() : null) == null) {
      // Neither value is proportional: animate absolute heights.
      return PropertyValuesHolder.ofFloat(heightProperty, am.getPixels(), bm.getPixels());
    }

    // Proportional height animation.
    if (usePercentages == null) {
      usePercentages = useWidth;
      if (am.getPercent() != 0f) {
        // A non-proportional value can only be mixed in when it is zero.
        return null;
      }
    } else if (useWidth == null) {
      useWidth = usePercentages;
      if (bm.getPercent() != 0f) {
        // A non-proportional value can only be mixed in when it is zero.
        return null;
      }
    } else if (usePercentages != useWidth) {
      // Both values must be relative to the same parent dimension.
      return null;
    }

    // Fractions are percent / 100, so 50 becomes 0.5.
    return PropertyValuesHolder.ofFloat(new ProportionalHeightProperty(useWidth), am.getPercent() / 100f, bm.getPercent() / 100f);
  }

  @Override
  public PropertyValuesHolder[] createHolders(AnimationSpec c) {
    JSONArray args = c.args;

    // Anything other than exactly two args gives no holders.
    if (args.length() != 2) {
      return null;
    }

    PropertyValuesHolder p = buildHolder(args);

    if (p == null) {
      return null;
    }

    return new PropertyValuesHolder[]{p};
  }

  public static final class ProportionalHeightProperty extends Property<ViewNode, Float> {
    public final boolean useWidth;
    public int parentSize;

    public ProportionalHeightProperty(boolean useWidth) {
      super(Float.class, "heightP");
      this.useWidth = useWidth;
    }

    @Override
    public void set(ViewNode object, Float value) {
      // The parent size is measured on the first frame where the parent has a positive size, then
      // kept for the life of this property. Frames before that are dropped.
      if (parentSize <= 0) {
        View v = object.getView();
        if (v == null) {
          // No view to measure from.
          return;
        }
        ViewParent parent = v.getParent();
        if (!(parent instanceof View)) {
          // We can't pull parent size information off of non-view-groups.
          return;
        }
        View p = (View) parent;
        parentSize = useWidth ? p.getWidth() : p.getHeight();
        if (parentSize <= 0) {
          // Parent not measured yet.
          return;
        }
      }
      // Truncates toward zero: 0.333 of 400 sets 133.
      object.setHeight((int) (value * parentSize));
    }

    @Override
    public Float get(ViewNode object) {
      return null; // write-only property
    }
  }
}
