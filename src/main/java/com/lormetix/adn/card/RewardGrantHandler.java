/*
 * Fires the listener's reward callback based on card state and tick time, and only when the
 * template config is enabled. The rewarded flag comes from the latest state change and gates both
 * paths.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.lib.callback.RewardCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.proxy.CallbackProxy;
import com.lormetix.adn.timer.tick.TimerTickListener;

public class RewardGrantHandler implements CardListener, TimerTickListener {

    public final AdTrace adInfo;
    public final long rewardDelayMs;
    public final boolean rewardOnClose;
    public boolean rewarded;

    public RewardGrantHandler(Bridge unused, AdTrace trace) {
        adInfo = trace;
        // The placement setting is in seconds; for example, 20 becomes 20000 ms.
        rewardDelayMs = ConfigReader.getInt("ts_rewardt", 20, trace.getPlacementId(), trace) * 1000L;
        rewardOnClose = trace.getTemplateConfig().isEnabled();
    }

    @Override
    public void onAction() {}

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        this.rewarded = rewarded;

        // Fires on reaching END_CARD when no reward has been reported.
        if (rewardOnClose && !rewarded && s == CardState.END_CARD) {
            CallbackProxy.create(adInfo.getListener(), RewardCallback.class)
                    .fireReward()
                    .call(null);
        }
    }

    @Override
    public void onTimerTickPlus(long durationMs, long elapsedMs) {
        // Returns early when the config is disabled, a reward was reported, or elapsed time is
        // under the delay, for example 19999 ms against 20000.
        if (!rewardOnClose || rewarded || elapsedMs < rewardDelayMs) return;
        CallbackProxy.create(adInfo.getListener(), RewardCallback.class)
                .fireReward()
                .call(null);
    }
}
