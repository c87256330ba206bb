package com.lormetix.adn.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.lormetix.adn.concurrent.MainHandler;
import com.lormetix.adn.spec.AnimationSpec;

public class ReverseRepeatListener extends AnimatorListenerAdapter {
  public final AnimationSpec config;
  // Set when the animation is cancelled.
  public boolean cancelled;
  public int repeatCount;
  public ReverseTask reverseTask;

  public ReverseRepeatListener(AnimationSpec c) {
    cancelled = false;
    repeatCount = 0;
    config = c;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    cancelled = true;
    repeatCount = 0;
    if (reverseTask != null) {
      // A reverse already posted to the handler finds a null target and does nothing.
      reverseTask.target = null;
    }
    // Restore the initial start delay for the next start.
    animation.setStartDelay(config.startDelay);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    int maxr = this.config.repeatCount;

    // A negative configured repeat count repeats until cancelled. With a count of 2 the animation
    // runs three times in all; when alternating, the second run is reversed.
    if (cancelled || (maxr >= 0 && repeatCount >= maxr)) {
      repeatCount = 0;
      return;
    }

    repeatCount++;

    // When alternating, odd repeats run reversed and even repeats run forward.
    if (!this.config.isAlternating() || repeatCount % 2 != 1) {
      // Restart forward after the repeat delay.
      animation.setStartDelay(this.config.repeatDelay);
      animation.start();
      return;
    }

    // In order to insert a 'repeat delay', it is necessary to wait on a handler.

    if (reverseTask == null) {
      reverseTask = new ReverseTask();
    }
    reverseTask.target = animation;
    MainHandler.get().postDelayed(reverseTask, this.config.repeatDelay);
  }

  @Override
  public void onAnimationStart(Animator animator) {
    cancelled = false;
  }

  public static class ReverseTask implements Runnable {
    public Animator target;

    @Override
    public void run() {
      if (target instanceof ValueAnimator) {
        ((ValueAnimator) target).reverse();
      }
    }
  }
}
