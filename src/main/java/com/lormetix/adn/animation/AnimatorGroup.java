/*
 * Plays the animators of one named group at the same time and reports the group's end through the
 * entry that finishes last. The Builder keeps only entries of its group, collects their animators
 * and picks that last entry; the constructor turns the list into one animator. startWithListener
 * attaches a reusable EndNotifier to the last entry's animator before starting. Pause and resume
 * are built on cancel and start, so resuming replays from the beginning, and because start passes
 * no listener, it also detaches the notifier.
 */
package com.lormetix.adn.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class AnimatorGroup implements AnimationPlayer {
  public final String name;
  public final AnimationEntry lastEntry;
  public final Animator animator;
  public EndNotifier listener;
  public boolean running, paused;

  public AnimatorGroup(String name, List<Animator> animators, AnimationEntry lastEntry) {
    this.name = name;
    this.lastEntry = lastEntry;

    // An empty or null list leaves animator null, which makes start and cancel do nothing; one
    // animator is used as is, and two or more are wrapped in a set that plays them together.
    Animator ai = null;
    if (animators != null) {
      int ac = animators.size();
      if (ac > 0) {
        ai = animators.get(0);
        if (ac > 1) {
          AnimatorSet as = new AnimatorSet();
          as.playTogether(animators);
          ai = as;
        }
      }
    }

    animator = ai;
  }

  @Override
  public void startWithListener(AnimationEndListener listener) {
    if (animator == null) {
      return;
    }

    running = true;
    AnimationEntry lastEntry = this.lastEntry;
    if (lastEntry != null) {
      if (listener != null) {
        // The notifier is created and registered once and reused on later starts; only its target
        // listener is swapped, so the entry's animator does not collect duplicate notifiers.
        if (this.listener == null) {
          this.listener = new EndNotifier(lastEntry);
          lastEntry.animator.addListener(this.listener);
        }
        this.listener.setListener(listener);
      } else {
        // A start without a listener detaches the notifier so the previous caller is not told
        // about this run.
        EndNotifier l = this.listener;
        if (l != null) {
          lastEntry.animator.removeListener(l);
          this.listener = null;
        }
      }
    }
    animator.start();
  }

  @Override
  public void cancel() {
    if (animator != null && running) {
      running = false;
      // Children of a set may not have started yet: cancel the started ones and report
      // the others to their listeners as cancelled.
      if (animator instanceof AnimatorSet) {
        ArrayList<Animator> children = ((AnimatorSet) animator).getChildAnimations();
        if (children != null && children.size() > 0) {
          for (Animator a : children) {
            if (a.isStarted()) {
              a.cancel();
            } else {
              ArrayList<Animator.AnimatorListener> listeners = a.getListeners();
              if (listeners != null && listeners.size() > 0) {
                for (Animator.AnimatorListener l : listeners) {
                  l.onAnimationCancel(a);
                }
              }
            }
          }
        }
      }
      if (animator.isStarted()) {
        animator.cancel();
      }
    }
  }

  @Override
  public void pause() {
    // Only a running group can pause; cancel clears running, so a second pause does nothing until
    // resume.
    if (running && !paused) {
      paused = true;
      cancel();
    }
  }

  @Override
  public void resume() {
    if (paused) {
      paused = false;
      start();
    }
  }

  @Override
  public void start() {
    startWithListener(null);
  }

  @Override
  public void seek(float progress) {
    // not implemented
  }

  public static class Builder implements AnimationPlayer.Builder {
    public final String name;
    public final List<Animator> animators = new ArrayList<Animator>();
    public AnimationEntry lastEntry;
    public boolean accepting = true;

    public Builder(String name) {
      this.name = name;
    }

    @Override
    public AnimationPlayer build() {
      return new AnimatorGroup(name, animators, lastEntry);
    }

    @Override
    public void add(AnimationEntry item) {
      // The name test uses objectsEqual, so a null builder name matches only entries whose group
      // name is also null.
      if (item == null || !objectsEqual(name, item.spec.groupName)) {
        return;
      }
      if (accepting) {
        int end = item.spec.endTime;
        if (end >= 0) {
          // The test is strictly greater, so among equal end times the first entry added stays
          // last: ends 300, 500, 500 keep the first 500 entry.
          if (lastEntry == null || end > lastEntry.spec.endTime) {
            lastEntry = item;
          }
        } else {
          // An unbounded entry: no single entry marks the end of the group.
          accepting = false;
          lastEntry = null;
        }
      }
      // Animators are still collected after tracking stops, so unbounded entries play with the
      // group even though none can signal its end.
      animators.add(item.animator);
    }

    public final boolean objectsEqual(Object o1, Object o2) {
      return o1 == o2 || (o1 != null && o1.equals(o2));
    }
  }
}
