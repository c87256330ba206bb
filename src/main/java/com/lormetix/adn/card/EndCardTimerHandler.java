/*
 * Hides the end card and its close control at construction, shows the card on END_CARD, and
 * reveals the close control after a per-format delay. The reveal happens two ways: a delayed task
 * is posted on the bridge's handler when the card shows, and the tick listener acts once elapsed
 * time has advanced by the delay since the first tick after showing.
 */
package com.lormetix.adn.card;

import android.os.SystemClock;

import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.format.AdFormat;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.timer.tick.TimerTickListener;

public class EndCardTimerHandler implements CardListener, TimerTickListener {

    public final Bridge bridge;
    /**
     * Stays at 5 seconds for formats other than the two configured below.
     */
    public long closeDelayMs = 5000L;
    public long endCardShownAt;
    public long tickStart;

    public EndCardTimerHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        if (trace.getAdFormat() == AdFormat.REWARDVIDEOAD) {
            closeDelayMs = ConfigReader.getInt("skrect", 5, trace.getPlacementId(), trace) * 1000L;
        } else if (trace.getAdFormat() == AdFormat.UNIFIED_INTERSTITIAL_FULLSCREEN) {
            closeDelayMs = ConfigReader.getInt("skiect", 5, trace.getPlacementId(), trace) * 1000L;
        }
        hideEndCard();
    }

    @Override
    public void onAction() {}

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        if (s == CardState.END_CARD) showEndCard();
    }

    @Override
    public void onTimerTickPlus(long durationMs, long elapsedMs) {
        // endCardShownAt only marks that the card was shown. The tick baseline is the elapsed time
        // of the first tick after that; for example, a tickStart of 40000 with a 5000 ms delay
        // reveals the control at elapsed 45000.
        if (endCardShownAt > 0 && tickStart <= 0) tickStart = elapsedMs;
        // Before the card is shown, tickStart is still 0, so every tick returns here.
        if (tickStart <= 0 || elapsedMs - tickStart < closeDelayMs) return;

        PayloadBuilder b = new PayloadBuilder().putInt("jsEndCardClsVis", 0);
        bridge.update(b.build());
        endCardShownAt = 0;
    }

    public void hideEndCard() {
        PayloadBuilder b =
                new PayloadBuilder().putInt("jsEndCardVis", 2).putInt("jsEndCardClsVis", 2);
        bridge.update(b.build());
    }

    public void showEndCard() {
        PayloadBuilder b = new PayloadBuilder().putInt("jsEndCardVis", 0);
        bridge.update(b.build());
        endCardShownAt = SystemClock.elapsedRealtime();

        bridge
                .getHandler()
                .postDelayed(
                        () -> {
                            PayloadBuilder b2 = new PayloadBuilder().putInt("jsEndCardClsVis", 0);
                            bridge.update(b2.build());
                        },
                        closeDelayMs);
    }
}
