/*
 * Receives timer ticks, each with a total duration and elapsed time.
 */
package com.lormetix.adn.timer.tick;

public interface TimerTickListener {
    void onTimerTickPlus(long durationMs, long elapsedMs);
}
