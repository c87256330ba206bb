/*
 * Shows a seconds-left counter computed from the trace's duration and the tick's elapsed time. The
 * tip is shown only in FRONT_CARD_WITHOUT_TIP and hidden in every other state. The duration is
 * chosen once at construction, between the alternate value and the regular one.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.timer.tick.TimerTickListener;

public class CountdownTipHandler implements CardListener, TimerTickListener {
    public final Bridge bridge;
    public final int totalSeconds;
    public int lastSecondsLeft;

    public CountdownTipHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        this.totalSeconds = trace.useAlternateDuration() ? trace.getAlternateDuration() : trace.getDuration();
        updateRemaining(0L);
    }

    @Override
    public void onAction() {}

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        if (s == CardState.FRONT_CARD_WITHOUT_TIP) showCountDownTip();
        else hideCountDownTip();
    }

    @Override
    public void onTimerTickPlus(long durationMs, long elapsedMs) {
        updateRemaining(elapsedMs);
    }

    public void updateRemaining(long elapsedMs) {
        // Whole seconds are truncated before subtracting; for example, 30 total and 4500 ms
        // elapsed give 30 - 4 = 26. Nothing stops the value going below zero.
        int left = (int) (totalSeconds - elapsedMs / 1000);
        // Skips sending when the second hasn't changed. Because lastSecondsLeft starts at 0, a
        // total of 0 sends nothing at construction.
        if (lastSecondsLeft == left) return;
        lastSecondsLeft = left;
        PayloadBuilder b = new PayloadBuilder().putInt("timeLeft", left);
        dispatch(bridge, b);
    }

    public void hideCountDownTip() {
        PayloadBuilder b = new PayloadBuilder().putInt("countDownTipVis", 2);
        dispatch(bridge, b);
    }

    public void showCountDownTip() {
        PayloadBuilder b = new PayloadBuilder().putInt("countDownTipVis", 0);
        dispatch(bridge, b);
    }
}
