package com.lormetix.adn.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.spec.AnimationSpec;

/**
 * One animation of a node: its spec and the animator that plays it.
 */
public class AnimationEntry {
    public final AnimationSpec spec;
    public final Animator animator;
    // Set while a seek leaves the entry inside a cycle.
    public boolean midCycle;

    public AnimationEntry(AnimationSpec spec, Animator animator) {
        this.spec = spec;
        this.animator = animator;
    }

    /**
     * Moves the animation to a point counted in cycles: 0 is the start, n the end of the n-th cycle.
     * Odd cycles of an alternating animation play backwards.
     */
    public void setProgress(float progress) {
        int cycle = (int) progress;
        float fraction = progress - cycle;
        if (fraction == 0 && cycle > 0) {
            cycle--;
            fraction = 1;
        }
        if (spec.isAlternating() && cycle % 2 == 1) {
            fraction = 1 - fraction;
        }
        ((ValueAnimator) animator).setCurrentFraction(fraction);
    }

    public abstract static class HolderFactory {
        public abstract PropertyValuesHolder[] createHolders(AnimationSpec c);

        /** Builds the entry animating the node as the spec says, or null when the spec's args don't fit. */
        public AnimationEntry create(ViewNode node, AnimationSpec spec) {
            PropertyValuesHolder[] holders = createHolders(spec);
            if (holders == null) {
                return null;
            }
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(node, holders);
            animator.setDuration(spec.duration);
            animator.setStartDelay(spec.startDelay);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new ReverseRepeatListener(spec));
            return new AnimationEntry(spec, animator);
        }
    }
}
