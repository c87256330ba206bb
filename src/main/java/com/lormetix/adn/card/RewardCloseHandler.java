/*
 * Shows the reward close control only in FRONT_CARD_WITH_TIP after a reward has been reported, and
 * hides it on every other state change. It claims no click target, so onAction is empty.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;

public class RewardCloseHandler implements CardListener {
    public final Bridge bridge;

    public RewardCloseHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
    }

    @Override
    public void onAction() {}

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        // For example, END_CARD with rewarded true still hides it.
        if (s == CardState.FRONT_CARD_WITH_TIP) {
            if (rewarded) showRewardClose();
            else hideRewardClose();
        } else hideRewardClose();
    }

    public void hideRewardClose() {
        PayloadBuilder b = new PayloadBuilder().putInt("clickRewardCloseVis", 2);
        dispatch(bridge, b);
    }

    public void showRewardClose() {
        PayloadBuilder b = new PayloadBuilder().putInt("clickRewardCloseVis", 0);
        dispatch(bridge, b);
    }
}
