/*
 * Builds rotation animations for view nodes around the Z, X or Y axis. Each of the three shared
 * properties writes through the node and reads from the node's view, returning 0 when there is no
 * view. The constructor picks which of them this factory animates.
 */
package com.lormetix.adn.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import com.lormetix.adn.spec.AnimationSpec;
import com.lormetix.adn.node.ViewNode;

import org.json.JSONArray;

public class RotationAnimationFactory extends AnimationEntry.HolderFactory {
  public static final Property<ViewNode, Float> rotationProperty = new Property<ViewNode, Float>(Float.class, "rotation") {
    @Override
    public void set(ViewNode object, Float value) {
      object.setRotation(value);
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      return v == null ? 0 : v.getRotation();
    }
  };

  public static final Property<ViewNode, Float> rotationXProperty = new Property<ViewNode, Float>(Float.class, "rotationX") {
    @Override
    public void set(ViewNode object, Float value) {
      object.setRotationX(value);
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      return v == null ? 0 : v.getRotationX();
    }
  };

  public static final Property<ViewNode, Float> rotationYProperty = new Property<ViewNode, Float>(Float.class, "rotationY") {
    @Override
    public void set(ViewNode object, Float value) {
      object.setRotationY(value);
    }

    @Override
    public Float get(ViewNode object) {
      View v = object.getView();
      return v == null ? 0 : v.getRotationY();
    }
  };

  public final Property<ViewNode, Float> property;

  public RotationAnimationFactory(Property<ViewNode, Float> property) {
    this.property = property;
  }

  @Override
  public PropertyValuesHolder[] createHolders(AnimationSpec c) {
    JSONArray args = c.args;
    // At least two arguments are needed and any extra ones are ignored. A value that is not a
    // number becomes 0, so [90, "x"] animates from 90 to 0.
    if (args.length() < 2) {
      return null;
    }
    float arg0 = (float) args.optDouble(0, 0);
    float arg1 = (float) args.optDouble(1, 0);
    return new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(property, arg0, arg1) };
  }
}
