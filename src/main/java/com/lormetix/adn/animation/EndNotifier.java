package com.lormetix.adn.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the entry that ends last in a group and reports the group's end once the entry has
 * played all its repeats (each repeat ends the animator once).
 */
public class EndNotifier extends AnimatorListenerAdapter {
    public final AnimationEntry entry;
    public AnimationEndListener listener;
    public boolean cancelled;
    public int ends;

    public EndNotifier(AnimationEntry entry) {
        this.entry = entry;
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        ends = 0;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled || ++ends <= entry.spec.repeatCount) {
            return;
        }
        ends = 0;
        AnimationEndListener l = listener;
        if (l != null) {
            l.onAnimationFinished(entry.spec.groupName);
        }
    }
}
