package com.lormetix.adn.animation;

/**
 * A named set of animations that plays, seeks and reports its end.
 */
public interface AnimationPlayer {
    void startWithListener(AnimationEndListener listener);

    void start();

    void cancel();

    void pause();

    void resume();

    void seek(float progress);

    interface Builder {
        AnimationPlayer build();

        void add(AnimationEntry item);
    }
}
