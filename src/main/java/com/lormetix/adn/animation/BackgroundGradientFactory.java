/*
 * Animates a view node's background as a two-color gradient whose transition band sweeps across
 * the gradient's range. The factory reads a direction flag from the spec's second argument and
 * returns one holder that drives a write-only property from 0 to 1. Each set call resolves the
 * spec's colors, parses the first one as a gradient, and rewrites its colors and stops before
 * applying it to the node.
 */
package com.lormetix.adn.animation;

import android.animation.PropertyValuesHolder;
import android.util.Property;

import com.lormetix.adn.settings.Flags;
import com.lormetix.adn.spec.AnimationSpec;
import com.lormetix.adn.util.GradientParser;
import com.lormetix.adn.util.ValueParser;
import com.lormetix.adn.node.ViewNode;

import org.json.JSONArray;

public class BackgroundGradientFactory extends AnimationEntry.HolderFactory {
  @Override
  public PropertyValuesHolder[] createHolders(AnimationSpec c) {
    if (c == null) {
      return null;
    }
    BackgroundGradientProperty p = new BackgroundGradientProperty(Float.class, "backgroundGradient");
    p.config = c;

    JSONArray args = c.args;
    // Exactly two arguments are required; the second must be integer text, and 0 selects the
    // reversed sweep.
    if (args == null || args.length() != 2) {
      return null;
    }
    Object type = args.opt(1);
    if (type == null) {
      return null;
    }
    // Integer.parseInt throws NumberFormatException on text that is not an integer.
    p.reversed = Integer.parseInt(type.toString()) == 0;
    return new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat(p, 0f, 1f) };
  }

  public static class BackgroundGradientProperty extends Property<ViewNode, Float> {
    public boolean reversed;
    public AnimationSpec config;

    public BackgroundGradientProperty(Class<Float> type, String name) {
      super(type, name);
    }

    @Override
    public void set(final ViewNode object, final Float value) {
      if (config == null || object == null) {
        return;
      }

      JSONArray colors;
      if (Flags.useRawValues()) {
        // Read the values straight from the spec instead of resolving them through the node.
        colors = config.rawValues();
      } else {
        colors = object.resolveValues(config);
      }

      if (colors == null || colors.length() <= 0) {
        return;
      }

      // Expand the parsed two-color gradient into four colors and stops that move with the
      // animated value; stops default to 0 and 1.
      GradientParser.parse(ValueParser.wrap(colors.opt(0)), object.getOwner().getContext(), new GradientParser.Callback() {
        @Override
        public void onParsed(Object[] array) {
          int[] c = (int[]) array[0];
          float[] g = (float[]) array[2];
          if (g == null) {
            g = new float[]{0f, 1f};
          }

          // The band lies between stops 1 and 2, where the first color changes to the second.
          // Reversed, its far edge moves from start to end over the first half and its near edge
          // follows over the second half. Otherwise its near edge moves from end to start first
          // and its far edge follows. With stops 0 and 1 at value 0.25, reversed gives 0, 0, 0.5,
          // 1 and the other direction gives 0, 0.5, 1, 1.
          final int cc = 4;
          int[] f = new int[cc]; // 4 colors
          float[] gg = new float[cc]; // 4 stops
          float start = g[0];
          float end = g[1];
          float range = end - start;
          if (reversed) {
            f[0] = c[0];
            f[1] = c[0];
            f[f.length - 2] = c[1];
            f[f.length - 1] = c[1];

            gg[0] = start;
            if (value <= 0.5) {
              gg[1] = start;
              gg[gg.length - 2] = value * 2f * range + start;
            } else {
              gg[1] = (value - 0.5f) * 2f * range + start;
              gg[gg.length - 2] = end;
            }
            gg[gg.length - 1] = end;
          } else {
            f[0] = c[0];
            f[1] = c[0];
            f[f.length - 2] = c[1];
            f[f.length - 1] = c[1];

            gg[0] = start;
            if (value <= 0.5f) {
              gg[1] = end - value * 2f * range;
              gg[gg.length - 2] = end;
            } else {
              gg[1] = start;
              gg[gg.length - 2] = end - (value - 0.5f) * 2f * range;
            }
            gg[gg.length - 1] = end;
          }
          // The parsed array is changed in place, so applyGradient receives the new colors and
          // stops along with whatever else the parser put in it.
          array[0] = f;
          array[2] = gg;

          object.applyGradient(array);
        }
      });
    }

    @Override
    public Float get(ViewNode object) {
      // Always 0. The holder is built with explicit values 0 and 1, so the animator does not need
      // to read a start value.
      return 0f;
    }
  }
}
