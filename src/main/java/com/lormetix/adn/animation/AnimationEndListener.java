/*
 * Receives the group name once an animation group has finished.
 */
package com.lormetix.adn.animation;

public interface AnimationEndListener {
    void onAnimationFinished(String name);
}
