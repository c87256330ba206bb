/*
 * Handles the close click: once a reward has been reported it sends a forceCloseAd event,
 * otherwise it pauses playback through a payload. At construction it also sets the reward and
 * end-card text colors. After a reward, it updates endCardHandVis when the end card is reached.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;

public class CloseButtonHandler implements CardListener {
    public final Bridge bridge;
    public boolean rewarded;

    public CloseButtonHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        bridge.forceUpdate(
                new PayloadBuilder().putString("rewardColor", "#0066FF").putString("endCardTextColor", "#FFFFFF").build());
    }

    @Override
    public boolean handlesTarget(String target) {
        return "clickClose".equals(target);
    }

    @Override
    public void onAction() {
        // rewarded holds only the last value passed to onCardStateChanged, so it stays false until
        // a state change reports a reward.
        if (rewarded) {
            bridge.sendEvent(new ActionEvent(1, "forceCloseAd"));
            return;
        }
        PayloadBuilder b = new PayloadBuilder().setPaused(true);
        bridge.update(b.build());
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        this.rewarded = rewarded;
        if (!rewarded) return;
        if (s != CardState.END_CARD) return;
        PayloadBuilder b =
                new PayloadBuilder()
                        .putInt("endCardHandVis", 2);
        bridge.update(b.build());
    }
}
