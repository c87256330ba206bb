/*
 * Builds scale animations for view nodes from a flat list of up to four numbers. Arguments 0 and 1
 * give the X start and end, and arguments 2 and 3 give the Y start and end. createHolders asks
 * createHolder for each axis and returns whichever holders could be built.
 */
package com.lormetix.adn.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.lormetix.adn.spec.AnimationSpec;
import com.lormetix.adn.node.ViewNode;

import org.json.JSONArray;

public class ScaleAnimationFactory extends AnimationEntry.HolderFactory {
  public final Property<ViewNode, Float> scaleXProperty = new Property<ViewNode, Float>(Float.class, "scaleX") {
    @Override
    public void set(ViewNode object, Float value) {
      object.setScale(value, null);
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      // Without a view the scale reads as 1, the identity scale.
      return v == null ? 1 : v.getScaleX();
    }
  };

  public final Property<ViewNode, Float> scaleYProperty = new Property<ViewNode, Float>(Float.class, "scaleY") {
    @Override
    public void set(ViewNode object, Float value) {
      object.setScale(null, value);
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      return v == null ? 1 : v.getScaleY();
    }
  };

  @Override
  public PropertyValuesHolder[] createHolders(AnimationSpec c) {
    JSONArray args = c.args;
    if (args.length() < 2) {
      return null;
    }

    PropertyValuesHolder x = createHolder(scaleXProperty, args);
    PropertyValuesHolder y = createHolder(scaleYProperty, args);
    if (x == null && y == null) {
      return null;
    }
    if (x != null && y != null) {
      // both
      return new PropertyValuesHolder[] { x, y };
    }
    // one only
    return x != null ? new PropertyValuesHolder[] { x } : new PropertyValuesHolder[] { y };
  }

  /**
   * Properties are matched by identity, so only this instance's own two properties map to offsets;
   * any other property yields null.
   */
  public final PropertyValuesHolder createHolder(Property<ViewNode, Float> property, JSONArray args) {
    int offset;
    if (scaleXProperty == property) {
      offset = 0;
    } else if (scaleYProperty == property) {
      offset = 2;
    } else {
      return null;
    }

    // Y needs at least three arguments. A missing or non-numeric value falls back to 1, so [1, 2,
    // 0.5] animates X from 1 to 2 and Y from 0.5 to 1, while [1, 2] animates X only.
    if (args.length() <= offset) {
      return null;
    }
    return PropertyValuesHolder.ofFloat(
        property,
        (float) args.optDouble(offset, 1),
        (float) args.optDouble(offset + 1, 1));
  }
}
