/*
 * Keeps the close button hidden until the tick's elapsed time reaches a per-format delay, then
 * shows it once; a close click posts an adClose event. The delay is fixed at construction from
 * placement config, and closeShown stops repeated show payloads on later ticks.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.format.AdFormat;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.timer.tick.TimerTickListener;

public class CloseTimerHandler implements CardListener, TimerTickListener {

    public final Bridge bridge;
    /**
     * Stays at 20 seconds for formats other than the two configured below.
     */
    public long closeAfterMs = 20000L;
    public boolean closeShown;

    public CloseTimerHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        if (trace.getAdFormat() == AdFormat.REWARDVIDEOAD) {
            // Reward video uses the larger of the two placement settings, converted to
            // milliseconds; for example, settings of 15 and 25 give 25 * 1000 = 25000 ms.
            closeAfterMs =
                    Math.max(
                                    ConfigReader.getInt("ts_ctst", 20, trace.getPlacementId(), trace),
                                    ConfigReader.getInt("ts_rewardt", 20, trace.getPlacementId(), trace))
                            * 1000L;
        } else if (trace.getAdFormat() == AdFormat.UNIFIED_INTERSTITIAL_FULLSCREEN) {
            closeAfterMs = ConfigReader.getInt("skivct", 3, trace.getPlacementId(), trace) * 1000L;
        }
        hideCloseButton();
    }

    @Override
    public boolean handlesTarget(String target) {
        return "clickClose".equals(target);
    }

    @Override
    public void onAction() {
        bridge.postEvent(new ActionEvent(1, "adClose"));
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {}

    @Override
    public void onTimerTickPlus(long durationMs, long elapsedMs) {
        // Compares against elapsed time only. With 25000 ms, the button shows on the first tick at
        // or past 25000 and not again unless hideCloseButton resets the flag.
        if (!closeShown && elapsedMs >= closeAfterMs) showCloseButton();
    }

    public void hideCloseButton() {
        PayloadBuilder b = new PayloadBuilder().putInt("jsCloseVis", 2);
        bridge.update(b.build());
        closeShown = false;
    }

    public void showCloseButton() {
        PayloadBuilder b = new PayloadBuilder().putInt("jsCloseVis", 0);
        bridge.update(b.build());
        closeShown = true;
    }
}
