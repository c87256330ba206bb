/*
 * Fires the listener's reward callback when the ad itself is clicked, or when the interaction area
 * is clicked while the template config is disabled.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.lib.callback.RewardCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.proxy.CallbackProxy;

public class ClickThroughHandler implements CardListener {
    public final AdTrace adInfo;
    public final boolean interactionClickable;

    public ClickThroughHandler(Bridge unused, AdTrace trace) {
        adInfo = trace;
        interactionClickable = trace.getTemplateConfig().isEnabled();
    }

    @Override
    public boolean handlesTarget(String target) {
        // The interaction area is claimed only when interactionClickable is false; for example, a
        // disabled template config makes both clickAd and clickInteractionArea fire the reward.
        return "clickAd".equals(target)
                || ("clickInteractionArea".equals(target) && !interactionClickable);
    }

    @Override
    public void onAction() {
        CallbackProxy.create(adInfo.getListener(), RewardCallback.class)
                .fireReward()
                .call(null);
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {}
}
