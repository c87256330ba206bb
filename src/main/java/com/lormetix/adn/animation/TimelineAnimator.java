package com.lormetix.adn.animation;

import android.animation.Animator;
import android.animation.TimeAnimator;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Take a set of time-series animators and make them operate in sync.
 */
public class TimelineAnimator extends TimeAnimator implements AnimationPlayer, TimeAnimator.TimeListener, Animator.AnimatorListener {
  public final LinkedList<AnimationEntry> items;
  /**
   * The largest endTime of all items, or -1 when any item is unbounded; seek does nothing in that
   * case.
   */
  public final int duration;
  public final String name;
  public AnimationEndListener listener;
  /**
   * Starts at -1 before the first seek, so any seek at or above 0 counts as forward.
   */
  public float lastFraction = -1;
  public LinkedList<AnimationEntry> active;

  public TimelineAnimator(String name, int duration, LinkedList<AnimationEntry> items) {
    this.name = name;
    this.duration = duration;
    this.items = items;
    setTimeListener(this);
  }

  @Override
  public void startWithListener(AnimationEndListener listener) {
    // A copy, because advance with cleanup removes finished items. items itself stays whole for
    // the next start or seek.
    active = (LinkedList<AnimationEntry>) items.clone();
    if (listener == null) {
      if (this.listener != null) {
        this.listener = null;
        removeListener(this);
      }
    } else {
      // Register this as a listener if it is not registered yet.
      if (this.listener == null) {
        addListener(this);
      }
      this.listener = listener;
    }
    super.start();
  }

  @Override
  public void start() {
    startWithListener(null);
  }

  @Override
  public void seek(float progress) {
    if (duration < 0 || progress == lastFraction) {
      return;
    }
    if (isStarted()) {
      // Drop the active list and stop the running timeline.
      active = null;
      cancel();
    }

    // Progress is clamped to 0..1 and converted to ms: duration 1000 and progress 0.25 give 250.
    int ms = progress > 1 ? duration : progress < 0 ? 0 : (int) (duration * progress);
    boolean backwards = progress < lastFraction;
    // Rebuild the active list if needed, then move every item to the target time without
    // removing any.
    if (active == null) {
      active = (LinkedList<AnimationEntry>) items.clone();
    }
    // Without cleanup, nothing is removed and end() is not called, so seeking can go back and
    // forth.
    advance(ms, false, backwards);
    lastFraction = progress;
  }

  /**
   * The progress given to each item counts cycles: the whole part is completed cycles and the
   * fraction is the position in the current cycle. A finished item gets repeatCount + 1.
   */
  public final void advance(long ms, boolean cleanup, boolean backwards) {
    if (active == null) {
      return;
    }
    // Backwards, items are walked last to first, so where several write the same property, the
    // earliest in the list is written last.
    Iterator<AnimationEntry> i = backwards ? active.descendingIterator() : active.iterator();
    while (i.hasNext()) {
      AnimationEntry item = i.next();
      int itemDuration = item.spec.duration;
      long start = item.spec.startDelay;
      long end = item.spec.endTime;

      // If active item has not yet started playing, set progress to just before start.
      if (start >= ms) {
        item.setProgress(0);
        item.midCycle = false; // can short-cut some processing if advance() is called again.
        continue;
      }
      // If active item has no duration, jump to its end (or its start when going backwards).
      if (itemDuration <= 0) {
        item.setProgress(backwards ? 0 : 1);
        if (cleanup) {
          i.remove();
        }
        continue;
      }
      // If active item has already finished, set to completion state and remove from queue.
      if (end >= 0 && ms >= end) {
        item.setProgress(item.spec.repeatCount + 1);
        item.midCycle = false; // can short-cut some processing if advance() is called again.
        if (cleanup) {
          i.remove();
        }
        continue;
      }

      // With firstCycleEnd 300, cycleLength 250, repeatDelay 50 and duration 200, ms 420 gives dt
      // 120, rMs 70 and progress 1 + 70 / 200 = 1.35.
      long dt = ms - item.spec.firstCycleEnd; // time past the end of the first cycle
      long rMs = 0; // time offset within a repeat cycle

      if (dt > 0) {
        rMs = dt % item.spec.cycleLength - item.spec.repeatDelay;
        // Inside the repeat delay: nothing to do unless the item was left mid-cycle.
        if (rMs <= 0 && !item.midCycle) {
          continue;
        }
      }
      float progress = 0;
      if (dt <= 0) {
        // Still within the first cycle.
        item.midCycle = dt != 0;
        progress = 1.0f * (ms - start) / itemDuration;
      } else if (rMs > 0) {
        // Within a later cycle.
        int nCycles = (int) (dt / item.spec.cycleLength);
        // Count the completed first cycle.
        nCycles++;
        progress = nCycles;
        // midCycle marks an item left inside a cycle, so a later call landing in the repeat delay
        // still moves it to the end of that cycle.
        item.midCycle = rMs != itemDuration;
        progress += 1.0f * rMs / itemDuration;
      } else {
        // Within the delay between cycles: hold at the end of the last cycle.
        if (!backwards || !item.spec.isReversedAtEnd()) {
          int nCycles = (int) (dt / item.spec.cycleLength);
          // Count the completed first cycle.
          nCycles++;
          progress = nCycles;
        }
        item.midCycle = false;
      }

      item.setProgress(progress);
    }
    // Only the timer path cleans up. Once every item is done, the list is released and end()
    // finishes the animator, which reaches onAnimationEnd and the listener.
    if (cleanup && active.size() == 0) {
      active = null; // release list
      end();
    }
  }

  @Override
  public void onTimeUpdate(TimeAnimator animator, long totalTime, long deltaTime) {
    // totalTime is the time since start, so items follow the timer's clock and finished ones are
    // removed.
    advance(totalTime, true, false);
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    AnimationEndListener l = listener;
    if (l != null) {
      l.onAnimationFinished(name);
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  public static class Builder implements AnimationPlayer.Builder {
    public final LinkedList<AnimationEntry> items = new LinkedList<AnimationEntry>();
    public final String name;
    public int maxEnd = 0;

    public Builder(String name) {
      this.name = name;
    }

    @Override
    public AnimationPlayer build() {
      return new TimelineAnimator(name, maxEnd, items);
    }

    @Override
    public void add(AnimationEntry item) {
      int end = item.spec.endTime;
      // Once maxEnd is -1, it stays -1 for all later items.
      if (maxEnd >= 0) {
        if (end < 0) {
          // Fast-out if we find an unlimited-count animation.
          maxEnd = -1;
        } else if (end > maxEnd) {
          maxEnd = end;
        }
      }
      items.add(item);
    }
  }
}
